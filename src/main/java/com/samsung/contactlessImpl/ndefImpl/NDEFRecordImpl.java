/*
 * Holds one NDEF record's type, optional ID and payload, and turns them into the NDEF wire layout.
 * The constructors, setId and appendPayload copy caller arrays element by element, so the record
 * keeps its own bytes. toByteArray writes a flags byte, then the type length, a 1- or 4-byte
 * payload length, the ID length, and the type, ID and payload bytes. The flags byte is the given
 * header ORed with SR when the payload fits one byte, IL when an ID is present, and the type's
 * format. equals compares against any NDEFRecord by type, payload bytes and ID bytes, while
 * hashCode uses only the type.
 */
package com.samsung.contactlessImpl.ndefImpl;

import com.samsung.contactlessImpl.DiscoveryManagerImpl;

import javax.microedition.contactless.ndef.NDEFMessage;
import javax.microedition.contactless.ndef.NDEFRecord;
import javax.microedition.contactless.ndef.NDEFRecordType;

/**
 * Class that encapsulates an NDEF (NFC Data Exchange Format) record.
 */
public class NDEFRecordImpl {

    /**
     * The type of the record.
     */
    private NDEFRecordType ndefRecordType;

    /**
     * User Defined byte[] which contains the record's ID. Can be {@code null}.
     */
    private byte[] id;

    /**
     * Payload byte[]. Can be {@code null}.
     */
    private byte[] payload;

    /**
     * Bitwise NDEF Record flags.
     */
    private int header;

    /**
     * Offset for the Record Payload.
     */
    private int offset;

    /**
     * Copies the given bytes into a fresh payload array; with null the payload stays null. No
     * record type is set here, so createNDEFRecordType must run before appendPayload, setId,
     * toByteArray, equals or hashCode, which all read the type.
     */
    public NDEFRecordImpl(byte[] bytePayload, int offset) {
        if (bytePayload == null) {
        } else {
            payload = new byte[bytePayload.length];
            for (int i = 0; i < bytePayload.length; i++) {
                payload[i] = bytePayload[i];
            }
        }
           
    }

    /**
     * Stores a value that only getHeader reads back; toByteArray takes its header as an argument
     * instead of reading this field.
     */
    public void setHeader(int header) {
        this.header = header;
    }

    public int getHeader() {
        return this.header;
    }

    /**
     * Replaces any earlier record type with one built from this format and name.
     */
    public void createNDEFRecordType(int format, String name) {
        this.ndefRecordType = new NDEFRecordType(format, name);
        
    }

    // Constructor for a record with data
    public NDEFRecordImpl(NDEFRecordType recType, byte[] payloadId, byte[] payload) {
        // Creates the shared DiscoveryManagerImpl.DMgrImplInstance when it is still null, so a
        // record built this way always leaves one in place.
        if (DiscoveryManagerImpl.DMgrImplInstance == null) {
            DiscoveryManagerImpl.DMgrImplInstance = new DiscoveryManagerImpl();
        }
        this.ndefRecordType = recType;
        // an EMPTY record carries neither ID nor payload
        if (recType.getFormat() == NDEFRecordType.EMPTY) {
            this.id = null;
            this.payload = null;
        } else {
            // Non-EMPTY records copy ID and payload into new arrays, so later writes to the
            // caller's arrays don't reach the record; a null argument leaves that field null.
            if (payloadId != null) {
                this.id = new byte[payloadId.length];
                for (int i = 0; i < payloadId.length; i++) {
                    this.id[i] = payloadId[i];
                }
            }
            if (payload != null) {
                this.payload = new byte[payload.length];
                for (int i = 0; i < payload.length; i++) {
                    this.payload[i] = payload[i];
                }
            }
        }
    }

    /**
     * Reads a byte as unsigned: (byte) 0xC0 is -64, and masking with 0xff gives 192.
     */
    private static int toInt(final byte num) {
        return num & 0xff;
    }

