/*
 * Checks that push registration for the nfc protocol accepts an address filter with * and ?
 * wildcards, rejects one with a letter in place of a digit, and accepts registering an ndef:mime
 * connection.
 */
package com.sun.midp.io.j2me.nfc;

import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Push registration checks of the nfc protocol.
 */
public class ProtocolPushImplTest {

    private final ProtocolPushImpl push = new ProtocolPushImpl();

    @Test
    public void registrationChecksTheFilterAndAcceptsNdef() throws Exception {
        push.checkRegistration("nfc", "Reader", "127.0.*.?");
        try {
            push.checkRegistration("nfc", "Reader", "127.0.x.1");
            fail("malformed filter");
        } catch (IllegalArgumentException expected) {
        }
        push.registerConnection(null, "ndef:mime?name=text/plain", "Reader", "*");
    }
}
