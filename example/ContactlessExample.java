/*
 * Demo program wired end to end: main registers one instance as an NDEF_TAG target listener, a
 * text/plain MIME record listener and a transaction listener, then blocks for good so the process
 * stays up for callbacks. In targetDetected, the target's URL drives the rest: it opens an NDEF
 * connection through the nfc Protocol, prints every record and writes the unchanged message back.
 * The transaction callbacks only print, and the three-argument one formats the AID as spaced hex.
 */
import com.samsung.contactless.ExtendedTransactionListener;
import com.samsung.contactlessImpl.DiscoveryManagerImpl;
import com.sun.midp.io.j2me.nfc.Protocol;

import java.io.IOException;

import javax.microedition.contactless.DiscoveryManager;
import javax.microedition.contactless.TargetListener;
import javax.microedition.contactless.TargetProperties;
import javax.microedition.contactless.TargetType;
import javax.microedition.contactless.ndef.NDEFMessage;
import javax.microedition.contactless.ndef.NDEFRecord;
import javax.microedition.contactless.ndef.NDEFRecordListener;
import javax.microedition.contactless.ndef.NDEFRecordType;
import javax.microedition.contactless.ndef.NDEFTagConnection;
import javax.microedition.io.Connector;

/**
 * Does the platform's part: registers listeners for NDEF tags, text/plain records and
 * transactions, prints what they receive, and reads each detected tag and writes its message back.
 */
public class ContactlessExample implements TargetListener, NDEFRecordListener,
        ExtendedTransactionListener {

    public static void main(String[] args) throws Exception {
        DiscoveryManager manager = DiscoveryManager.getInstance();
        ContactlessExample example = new ContactlessExample();
        manager.addTargetListener(example, TargetType.NDEF_TAG);
        manager.addNDEFRecordListener(example, new NDEFRecordType(NDEFRecordType.MIME, "text/plain"));
        manager.addTransactionListener(example);
        System.out.println("Waiting for targets, records and transactions");
        // Sleeping for Long.MAX_VALUE keeps main from returning; without it the program could end
        // before any listener fires.
        Thread.sleep(Long.MAX_VALUE);
    }

    public void targetDetected(TargetProperties[] targets) {
        for (int i = 0; i < targets.length; i++) {
            String url = targets[i].getUrl();
            System.out.println("Target detected: uid " + targets[i].getUid() + ", mapping "
                    + targets[i].getMapping() + ", URL " + url);
            // The connection is opened from the URL minus its "nfc:" prefix, e.g.
            // "nfc:ndef;type=...;uid=..." becomes "ndef;type=...;uid=...". An IOException from
            // opening, reading or writing is caught, so the loop goes on to the next target.
            try {
                // As the platform's Connector opens an nfc: URL
                NDEFTagConnection connection = (NDEFTagConnection) new Protocol().openPrim(
                        url.substring("nfc:".length()), Connector.READ_WRITE, false);
                // readNDEF returns the tag's whole message, and its records are printed in order.
                NDEFMessage message = connection.readNDEF();
                NDEFRecord[] records = message.getRecords();
                for (int j = 0; j < records.length; j++) {
                    NDEFRecordType type = records[j].getRecordType();
                    // A null payload prints as "null"; otherwise the bytes are decoded with the
                    // platform default charset.
                    byte[] payload = records[j].getPayload();
                    // The numeric format, e.g. NDEFRecordType.MIME (2), is used as an index into
                    // DiscoveryManagerImpl.types so a name is printed rather than the number.
                    System.out.println("  Record " + j + ": format "
                            + DiscoveryManagerImpl.types[type.getFormat()] + ", type "
                            + type.getName() + ", payload "
                            + (payload == null ? null : new String(payload)));
                }
                // Writes back the same message just read, so a successful run leaves the tag
                // content as it was.
                connection.writeNDEF(message);
                System.out.println("  Message written back to the tag");
                connection.close();
            } catch (IOException e) {
                System.out.println("  Tag connection failed: " + e);
            }
        }
    }

    public void recordDetected(NDEFMessage message) {
        NDEFRecord record = message.getRecord(0);
        System.out.println("Record listener: " + message.getNumberOfRecords() + " record(s), first "
                + record.getRecordType().getName() + " \"" + new String(record.getPayload()) + "\"");
    }

    /**
     * The slot-only callback; the overload below also receives AID and data bytes.
     */
    public void externalReaderDetected(byte slot) {
        System.out.println("External reader detected: slot " + slot);
    }

    public void externalReaderDetected(byte slot, byte[] aid, byte[] data) {
        StringBuffer aidText = new StringBuffer();
        // A null aid skips the loop and prints an empty AID.
        for (int i = 0; aid != null && i < aid.length; i++) {
            // OR-ing with 0x100 forces three hex digits, so substring(1) keeps a zero-padded
            // two-digit byte: 0xA0 gives "1a0" then "A0", and 0x03 gives "103" then "03".
            aidText.append(Integer.toHexString((aid[i] & 0xFF) | 0x100).substring(1).toUpperCase()).append(' ');
        }
        // trim drops the space left after the last byte.
        System.out.println("External reader detected: slot " + slot + ", AID " + aidText.toString().trim()
                + ", data " + (data == null ? null : new String(data)));
    }
}
