package javax.microedition.contactless;

/**
 * Notified when targets of the registered type are detected.
 */
public interface TargetListener {

    public void targetDetected(TargetProperties[] prop);
}
