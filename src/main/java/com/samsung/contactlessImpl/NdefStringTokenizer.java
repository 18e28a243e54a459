package com.samsung.contactlessImpl;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Splits a string into tokens by a set of delimiter characters. A run of adjacent delimiters
 * separates tokens without yielding empty ones. Example: "a,,b" with "," gives "a", "b"; with
 * retDelims true it gives "a", ",", ",", "b".
 */
public class NdefStringTokenizer implements Enumeration {
    /** length of str. */
    private final int len;

    /** the string to be scanned. */
    private final String str;

    /** the delimiters. */
    private String delim;

    /** flag indicating whether to return the delimiters as well. */
    private final boolean retDelims;

    /** current scanning offset. */
    private int pos;

    /**
     * Initializes a new instance of <code>NdefStringTokenizer</code> for the
     * specified <code>String</code> that parses it using the default delimiter
     * set, which is <code>" \t\n\r\f"</code>. The delimiter characters are
     * discarded.
     * 
     * @param input
     *            the string to be parsed using the default delimiter set
     */
    public NdefStringTokenizer(final String input) {
        this(input, " \t\n\r\f", false);
    } // end NdefStringTokenizer (constructor)

    /**
     * Initializes a new instance of <code>NdefStringTokenizer</code> for the
     * specified <code>String</code> that parses it using the supplied delimiter
     * set. The delimiter characters are discarded.
     * 
     * @param input
     *            the <code>String</code> to parse with the supplied delimiter
     *            set
     * @param delim
     *            the set of delimiters to use
     */
    public NdefStringTokenizer(final String input, final String delim) {
        this(input, delim, false);
    } // end NdefStringTokenizer (constructor)

    /**
     * Initializes a new instance of <code>NdefStringTokenizer</code> using the
     * specified string that parses it using the specified delimiter set. If the
     * <code>retDel</code> flag is set to <code>true</code>, then the
     * delimiter characters are also returned as tokens.
     * 
     * @param str
     *            the string to parse
     * @param delim
     *            the delimiter set to use
     * @param retDel
     *            the flag indicating whether to return the delimiters as tokens
     */
    public NdefStringTokenizer(final String str, final String delim,
            final boolean retDel) {
        // str must not be null, since its length is read here. The length is cached because str
        // never changes.
        this.len = str.length();
        this.str = str;

        this.delim = delim;
        this.retDelims = retDel;
        this.pos = 0;

    } // end NdefStringTokenizer (constructor)

    /**
     * Tests whether on not there are more tokens which can be retrieved from
     * the <code>String</code> using this <code>NdefStringTokenizer</code>
     * 
     * @return <code>true</code> if another token exists; <code>false</code> if
     *         no more tokens exist
     */
    public boolean hasMoreTokens() {
        // Besides testing, this moves pos past leading delimiters. With retDelims those delimiters
        // are tokens themselves, so any remaining character counts.
        if ((!this.retDelims)) {
            while ((this.pos < this.len)
                    && (this.delim.indexOf(this.str.charAt(this.pos)) >= 0)) {
                this.pos++;
            } // end while
        } // end if
        return (this.pos < this.len);
    } // end hasMoreTokens

    /**
     * Returns the next token from this <code>NdefStringTokenizer</code>,
     * respecting the specified delimiter set.
     * 
     * @return the next token using the specified delimiter set.
     * @exception NoSuchElementException
     *                if there are no more tokens
     */
    public String nextToken(final String pDelims)
            throws NoSuchElementException {
        // The new delimiter set replaces the old one for all later calls, not just this token.
        this.delim = pDelims;
        return nextToken();
    } // end nextToken(String)

    /**
     * Returns the next token from this <code>NdefStringTokenizer</code>.
     * 
     * @return the next token
     * @exception NoSuchElementException
     *                if there are no more tokens
     */
    public String nextToken() throws NoSuchElementException {
        if ((this.pos < this.len)
                && (delim.indexOf(this.str.charAt(this.pos)) >= 0)) {
            // A delimiter is returned as a one-character token.
            if (this.retDelims) {
                return this.str.substring(this.pos, ++this.pos);
            } // end if
            // Skips the whole delimiter run. Trailing delimiters leave pos at len, which leads to
            // the exception below.
            while ((++this.pos < this.len)
                    && (this.delim.indexOf(this.str.charAt(this.pos)) >= 0))
                ; // end while
        } // end if

        if (this.pos < this.len) {
            final int start = this.pos;
            while ((++this.pos < this.len)
                    && (this.delim.indexOf(this.str.charAt(this.pos)) < 0))
                ; // end while
            return this.str.substring(start, this.pos);
        } // end if
        throw new NoSuchElementException();
    } // end nextToken

    /**
     * Tests whether there are more elements in the string tokenizer.
     * 
     * @return <code>true</code> if more elements exist in the
     *         <code>NdefStringTokenizer</code>; <code>false</code> if no more
     *         elements exist
     */
    public boolean hasMoreElements() {
        return hasMoreTokens();
    } // end hasMoreElements

    /**
     * Returns the next element from the <code>NdefStringTokenizer</code>. When
     * returning elements as <code>Object</code>s, the delimiters take the form
     * of <code>String</code>s.
     * 
     * @return the next element
     * @exception NoSuchElementException
     *                if there are no more tokens
     */
    public Object nextElement() throws NoSuchElementException {
        return nextToken();
    } // end nextElement

    /**
     * Returns the count of tokens based on the defined <code>delim</code>.
     * 
     * @return the token count
     */
    public int countTokens() {
        int tokenCount = 0;
        int delimCount = 0;
        boolean inToken = false;
        // Counts from the current position without moving it. For "a,,b" with "," this gives 2
        // tokens and 2 delimiters, so 4 with retDelims.
        for (int offset = this.pos; offset < this.len;) {
            if (this.delim.indexOf(this.str.charAt(offset++)) >= 0) {
                if (inToken) {
                    inToken = false;
                    tokenCount++;
                } // end if
                delimCount++;
            } // end if
            else {
                inToken = true;
                while ((offset < this.len)
                        && (this.delim.indexOf(this.str.charAt(offset)) < 0)) {
                    offset++;
                } // end while
            } // end else
        } // end for

        if (inToken) {
            tokenCount++;
        } // end if

        return this.retDelims ? (tokenCount + delimCount) : tokenCount;
    } // end countTokens
} // end NdefStringTokenizer
