/*
 * Holds an NDEF record type as a format byte plus a name and decides when two types match. equals
 * takes an API NDEFRecordType, reaches its NDEFRecordTypeImpl through getNDEFRecordTypeImpl, and
 * requires equal formats. It then applies a rule per format to the names from getName, which
 * strips the URN prefixes. URI names pass through three private helpers in a fixed order:
 * getBaseFormOfRTDURI escapes '/', '?' and '#', getNormalisedURI lowercases the scheme and part of
 * the host, and convertReservedCharsToUpper uppercases escape letters. hashCode runs the same
 * chain for URIs.
 */
package com.samsung.contactlessImpl.ndefImpl;

import com.samsung.contactlessImpl.DiscoveryManagerImpl;

import javax.microedition.contactless.ndef.NDEFRecordType;

public class NDEFRecordTypeImpl {
    private String recordTypeName;
    /**
     * Only the low 8 bits of the constructor's format are kept, so 257 would be stored as 1;
     * getFormat widens the byte back to int.
     */
    private byte recordTypeFormat;
    public NDEFRecordTypeImpl(int format, String name) {
        this.recordTypeFormat = (byte) format;
        this.recordTypeName = name;
    }
    
    public boolean equals(Object obj) {
        if (!(obj instanceof NDEFRecordType)) {
            return false;
        }
        NDEFRecordType recordTypeObj = (NDEFRecordType) obj;
        NDEFRecordTypeImpl refRecordTypeImpl = recordTypeObj.getNDEFRecordTypeImpl();
        // Differing formats never match, whatever the names.
        if (this.recordTypeFormat != refRecordTypeImpl.getFormat()) {
            return false;
        }

        // Matching formats are compared by name. EMPTY and UNKNOWN have no names. EXTERNAL_RTD
        // ignores case. NFC_FORUM_RTD is exact. MIME has wildcards. URI compares normalised URIs.
        switch (this.recordTypeFormat) {
        case NDEFRecordType.EMPTY:
        case NDEFRecordType.UNKNOWN:
            // getName returns null for EMPTY and UNKNOWN on both sides, so two types with the same
            // one of these formats always match, whatever name they were built with.
            if ((null == getName()) && (null == refRecordTypeImpl.getName())) {
                return true;
            }
            break;

        case NDEFRecordType.EXTERNAL_RTD:
            if ((getName() != null) && (refRecordTypeImpl.getName() != null)) {
                // External names match ignoring case after prefix removal, so "urn:nfc:ext:Abc"
                // equals "abc". One null name against a non-null one falls through to false.
                return getName().equalsIgnoreCase(refRecordTypeImpl.getName());
            } else if ((getName() == null) && (refRecordTypeImpl.getName() == null)) {
                return true;
            }
            break;

        case NDEFRecordType.MIME:
        {
            DiscoveryManagerImpl.printDebug("NDEFRecordTypeImpl equals this.getName()= " + this.getName()); //$NON-NLS-1$
            DiscoveryManagerImpl.printDebug("NDEFRecordTypeImpl equals refRecordTypeImpl.getName()= " + refRecordTypeImpl.getName()); //$NON-NLS-1$
            // A null name makes the String constructor throw. Its catch then leaves that side as
            // the empty string.
            String name = ""; //$NON-NLS-1$
            String otherName = ""; //$NON-NLS-1$
            try {
                // getNameAsBytes encodes with the platform default charset, and the bytes are
                // decoded here as US-ASCII.
                name = new String(getNameAsBytes(), "US-ASCII"); //$NON-NLS-1$
            } catch (Exception e) {
                DiscoveryManagerImpl.printDebug("NDEFRecordTypeImpl equals e = " + e); //$NON-NLS-1$
            }
            try {
                otherName = new String(refRecordTypeImpl.getNameAsBytes(), "US-ASCII"); //$NON-NLS-1$
            } catch (Exception e) {
                DiscoveryManagerImpl.printDebug("NDEFRecordTypeImpl equals e = " + e); //$NON-NLS-1$
                DiscoveryManagerImpl.printDebug("NDEFRecordTypeImpl equals name = " + name); //$NON-NLS-1$
                DiscoveryManagerImpl.printDebug("NDEFRecordTypeImpl equals otherName = " + otherName); //$NON-NLS-1$
            }
            // If name has parameters - ignore the parameters
            int sep = name.indexOf(';');
            if (sep != -1) {
                name = name.substring(0, sep);
            }
            sep = otherName.indexOf(';');
            if (sep != -1) {
                otherName = otherName.substring(0, sep);
            }

            // Split to type/subtype
            sep = name.indexOf('/');
            if (sep == -1) {
                // Without a subtype the names must match exactly
                return name.equals(otherName);
            }
            String type = name.substring(0, sep);
            String subType = name.substring(sep + 1);
            sep = otherName.indexOf('/');
            // If the other name lacks '/', the whole names are compared case-sensitively, so
            // "text/plain" never matches a bare "text".
            if (sep == -1) {
                return name.equals(otherName);
            }
            String otherType = otherName.substring(0, sep);
            String otherSubType = otherName.substring(sep + 1);

            // We fail if:
            // type's are different and not "*"
            if (!type.equalsIgnoreCase(otherType) && !type.equals("*") && !otherType.equals("*")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                return false;
            }
            // sub types are different and not "*"
            if (!subType.equalsIgnoreCase(otherSubType) && !subType.equals("*") //$NON-NLS-1$
                        && !otherSubType.equals("*")) { //$NON-NLS-1$
                return false;
            }
            return true;
        }

        case NDEFRecordType.URI:
            // Two null names match; exactly one null name does not.
            if ((getName() == null) && (refRecordTypeImpl.getName() == null)) {
                return true;
            } else if ((getName() != null) && (refRecordTypeImpl.getName() != null)) {

                DiscoveryManagerImpl.printDebug(" ORIGINAL THIS URL = " + this.getName()); //$NON-NLS-1$
                DiscoveryManagerImpl.printDebug(" ORIGINAL OBJ URL = " + refRecordTypeImpl.getName()); //$NON-NLS-1$

                // Slashes, '?' and '#' are escaped, the scheme and host are lowercased, and the
                // letters of each '%' escape are uppercased. Only then must the strings match
                // exactly.
                String baseFormThisUrl = getBaseFormOfRTDURI(this.getName());
                String baseFormObjUrl = getBaseFormOfRTDURI(refRecordTypeImpl.getName());

                DiscoveryManagerImpl.printDebug(" BASE FORM THIS URL = " + baseFormThisUrl); //$NON-NLS-1$
                DiscoveryManagerImpl.printDebug(" BASE FORM OBJ URL = " + baseFormObjUrl); //$NON-NLS-1$

                String normalisedUrl = getNormalisedURI(baseFormThisUrl);
                String normalisedObjUrl = getNormalisedURI(baseFormObjUrl);

                DiscoveryManagerImpl.printDebug(" NORMALISED THIS URL = " + normalisedUrl); //$NON-NLS-1$
                DiscoveryManagerImpl.printDebug(" NORMALISED OBJ URL = " + normalisedObjUrl); //$NON-NLS-1$

                String baseURLThisURL = convertReservedCharsToUpper(normalisedUrl);
                String baseURLObjURL = convertReservedCharsToUpper(normalisedObjUrl);

                DiscoveryManagerImpl.printDebug(" After Reserved Characters Conversion  THIS URL = " + baseURLThisURL); //$NON-NLS-1$
                DiscoveryManagerImpl.printDebug(" After Reserved Characters Conversion OBJ URL = " + baseURLObjURL); //$NON-NLS-1$

                // Identical strings after all three steps match; any difference falls through to
                // false.
                if (0 == baseURLThisURL.compareTo(baseURLObjURL)) {
                    return true;
                }
            } else {
                return false;
            }
            break;

        case NDEFRecordType.NFC_FORUM_RTD:
            if ((getName() != null) && (refRecordTypeImpl.getName() != null)) {
                // Well-known names compare exactly after prefix removal: "urn:nfc:wkt:T" matches
                // "T" but not "t".
                return getName().equals(refRecordTypeImpl.getName());
            } else if ((getName() == null) && (refRecordTypeImpl.getName() == null)) {
                return true;
            }

            break;
        }
        return false;
    }

