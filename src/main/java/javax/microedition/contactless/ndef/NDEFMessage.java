/*
 * Public NDEF message type that holds one NDEFMessageImpl and forwards every operation to it, so
 * indexing, lookup and serialization behaviour lives there. The three constructors choose how that
 * delegate starts: empty, parsed from bytes at an offset, or built from given records.
 */
package javax.microedition.contactless.ndef;

import com.samsung.contactlessImpl.ndefImpl.NDEFMessageImpl;

/**
 * An NDEF message: an ordered list of records. Delegates to NDEFMessageImpl.
 */
public class NDEFMessage {

    /**
     * Set in each constructor and never reassigned afterwards, so no method sees it null.
     */
    private NDEFMessageImpl messageImpl;

    public NDEFMessage() {
        messageImpl = new NDEFMessageImpl();
    }

    public NDEFMessage(byte[] data, int offset) {
        messageImpl = new NDEFMessageImpl(data, offset);
    }

    public NDEFMessage(NDEFRecord[] records) {
        messageImpl = new NDEFMessageImpl(records);
    }

    public void appendRecord(NDEFRecord record) {
        messageImpl.appendRecord(record);
    }

    public int getNumberOfRecords() {
        return messageImpl.getNumberOfRecords();
    }

    /**
     * One of three lookups: by ID bytes and by index each return one record, while by type returns
     * an array.
     */
    public NDEFRecord getRecord(byte[] id) {
        return messageImpl.getRecord(id);
    }

    public NDEFRecord getRecord(int index) {
        return messageImpl.getRecord(index);
    }

    public NDEFRecord[] getRecord(NDEFRecordType recordType) {
        return messageImpl.getRecord(recordType);
    }

    public NDEFRecord[] getRecords() {
        return messageImpl.getRecords();
    }

    public NDEFRecordType[] getRecordTypes() {
        return messageImpl.getRecordTypes();
    }

    public void insertRecord(int index, NDEFRecord record) {
        messageImpl.insertRecord(index, record);
    }

    public void removeRecord(int index) {
        messageImpl.removeRecord(index);
    }

    public void setRecord(int index, NDEFRecord record) {
        messageImpl.setRecord(index, record);
    }

    /**
     * Serialization is left entirely to the delegate.
     */
    public byte[] toByteArray() {
        return messageImpl.toByteArray();
    }
}
