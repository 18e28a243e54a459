/*
 * Type-safe set of the four discoverable target kinds. The private constructor makes these
 * constants the only instances, so identity comparison is enough.
 */
package javax.microedition.contactless;

/**
 * The kinds of target that can be discovered.
 */
public final class TargetType {

    public static final TargetType NDEF_TAG = new TargetType("NDEF_TAG");
    public static final TargetType RFID_TAG = new TargetType("RFID_TAG");
    public static final TargetType ISO14443_CARD = new TargetType("ISO14443_CARD");
    public static final TargetType VISUAL_TAG = new TargetType("VISUAL_TAG");

    /**
     * Used only by toString.
     */
    private final String name;

    private TargetType(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