    public int getFormat() {
        return this.recordTypeFormat ;
    }

    /**
     * Strips "urn:nfc:wkt:" for NFC_FORUM_RTD and "urn:nfc:ext:" for EXTERNAL_RTD, so
     * "urn:nfc:wkt:U" reads as "U". EMPTY and UNKNOWN always give null.
     */
    public String getName() {
        if (recordTypeName != null) {
            if (getFormat() == NDEFRecordType.EMPTY
                    || getFormat() == NDEFRecordType.UNKNOWN) {
                return null;
            }
            if ((recordTypeFormat == NDEFRecordType.NFC_FORUM_RTD)
                    && recordTypeName.startsWith("urn:nfc:wkt:")) //$NON-NLS-1$
            {
                return recordTypeName.substring("urn:nfc:wkt:".length()); //$NON-NLS-1$
            } else if ((recordTypeFormat == NDEFRecordType.EXTERNAL_RTD)
                    && recordTypeName.startsWith("urn:nfc:ext:")) //$NON-NLS-1$
            {
                return recordTypeName.substring("urn:nfc:ext:".length()); //$NON-NLS-1$
            } else {
                return recordTypeName;
            }
        } else {
            return null;
        }
    }

    /**
     * Encodes the prefix-stripped name with String.getBytes, the platform default charset; EMPTY,
     * UNKNOWN and a missing name all give null.
     */
    public byte[] getNameAsBytes() {
        if ((getFormat() != NDEFRecordType.EMPTY)
                && (getFormat() != NDEFRecordType.UNKNOWN)) {
            if (recordTypeName != null) {
                return getName().getBytes();
            } else {
                return null;
            }
        } else {
            return null;
        }

    }

