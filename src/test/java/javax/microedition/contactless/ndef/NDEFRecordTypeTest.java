/*
 * Checks NDEFRecordType.equals and hashCode against each format's matching rules: MIME wildcards,
 * case and parameters, URI normalisation, the prefixes and case of external and well-known names,
 * and UNKNOWN ignoring its name. The Hashtable test then checks that equal types hash alike, which
 * a table keyed by type needs to find its entries.
 */
package javax.microedition.contactless.ndef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import org.junit.Test;

/**
 * Matching of record types, as record listeners are found by.
 */
public class NDEFRecordTypeTest {

    /**
     * Builds both types and compares them, so each case below reads as one line.
     */
    private static boolean same(int format, String name, int otherFormat, String otherName) {
        return new NDEFRecordType(format, name).equals(new NDEFRecordType(otherFormat, otherName));
    }

    @Test
    public void mimeTypesMatchWildcardsAndIgnoreParameters() {
        assertTrue(same(NDEFRecordType.MIME, "text/*", NDEFRecordType.MIME, "text/plain"));
        assertTrue(same(NDEFRecordType.MIME, "*/*", NDEFRecordType.MIME, "image/png"));
        // Both letter case and the parameter after the semicolon are ignored.
        assertTrue(same(NDEFRecordType.MIME, "Text/Plain; charset=utf-8", NDEFRecordType.MIME, "text/plain"));
        assertFalse(same(NDEFRecordType.MIME, "text/plain", NDEFRecordType.MIME, "text/html"));
        // A name with no slash does not match a full type and subtype.
        assertFalse(same(NDEFRecordType.MIME, "text", NDEFRecordType.MIME, "text/plain"));
    }

    @Test
    public void urisMatchInNormalisedForm() {
        assertTrue(same(NDEFRecordType.URI, "HTTP://Example.com/a", NDEFRecordType.URI, "http://example.com/a"));
        // The percent-encoded %3F is decoded to ? before the comparison.
        assertTrue(same(NDEFRecordType.URI, "http://example.com/a%3Fb", NDEFRecordType.URI, "http://example.com/a?b"));
        // Scheme and host ignore case, but the path keeps its case.
        assertFalse(same(NDEFRecordType.URI, "http://example.com/A", NDEFRecordType.URI, "http://example.com/a"));
        // A relative URI is compared as given.
        assertTrue(same(NDEFRecordType.URI, "path/", NDEFRecordType.URI, "path/"));
    }

    @Test
    public void externalAndWellKnownNamesAndFormats() {
        // The urn:nfc:ext: prefix is optional, and external names match in any case.
        assertTrue(same(NDEFRecordType.EXTERNAL_RTD, "urn:nfc:ext:example.com:Type",
                NDEFRecordType.EXTERNAL_RTD, "EXAMPLE.COM:type"));
        assertTrue(same(NDEFRecordType.NFC_FORUM_RTD, "urn:nfc:wkt:U", NDEFRecordType.NFC_FORUM_RTD, "U"));
        assertEquals("U", new NDEFRecordType(NDEFRecordType.NFC_FORUM_RTD, "urn:nfc:wkt:U").getName());
        // Well-known names keep their case, unlike external names.
        assertFalse(same(NDEFRecordType.NFC_FORUM_RTD, "u", NDEFRecordType.NFC_FORUM_RTD, "U"));
        // Equal names of different formats do not match.
        assertFalse(same(NDEFRecordType.NFC_FORUM_RTD, "U", NDEFRecordType.URI, "U"));
        // For UNKNOWN the name is ignored, even null against a non-null name.
        assertTrue(same(NDEFRecordType.UNKNOWN, "ignored", NDEFRecordType.UNKNOWN, null));
    }

    @Test
    public void typesCompareWithAnyObjectAndEqualTypesHashAlike() {
        // Comparing with an object that is not a type gives false rather than throwing.
        assertFalse(new NDEFRecordType(NDEFRecordType.MIME, "text/plain").equals("text/plain"));
        assertEquals(new NDEFRecordType(NDEFRecordType.UNKNOWN, "ignored").hashCode(),
                new NDEFRecordType(NDEFRecordType.UNKNOWN, null).hashCode());
        Hashtable types = new Hashtable();
        types.put(new NDEFRecordType(NDEFRecordType.EXTERNAL_RTD, "example.com:Type"), "external");
        // Each key is stored in one spelling and looked up in another, so a lookup hits only if
        // equal types hash alike.
        types.put(new NDEFRecordType(NDEFRecordType.MIME, "Text/Plain; charset=utf-8"), "mime");
        types.put(new NDEFRecordType(NDEFRecordType.URI, "HTTP://Example.com/a"), "uri");
        assertEquals("external", types.get(new NDEFRecordType(NDEFRecordType.EXTERNAL_RTD, "EXAMPLE.COM:type")));
        assertEquals("mime", types.get(new NDEFRecordType(NDEFRecordType.MIME, "text/plain")));
        assertEquals("uri", types.get(new NDEFRecordType(NDEFRecordType.URI, "http://example.com/a")));
    }
}
