/*
 * Checks the DiscoveryManager singleton: which target types it reports, the rules for adding and
 * removing a TargetListener, and that it has no settable properties. The tests share this one
 * instance, so each registration they make is removed again before the test ends.
 */
package javax.microedition.contactless;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Registration with DiscoveryManager and its properties.
 */
public class DiscoveryManagerTest {

    private final DiscoveryManager manager = DiscoveryManager.getInstance();

    /**
     * The listener ignores detections, because only its registration is tested.
     */
    private final TargetListener listener = new TargetListener() {
        public void targetDetected(TargetProperties[] properties) {
        }
    };

    @Test
    public void supportsNdefAndRfidTags() {
        // Order matters, since assertArrayEquals compares the arrays element by element.
        assertArrayEquals(new TargetType[] { TargetType.NDEF_TAG, TargetType.RFID_TAG },
                DiscoveryManager.getSupportedTargetTypes());
    }

    @Test
    public void targetListenerRegistrationRules() throws Exception {
        try {
            manager.addTargetListener(null, TargetType.NDEF_TAG);
            fail("null listener");
        } catch (NullPointerException expected) {
        }
        try {
            // ISO14443_CARD is not among the supported types, so adding a listener for it throws
            // ContactlessException.
            manager.addTargetListener(listener, TargetType.ISO14443_CARD);
            fail("unsupported target type");
        } catch (ContactlessException expected) {
        }
        manager.addTargetListener(listener, TargetType.RFID_TAG);
        try {
            // A type takes one listener, so a second add, even of the same listener, throws
            // IllegalStateException.
            manager.addTargetListener(listener, TargetType.RFID_TAG);
            fail("second listener for one type");
        } catch (IllegalStateException expected) {
        } finally {
            // The remove sits in finally so the type is free for the add below even if the
            // assertion fails.
            manager.removeTargetListener(listener, TargetType.RFID_TAG);
        }
        // Once removed, the type can be registered again.
        manager.addTargetListener(listener, TargetType.RFID_TAG);
        manager.removeTargetListener(listener, TargetType.RFID_TAG);
    }

    @Test
    public void propertiesAreNotSupported() {
        // An unknown name reads as null rather than throwing; only a null name throws.
        assertNull(manager.getProperty("speed"));
        try {
            manager.getProperty(null);
            fail("null name");
        } catch (NullPointerException expected) {
        }
        try {
            manager.setProperty("speed", "424");
            fail("unsupported property");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // The property is unsupported, yet NullPointerException is expected, so the null value
            // is checked first.
            manager.setProperty("speed", null);
            fail("null value");
        } catch (NullPointerException expected) {
        }
    }
}