    public int hashCode() {
        String name = getName();
        if (name != null) {
            // The hash comes from the prefix-stripped name in the form that equals compares:
            // MIME names without parameters and external names in lower case, URIs normalised.
            // With no name, it comes from the format.
            if (recordTypeFormat == NDEFRecordType.MIME) {
                // For example "Text/Plain; q=1" hashes as "text/plain", the same as "text/plain".
                int sep = name.indexOf(';');
                name = ((sep != -1) ? name.substring(0, sep) : name).toLowerCase();
            } else if (recordTypeFormat == NDEFRecordType.URI) {
                name = convertReservedCharsToUpper(getNormalisedURI(getBaseFormOfRTDURI(name)));
            } else if (recordTypeFormat == NDEFRecordType.EXTERNAL_RTD) {
                name = name.toLowerCase();
            }
            return name.hashCode();
        } else {
            return recordTypeFormat;
        }
    }

    /**
     * Each '/', '?' or '#' becomes a three-character escape, so the result grows by two characters
     * per match: "a/b?c" (5 characters, 2 matches) becomes the 9 characters "a%2Fb%3Fc". Names
     * with none of them come back unchanged.
     */
    private String getBaseFormOfRTDURI(String url) {
        char[] urlChar = url.toCharArray();
        char[] baseUrl;
        int baseurlLen = 0;
        int count;
        int noOfForwardSlashes;

        if ((url.indexOf('/') == -1) && (url.indexOf('?') == -1) && (url.indexOf('#') == -1)) {
            return url;
        }

        count = 0;
        for (int i = 0; i < url.length(); i++) {
            if (('/' == urlChar[i]) || ('?' == urlChar[i]) || ('#' == urlChar[i])) {
                count++;
            }
        }
        noOfForwardSlashes = count;

        baseurlLen = url.length() + (noOfForwardSlashes * 2);
        baseUrl = new char[baseurlLen];

        count = 0;
        for (int i = 0; i < url.length(); i++) {

            if ('/' == urlChar[i]) {
                baseUrl[count++] = '%';
                baseUrl[count++] = '2';
                baseUrl[count++] = 'F';
            } else if ('#' == urlChar[i]) {
                baseUrl[count++] = '%';
                baseUrl[count++] = '2';
                baseUrl[count++] = '3';
            } else if ('?' == urlChar[i]) {
                baseUrl[count++] = '%';
                baseUrl[count++] = '3';
                baseUrl[count++] = 'F';
            } else {
                baseUrl[count++] = urlChar[i];
            }

        }
        return new String(baseUrl);
    }

