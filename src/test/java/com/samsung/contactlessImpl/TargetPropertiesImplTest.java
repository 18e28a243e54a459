/*
 * Checks TargetPropertiesImpl built from an already split attach message, plus two parsing helpers
 * from the same package: NdefStringTokenizer and DiscoveryManagerImpl.parseDottedBytes.
 */
package com.samsung.contactlessImpl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import javax.microedition.contactless.TargetType;
import javax.microedition.contactless.ndef.NDEFTagConnection;
import javax.microedition.contactless.rf.PlainTagConnection;
import javax.microedition.contactless.sc.ISO14443Connection;

import org.junit.Test;

/**
 * The properties of a target detected through an attach message.
 */
public class TargetPropertiesImplTest {

    private static final String NDEF_URL = "nfc:ndef;type=Mifare 1K;uid=04E2A521C00280";

    /**
     * Fields as they come from an attach message: kind, URL, mapping, UID and a 0, with no record
     * fields.
     */
    private final TargetPropertiesImpl target = new TargetPropertiesImpl(
            new String[] { "attach", NDEF_URL, "Mifare 1K", "04E2A521C00280", "0" });

    @Test
    public void urlsConnectionsAndTypes() {
        // An NDEF target answers two connection interfaces, each with its own URL: the attach URL
        // for NDEF and an rf: URL for plain tags.
        assertEquals(NDEF_URL, target.getUrl(NDEFTagConnection.class));
        assertEquals("nfc:rf;type=Mifare 1K;uid=04E2A522C00281", target.getUrl(PlainTagConnection.class));
        // ISO 14443 is not among its types, so there is no URL; a null class throws
        // NullPointerException instead.
        assertNull(target.getUrl(ISO14443Connection.class));
        try {
            target.getUrl(null);
            fail("null connection class");
        } catch (NullPointerException expected) {
        }
        assertArrayEquals(new Class[] { NDEFTagConnection.class, PlainTagConnection.class },
                target.getConnectionNames());
        assertArrayEquals(new TargetType[] { TargetType.NDEF_TAG, TargetType.RFID_TAG }, target.getTargetTypes());
        assertFalse(target.hasTargetType(TargetType.ISO14443_CARD));
    }

    @Test
    public void tokenizerSplitsMessages() {
        // Adjacent delimiters produce no empty token, so "a,,b" has two tokens.
        NdefStringTokenizer tokens = new NdefStringTokenizer("a,,b", ",");
        assertEquals(2, tokens.countTokens());
        assertEquals("a", tokens.nextToken());
        assertEquals("b", tokens.nextToken());
        assertFalse(tokens.hasMoreTokens());

        // With returnDelims true, each delimiter is a token of its own, giving a , , b.
        NdefStringTokenizer withDelimiters = new NdefStringTokenizer("a,,b", ",", true);
        assertEquals(4, withDelimiters.countTokens());
        assertEquals("a", withDelimiters.nextToken());
        assertEquals(",", withDelimiters.nextToken());
        assertEquals(",", withDelimiters.nextToken());
        assertEquals("b", withDelimiters.nextToken());
    }

    @Test
    public void dottedBytesRefuseAPartOverFF() {
        byte[] bytes = new byte[3];
        // Writes from index 1 and returns the number of bytes parsed; index 0 stays 0.
        assertEquals(2, DiscoveryManagerImpl.parseDottedBytes("A0.FF", bytes, 1));
        assertArrayEquals(new byte[] { 0, (byte) 0xA0, (byte) 0xFF }, bytes);
        try {
            // Each dotted part is hex, and 100 is 256, above a byte's range, so it is refused.
            DiscoveryManagerImpl.parseDottedBytes("A0.100", bytes, 0);
            fail("part over FF");
        } catch (IllegalArgumentException expected) {
        }
    }
}