    /**
     * Appends a byte array to the end of the current payload.
     * 
     * @param payload the bytes to append
     * @exception IllegalArgumentException if the record type format is {@code EMPTY}
     */
    public void appendPayload(byte[] payload) {
        if (NDEFRecordType.EMPTY == getRecordType().getFormat()) {
            throw new IllegalArgumentException(
                    "record type format is EMPTY and this method is called");
        }

        DiscoveryManagerImpl.printDebug("[DiscoveryManagerImpl.java] appendPayload: payload " + this.payload);
        if (null != this.payload) {
            DiscoveryManagerImpl.printDebug("[DiscoveryManagerImpl.java] appendPayload: payload length "
                    + this.payload.length);
        }
        // With both arrays present the result is the old bytes then the new ones, e.g. 3 existing
        // plus 2 appended gives a 5-byte payload. With no current payload the argument is copied;
        // a null argument changes nothing.
        if (null != this.payload && null != payload) {
            byte[] tempObj = new byte[this.payload.length + payload.length];
            for (int i = 0; i < this.payload.length; i++) {
                tempObj[i] = this.payload[i];
            }
            for (int i = 0; i < payload.length; i++) {
                tempObj[i + this.payload.length] = payload[i];
            }
            this.payload = tempObj;
        } else if (null != payload) {
            this.payload = new byte[payload.length];
            for (int i = 0; i < this.payload.length; i++) {
                this.payload[i] = payload[i];
            }
        }
    }

    public byte[] getId() {
        return id;
    }

    public NDEFMessage getNestedNDEFMessage(int offset) {
        // Needs a non-empty payload and an offset inside it: a 10-byte payload accepts offsets 0
        // to 9. The payload array itself, not a copy, goes to the NDEFMessage constructor.
        long length = getPayloadLength();
        if (length <= 0) {
                throw new IllegalArgumentException(
                        "null palyoad - record payload can not be formulated to NDEF message");
        }
        if ((offset < 0) || (offset >= length)) {
            throw new ArrayIndexOutOfBoundsException("the offset is invalid");
        } else {
            return new NDEFMessage(this.payload, offset);
        }
    }

    public byte[] getPayload() {
        if (payload != null) {
            // An empty array is reported as null, so callers see an empty payload and a missing
            // one alike; getPayloadLength gives 0 for both.
            if (payload.length == 0) {
                return null;
            }
        }
        return payload;
    }

    public long getPayloadLength() {
        if(payload == null){
            return 0;
        }
        return payload.length;
    }

    public NDEFRecordType getRecordType() {
        return ndefRecordType;
    }

    public void setId(byte[] id) {
        if (NDEFRecordType.EMPTY == getRecordType().getFormat()) {
            throw new IllegalArgumentException(
                    "record type format is EMPTY and this method is called");
        }
        if (id != null) {
            this.id = new byte[id.length];
            for (int i = 0; i < id.length; i++) {
                this.id[i] = id[i];
            }
        } else
            this.id = null;
    }

