/*
 * Public NDEF record that forwards to an NDEFRecordImpl. Besides the building constructor, it has
 * a byte parser that walks the NDEF record layout (header, type length, payload length, optional
 * ID length, type, ID, payload). The parser hands the copied payload and the header to the
 * delegate and reports where the next record starts, so a caller can read a message record by
 * record.
 */
package javax.microedition.contactless.ndef;

import com.samsung.contactlessImpl.DiscoveryManagerImpl;
import com.samsung.contactlessImpl.ndefImpl.NDEFRecordImpl;

/**
 * An NDEF record. Delegates to NDEFRecordImpl.
 */
public class NDEFRecord {

    private NDEFRecordImpl recordImpl;

    public NDEFRecord(NDEFRecordType recordType, byte[] id, byte[] payload) {
        recordImpl = new NDEFRecordImpl(recordType, id, payload);
    }

    /**
     * Reads one record from its raw bytes, the inverse of toByteArray(int). nextOffset[0] is set to
     * the first byte after the record. A read past the end of data throws.
     */
    public NDEFRecord(byte[] data, int offset, int[] nextOffset) {
        // In the header byte, the low three bits are the type name format, bit 0x10 marks a short
        // record with a one-byte payload length, and bit 0x08 says an ID length byte is present.
        int header = data[offset++] & 0xFF;
        int format = header & 0x07;
        int typeLength = data[offset++] & 0xFF;
        int payloadLength;
        if ((header & 0x10) != 0) {
            payloadLength = data[offset++] & 0xFF;
        } else {
            payloadLength = 0;
            // In the long form, four bytes are read most significant first, e.g. 00 00 01 2C gives
            // 300.
            for (int i = 0; i < 4; i++) {
                payloadLength = (payloadLength << 8) | (data[offset++] & 0xFF);
            }
        }
        // Zero when the ID-length flag is clear, so the id array below is empty and never set on
        // the record.
        int idLength = ((header & 0x08) != 0) ? (data[offset++] & 0xFF) : 0;

        // Each type byte is widened to a char from 0 to 255, with no charset decoding.
        char[] type = new char[typeLength];
        for (int i = 0; i < typeLength; i++) {
            type[i] = (char) (data[offset++] & 0xFF);
        }
        byte[] id = new byte[idLength];
        System.arraycopy(data, offset, id, 0, idLength);
        offset += idLength;
        byte[] payload = new byte[payloadLength];
        System.arraycopy(data, offset, payload, 0, payloadLength);

        // offset now points at the payload's first byte and is passed along with the copied
        // payload.
        recordImpl = new NDEFRecordImpl(payload, offset);
        recordImpl.setHeader(header);
        // A zero-length type gives a null name; otherwise the name is qualified through
        // getQualifiedRecordTypeName using the format.
        recordImpl.createNDEFRecordType(format, (typeLength == 0) ? null
                : DiscoveryManagerImpl.getQualifiedRecordTypeName(format, new String(type)));
        if ((header & 0x08) != 0) {
            recordImpl.setId(id);
        }
        // Example: header 0x12 (short, no ID, format 2), type length 10 and payload length 5,
        // starting at offset 0, take three header bytes, then ten type bytes, then five payload
        // bytes, so nextOffset[0] is 3 + 10 + 5 = 18.
        nextOffset[0] = offset + payloadLength;
    }

    public int getHeader() {
        return recordImpl.getHeader();
    }

    public byte[] getId() {
        return recordImpl.getId();
    }

    public byte[] getPayload() {
        return recordImpl.getPayload();
    }

    public long getPayloadLength() {
        return recordImpl.getPayloadLength();
    }

    public NDEFRecordType getRecordType() {
        return recordImpl.getRecordType();
    }

    public void setId(byte[] id) {
        recordImpl.setId(id);
    }

    public void appendPayload(byte[] payload) {
        recordImpl.appendPayload(payload);
    }

    public NDEFMessage getNestedNDEFMessage(int offset) {
        return recordImpl.getNestedNDEFMessage(offset);
    }

    public byte[] toByteArray() {
        return recordImpl.toByteArray();
    }

    public byte[] toByteArray(int header) {
        return recordImpl.toByteArray(header);
    }

    public boolean equals(Object obj) {
        return recordImpl.equals(obj);
    }

    public int hashCode() {
        return recordImpl.hashCode();
    }
}
