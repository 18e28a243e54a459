package javax.microedition.contactless;

/**
 * Notified when an external reader is detected on a slot.
 */
public interface TransactionListener {

    public void externalReaderDetected(byte slot);
}
