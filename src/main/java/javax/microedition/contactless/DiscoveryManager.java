/*
 * Process-wide facade over one DiscoveryManagerImpl. getInstance lazily builds the shared
 * implementation and the native event listener, and every instance method forwards to
 * DiscoveryManagerImpl.DMgrImplInstance as it stands at call time. Only getSupportedTargetTypes is
 * static and needs no instance. The listeners registered here are the ones the event path later
 * notifies, as NFCEventListenerTest checks.
 */
package javax.microedition.contactless;

import com.samsung.contactlessImpl.DiscoveryManagerImpl;
import com.samsung.contactlessImpl.NFCEventHandler;
import com.samsung.contactlessImpl.NFCEventListener;

import javax.microedition.contactless.ndef.NDEFRecordListener;
import javax.microedition.contactless.ndef.NDEFRecordType;

/**
 * The entry point of applications: registers their listeners for targets, NDEF records and
 * transactions. Delegates to DiscoveryManagerImpl.
 */
public class DiscoveryManager {

    /**
     * Null until the first getInstance, then the single object every caller shares.
     */
    private static DiscoveryManager instance = null;

    /**
     * Private, so getInstance is the only way to obtain one.
     */
    private DiscoveryManager() {
    }

    /**
     * On first use, creates the DiscoveryManagerImpl unless one exists and the listener that
     * receives the native events.
     */
    public static synchronized DiscoveryManager getInstance() {
        if (instance == null) {
            // An implementation created beforehand is reused, not replaced.
            if (DiscoveryManagerImpl.DMgrImplInstance == null) {
                DiscoveryManagerImpl.DMgrImplInstance = new DiscoveryManagerImpl();
            }
            if (!NFCEventHandler.eventListenerExists()) {
                // Constructed only for the effect of its constructor, and the reference is not
                // kept; the check above skips it when a listener already exists.
                new NFCEventListener();
            }
            instance = new DiscoveryManager();
        }
        return instance;
    }

    /**
     * Static, so it works without getInstance.
     */
    public static TargetType[] getSupportedTargetTypes() {
        return DiscoveryManagerImpl.getSupportedTargetTypes();
    }

    public String getProperty(String name) {
        // Like every instance method here, this reads the shared DMgrImplInstance at call time.
        return DiscoveryManagerImpl.DMgrImplInstance.getProperty(name);
    }

    public void setProperty(String name, String value) {
        DiscoveryManagerImpl.DMgrImplInstance.setProperty(name, value);
    }

    public void addTargetListener(TargetListener listener, TargetType targetType)
            throws ContactlessException, IllegalStateException {
        DiscoveryManagerImpl.DMgrImplInstance.addTargetListener(listener, targetType);
    }

    public void removeTargetListener(TargetListener listener, TargetType targetType) {
        DiscoveryManagerImpl.DMgrImplInstance.removeTargetListener(listener, targetType);
    }

    public void addNDEFRecordListener(NDEFRecordListener listener, NDEFRecordType recordType)
            throws ContactlessException {
        DiscoveryManagerImpl.DMgrImplInstance.addNDEFRecordListener(listener, recordType);
    }

    public void removeNDEFRecordListener(NDEFRecordListener listener, NDEFRecordType recordType) {
        DiscoveryManagerImpl.DMgrImplInstance.removeNDEFRecordListener(listener, recordType);
    }

    public void addTransactionListener(TransactionListener listener) throws ContactlessException {
        DiscoveryManagerImpl.DMgrImplInstance.addTransactionListener(listener);
    }

    public void removeTransactionListener(TransactionListener listener) {
        DiscoveryManagerImpl.DMgrImplInstance.removeTransactionListener(listener);
    }
}
