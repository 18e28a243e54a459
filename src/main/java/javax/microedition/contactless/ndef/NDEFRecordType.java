/*
 * Pairs a numeric format with a type name and forwards everything to NDEFRecordTypeImpl, including
 * equals and hashCode, which the tests use to compare types.
 */
package javax.microedition.contactless.ndef;

import com.samsung.contactlessImpl.ndefImpl.NDEFRecordTypeImpl;

/**
 * The type of an NDEF record: a format and a name. Delegates to NDEFRecordTypeImpl.
 */
public class NDEFRecordType {

    /**
     * Format codes 0 to 5 are the same numbers NDEFRecord reads from the low three header bits.
     * MIME appears as 2 in the socket write-back the tests expect.
     */
    public static final int EMPTY = 0;
    public static final int NFC_FORUM_RTD = 1;
    public static final int MIME = 2;
    public static final int URI = 3;
    public static final int EXTERNAL_RTD = 4;
    public static final int UNKNOWN = 5;

    private NDEFRecordTypeImpl recordTypeImpl;

    public NDEFRecordType(int format, String name) {
        recordTypeImpl = new NDEFRecordTypeImpl(format, name);
    }

    public int getFormat() {
        return recordTypeImpl.getFormat();
    }

    public String getName() {
        return recordTypeImpl.getName();
    }

    public byte[] getNameAsBytes() {
        return recordTypeImpl.getNameAsBytes();
    }

    public boolean equals(Object obj) {
        return recordTypeImpl.equals(obj);
    }

    public int hashCode() {
        return recordTypeImpl.hashCode();
    }

    /**
     * Returns the delegate itself rather than a wrapper.
     */
    public NDEFRecordTypeImpl getNDEFRecordTypeImpl() {
        return recordTypeImpl;
    }
}
