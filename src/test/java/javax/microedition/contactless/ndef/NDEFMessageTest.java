/*
 * Builds NDEF messages from records and checks several things: their byte layout, reading them
 * back (including a message nested in a record's payload), refusal of malformed bytes, editing
 * that keeps record IDs unique, and the EMPTY record type. The uri record is short and carries an
 * ID. The text record has no ID and a 300-byte payload, which forces the long record form.
 */
package javax.microedition.contactless.ndef;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

/**
 * The NDEF data model: messages built from records, their bytes, and editing.
 */
public class NDEFMessageTest {

    private static final NDEFRecordType URI_TYPE = new NDEFRecordType(NDEFRecordType.URI, "http://a");
    private static final NDEFRecordType TEXT_TYPE = new NDEFRecordType(NDEFRecordType.MIME, "text/plain");

    private final NDEFRecord uri = new NDEFRecord(URI_TYPE, "a1".getBytes(), "x".getBytes());
    /**
     * 300 is above 255, the largest payload a short record's one-byte length can hold, so this
     * record needs a four-byte length.
     */
    private final NDEFRecord text = new NDEFRecord(TEXT_TYPE, null, new byte[300]);

    private static NDEFRecord record(String id) {
        // With a null id the record has neither ID nor payload; otherwise the id bytes serve as
        // both.
        return new NDEFRecord(TEXT_TYPE, id == null ? null : id.getBytes(), id == null ? null : id.getBytes());
    }

    @Test
    public void serialisedMessageFollowsTheNdefLayout() {
        byte[] bytes = new NDEFMessage(new NDEFRecord[] { uri, text }).toByteArray();

        // MB, SR, IL, TNF URI; type, payload and ID lengths; type, ID, payload
        assertArrayEquals(new byte[] { (byte) 0x9B, 8, 1, 2, 'h', 't', 't', 'p', ':', '/', '/', 'a', 'a', '1', 'x' },
                Arrays.copyOfRange(bytes, 0, 15));
        // ME, TNF MIME, no SR and no IL: a four-byte payload length for 300 bytes
        assertArrayEquals(new byte[] { 0x42, 10, 0, 0, 1, 0x2C, 't' }, Arrays.copyOfRange(bytes, 15, 22));
        // The second record has a six-byte header (flags, type length, four length bytes), then a
        // ten-byte type and 300 payload bytes.
        assertEquals(15 + 6 + 10 + 300, bytes.length);
    }

    @Test
    public void messageAndNestedMessageReadBackFromBytes() {
        byte[] inner = new NDEFMessage(new NDEFRecord[] { uri, text }).toByteArray();
        // Offset 0 means the message starts at the array's first byte.
        NDEFMessage read = new NDEFMessage(inner, 0);
        assertEquals(2, read.getNumberOfRecords());
        assertEquals(uri, read.getRecord(0));
        assertEquals(text, read.getRecord(1));

        // The payload is the serialised two-record message, so this record carries that message
        // nested.
        NDEFRecord smartPoster = new NDEFRecord(new NDEFRecordType(NDEFRecordType.NFC_FORUM_RTD, "urn:nfc:wkt:Sp"),
                null, inner);
        NDEFRecord outer = new NDEFMessage(smartPoster.toByteArray(), 0).getRecord(0);
        assertEquals(smartPoster, outer);
        // The urn:nfc:wkt: prefix is dropped from the name that is read back.
        assertEquals("Sp", outer.getRecordType().getName());
        // Offset 0 parses the payload from its start, so record 1 of the nested message is the
        // text record again.
        assertEquals(text, outer.getNestedNDEFMessage(0).getRecord(1));
    }

    @Test
    public void malformedBytesAreRefused() {
        byte[] bytes = new NDEFMessage(new NDEFRecord[] { uri, text }).toByteArray();

        byte[] noBegin = (byte[]) bytes.clone();
        // Clearing 0x80, the MB flag, leaves the first record not marked as the message's start.
        noBegin[0] &= ~0x80;
        try {
            new NDEFMessage(noBegin, 0);
            fail("first record without MB");
        } catch (IllegalArgumentException expected) {
        }
        byte[] chunked = (byte[]) bytes.clone();
        // Setting 0x20, the CF chunk flag; any RuntimeException is accepted here.
        chunked[0] |= 0x20;
        try {
            new NDEFMessage(chunked, 0);
            fail("chunked record");
        } catch (RuntimeException expected) {
        }
        try {
            // Twenty bytes end inside the second record's four payload-length bytes, at offsets 17
            // to 20.
            new NDEFMessage(Arrays.copyOf(bytes, 20), 0);
            fail("truncated data");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // The payload is 300 bytes long, so offset 300 is one past its end.
            text.getNestedNDEFMessage(300);
            fail("offset outside the payload");
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void editingKeepsIdsUnique() {
        NDEFRecord one = record("1");
        NDEFRecord two = record("2");
        NDEFRecord noId = record(null);
        NDEFMessage message = new NDEFMessage();
        message.appendRecord(one);
        message.appendRecord(noId);
        // Two records without an ID may coexist, because only equal non-null IDs clash.
        message.appendRecord(record(null));
        message.insertRecord(0, two);
        NDEFRecord otherOne = record("1");
        // Record one is replaced by another record with ID 1; this is allowed because the record
        // being replaced holds that ID.
        message.setRecord(1, otherOne);
        // The list goes [two, one, noId, r] after the insert, then [two, otherOne, noId, r] after
        // the set, and the remove drops r.
        message.removeRecord(3);

        assertEquals(Arrays.asList(new NDEFRecord[] { two, otherOne, noId }), Arrays.asList(message.getRecords()));
        // A lookup by ID gives back the stored object itself.
        assertSame(otherOne, message.getRecord("1".getBytes()));
        assertNull(message.getRecord("3".getBytes()));
        assertSame(noId, message.getRecord(2));
        // All three records share TEXT_TYPE; no record has URI_TYPE, so that lookup gives null
        // rather than an empty array.
        assertEquals(3, message.getRecord(TEXT_TYPE).length);
        assertNull(message.getRecord(URI_TYPE));

        try {
            message.appendRecord(record("2"));
            fail("append a duplicate ID");
        } catch (IllegalArgumentException expected) {
        }
        try {
            message.insertRecord(0, record("1"));
            fail("insert a duplicate ID");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // Slot 2 holds noId, so ID 2 clashes only with record two at index 0.
            message.setRecord(2, record("2"));
            fail("set a duplicate ID");
        } catch (IllegalArgumentException expected) {
        }
        try {
            new NDEFMessage(new NDEFRecord[] { record("1"), record("1") });
            fail("records with one ID");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // Three records remain, so index 3 is past the end.
            message.getRecord(3);
            fail("index past the end");
        } catch (IndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void emptyRecordRefusesIdAndPayload() {
        // The EMPTY type drops the ID and payload given here, yet setting either one afterwards
        // throws.
        NDEFRecord empty = new NDEFRecord(new NDEFRecordType(NDEFRecordType.EMPTY, null), "id".getBytes(),
                "payload".getBytes());
        assertNull(empty.getId());
        assertNull(empty.getPayload());
        try {
            empty.setId("id".getBytes());
            fail("setId on an EMPTY record");
        } catch (IllegalArgumentException expected) {
        }
        try {
            empty.appendPayload("payload".getBytes());
            fail("appendPayload on an EMPTY record");
        } catch (IllegalArgumentException expected) {
        }
    }
}