    /**
     * "HTTP:%2F%2FExample.com" becomes "http:%2F%2Fexample.com". The empty string stays as it is.
     */
    private String getNormalisedURI(String normalisedUrlStr) {
        // The empty check comes first because both scans below read from index 0 onward.
        if (normalisedUrlStr.length() == 0) {
            return normalisedUrlStr;
        }

        char[] normalisedUrl;
        normalisedUrl = normalisedUrlStr.toCharArray();
        int AsciiDiff = ('a' - 'A');
        int i;

        DiscoveryManagerImpl.printDebug(" before normalising = " + normalisedUrlStr); //$NON-NLS-1$
        // Scheme should be transform into lowercase.
        for (i = 0; normalisedUrl[i] != ':' && i != normalisedUrlStr.length() - 1; i++) {

            // Lowercases the letters up to the first ':'. A name with no ':' has no scheme.
            if ((normalisedUrl[i] >= 'A') && (normalisedUrl[i] <= 'Z') && (normalisedUrlStr.indexOf(':') != -1)) {
                normalisedUrl[i] += AsciiDiff;
            }
        }
        DiscoveryManagerImpl.printDebug(" before normalising = " + new String(normalisedUrl) + " index = " + i); //$NON-NLS-1$ //$NON-NLS-2$
        // Host part of URI.
        for (; (normalisedUrl[i] != '.') && !((normalisedUrl[i] == 'F') && (i + 1 < normalisedUrl.length) && (normalisedUrl[i + 1] != '%')); i++) {
            if (i == normalisedUrlStr.length() - 1) {
                break;
            }
        }
        DiscoveryManagerImpl.printDebug(" before normalising = " + new String(normalisedUrl) + " index = " + i); //$NON-NLS-1$ //$NON-NLS-2$

        // When the host scan reached the last index, nothing after the scheme is lowercased.
        if (i != normalisedUrlStr.length() - 1) {
            // Lowercases from the next character up to a '%', ':' or '.', so only the text before
            // the first '.' changes: "http:%2F%2FExample.COM" becomes "http:%2F%2Fexample.COM".
            int j = i + 1;
            for (j = i + 1; (normalisedUrl[j] != '%') && (normalisedUrl[j] != ':')
                    && (normalisedUrl[j] != '.'); j++) {
                if ((normalisedUrl[j] >= 'A') && (normalisedUrl[j] <= 'Z')) {
                    normalisedUrl[j] += AsciiDiff;
                }
                if (j == normalisedUrlStr.length() - 1) {
                    break;
                }
            }
            DiscoveryManagerImpl.printDebug(" after normalising = " + new String(normalisedUrl) + " index = " + j); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return new String(normalisedUrl);
    }

    /**
     * For example "a%2fb" becomes "a%2Fb"; letters outside escapes keep their case.
     */
    private String convertReservedCharsToUpper(String baseUrlStr) {
        char[] baseUrl;
        baseUrl = baseUrlStr.toCharArray();
        int AsciiDiff = ('a' - 'A');

        // Uppercases the two characters after each '%', as far as the string goes.
        for (int i = 0; i < baseUrl.length; i++) {
            if (baseUrl[i] == '%') {
                for (int k = i + 1; (k <= i + 2) && (k < baseUrl.length); k++) {
                    if ((baseUrl[k] >= 'a') && (baseUrl[k] <= 'z')) {
                        baseUrl[k] -= AsciiDiff;
                    }
                }
            }
        }
        return new String(baseUrl);
    }

}