    /**
     * The header argument supplies the flag bits that this method does not OR in itself.
     */
    public byte[] toByteArray(int header) {
        String type = ndefRecordType.getName();
        int payload_length = (this.payload == null) ? 0 : this.payload.length;
        int type_length = (type == null) ? 0 : type.length();

        // EMPTY drops type, payload and ID from the output and also clears the id field, so getId
        // returns null afterwards; UNKNOWN drops only the type.
        if (ndefRecordType.getFormat() == NDEFRecordType.EMPTY) {
            type_length = 0;
            payload_length = 0;
            id = null;
        } else if (ndefRecordType.getFormat() == NDEFRecordType.UNKNOWN) {
            type_length = 0;
        }

        // Returns null when the type or ID is longer than 255, since each length is written in a
        // single byte.
        if (type_length > 0xFF) {
            return null;
        }
        if (id != null) {
            if (id.length > 0xFF) {
                return null;
            }
        }

        // Counts the flags byte, the type-length byte, a 1- or 4-byte payload length and, with an
        // ID, its length byte and bytes. For type "T", a 5-byte payload and no ID this is 3, so
        // the array holds 3 + 1 + 5 = 9 bytes.
        int header_length = 1;
        header_length += 1;
        header_length += (payload_length > 0xFF) ? 4 : 1;
        if (id != null) {
            header_length += 1;
            header_length += id.length;
        }
        final byte[] new_byteArray = new byte[header_length + type_length + payload_length];
        int byteCounter = 0;
        int conversion = header;

        // set SR flag
        if (payload_length <= 0xFF) {
            conversion = (conversion | 0x10);
        }

        // set IL flag
        if (id != null) {
            conversion = (conversion | 0x8);
        }

        // set type name format
        final int type_format = ndefRecordType.getFormat();
        // The format fills the low three bits as the type name format; a format outside 0 to 5
        // throws RuntimeException.
        switch (type_format) {
        case 0:
            conversion = (conversion | 0);
            break;

        case 1:
            conversion = (conversion | 1);
            break;

        case 2:
            conversion = (conversion | 2);
            break;

        case 3:
            conversion = (conversion | 3);
            break;

        case 4:
            conversion = (conversion | 4);
            break;

        case 5:
            conversion = (conversion | 5);
            break;
        default:
            throw new RuntimeException();
        }
        new_byteArray[byteCounter++] = (byte) conversion;
        new_byteArray[byteCounter++] = (byte) type_length;

        if (payload_length <= 0xFF) {
            new_byteArray[byteCounter++] = (byte) payload_length;
        } else {
            // The long form is four bytes, most significant first: a 300-byte payload is written
            // as 00 00 01 2C.
            new_byteArray[byteCounter++] = (byte) (payload_length >> 24);
            new_byteArray[byteCounter++] = (byte) ((payload_length >> 16) & 0xFF);
            new_byteArray[byteCounter++] = (byte) ((payload_length >> 8) & 0xFF);
            new_byteArray[byteCounter++] = (byte) ((payload_length) & 0xFF);
        }

        // set length of ID
        if (id != null) {
            new_byteArray[byteCounter++] = (byte) id.length;
        }

        for (int i = 0; i < type_length; i++) {
            // Each type character is cast to a byte, keeping only its low 8 bits.
            new_byteArray[byteCounter++] = (byte) type.charAt(i);
        }

        if (id != null) {
            for (int i = 0; i < id.length; i++) {
                new_byteArray[byteCounter++] = id[i];
            }
        }

        for (int i = 0; i < payload_length; i++) {
            new_byteArray[byteCounter++] = payload[i];
        }
        return new_byteArray;
    }

    public byte[] toByteArray() {
        // 0xC0 sets the MB and ME bits, marking the record as first and last in its message; a
        // 5-byte payload of format 1 then gets the flags byte 0xD1.
        final int header = 0xC0;
        return toByteArray(header);
    }

    public int hashCode() {
        // Records that differ only in ID or payload share a hash.
        return ndefRecordType.hashCode();
    }

    @SuppressWarnings("null")
	public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        // Checks in order: type, payload length, payload bytes, then ID; the first difference
        // returns false.
        if (obj instanceof NDEFRecord) {  
            NDEFRecord ndefRecObj = (NDEFRecord) obj;
            if(!this.ndefRecordType.equals(ndefRecObj.getRecordType())){
                return false;
            }
            if (this.getPayloadLength() != ndefRecObj.getPayloadLength()) {
                return false;
            }
            boolean equalPayload = true;
            byte[] payload = ndefRecObj.getPayload();
            if ((null == this.payload && null != payload) || (null != payload && null == this.payload)) {
                return false;
            }
            if (this.payload != null) {
                for (int i = 0; i < this.payload.length; i++) {
                    if (this.payload[i] != payload[i]) {
                        equalPayload = false;
                        break;
                    }
                }
            }
            if (!equalPayload) {
                return false;
            }

            // IDs match when both are null or both hold the same bytes in the same order.
            byte[] otherId = ndefRecObj.getId();
            if ((this.id == null && otherId != null) || (this.id != null && otherId == null)) {
                return false;
            }
            if (this.id != null) {
                if (this.id.length != otherId.length) {
                    return false;

                }
                for (int i = 0; i < this.id.length; i++) {
                    if (this.id[i] != otherId[i]) {
                        return false;
                    }
                }
            }
            return true;
        }else {
            return false;
        }

    }
}
