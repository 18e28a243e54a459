package javax.microedition.contactless.ndef;

/**
 * Notified when an NDEF message holding a record of the registered type is detected.
 */
public interface NDEFRecordListener {

    public void recordDetected(NDEFMessage ndefMessage);
}
