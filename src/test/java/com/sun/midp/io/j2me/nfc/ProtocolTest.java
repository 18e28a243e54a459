/*
 * Opens connections through the nfc Protocol's openPrim and checks four things: which connection
 * class each name prefix gives, how a plain tag's transceive answers, that closed connections
 * throw IOException, and what the ISO 14443 card returns for an exchange. The expected answers
 * come from the NFCDevice stub: the plain tag echoes each command, and the card echoes it followed
 * by the status word 90 00.
 */
package com.sun.midp.io.j2me.nfc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.contactless.ContactlessException;
import javax.microedition.contactless.ndef.NDEFMessage;
import javax.microedition.contactless.ndef.NDEFRecord;
import javax.microedition.contactless.ndef.NDEFRecordType;
import javax.microedition.contactless.ndef.NDEFTagConnection;
import javax.microedition.contactless.rf.PlainTagConnection;
import javax.microedition.contactless.sc.ISO14443Connection;
import javax.microedition.io.Connection;

import org.junit.Test;

/**
 * The nfc protocol: the connections that openPrim gives and what they accept.
 */
public class ProtocolTest {

    /**
     * Mode 3 is Connector.READ_WRITE, and timeouts are off; only the name decides which connection
     * comes back.
     */
    private static Connection open(String name) throws IOException {
        return new Protocol().openPrim(name, 3, false);
    }

    @Test
    public void openPrimGivesTheConnectionOfItsName() throws Exception {
        // The text before the first semicolon picks the class, so ndef, rf and sc each give their
        // own implementation.
        assertTrue(open("ndef;type=Mifare 1K;uid=04E2A521C00280") instanceof NDEFTagConnectionImpl);
        assertTrue(open("rf;type=Mifare 1K;uid=04E2A522C00281") instanceof PlainTagConnectionImpl);
        assertTrue(open("sc;target=AA:00") instanceof ISO14443ConnectionImpl);
        try {
            // A prefix that is none of the three is expected to throw IllegalArgumentException,
            // not IOException.
            open("visual;type=qr");
            fail("unknown connection name");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void transceiveAnswersEachCommandAndRefusesBadInput() throws Exception {
        PlainTagConnection rf = (PlainTagConnection) open("rf;type=Mifare 1K;uid=04E2A522C00281");
        Vector commands = new Vector();
        commands.addElement("read");
        // Each answer keeps its command's position, so the String answers with its getBytes and
        // the byte[] with an equal copy.
        commands.addElement(new byte[] { 0x30, 0x04 });
        Vector responses = rf.transceive(commands);
        assertEquals(2, responses.size());
        assertArrayEquals("read".getBytes(), (byte[]) responses.elementAt(0));
        assertArrayEquals(new byte[] { 0x30, 0x04 }, (byte[]) responses.elementAt(1));
        try {
            // An empty vector is refused with ContactlessException rather than answered with an
            // empty vector.
            rf.transceive(new Vector());
            fail("empty vector");
        } catch (ContactlessException expected) {
        }
        // The vector still holds the two valid commands, so one bad element must make the whole
        // call fail.
        commands.addElement(Integer.valueOf(3));
        try {
            rf.transceive(commands);
            fail("command neither String nor byte[]");
        } catch (ContactlessException expected) {
        }
    }

    @Test
    public void closedConnectionsRefuseWork() throws Exception {
        NDEFTagConnection ndef = (NDEFTagConnection) open("ndef;type=Mifare 1K;uid=04E2A521C00280");
        PlainTagConnection rf = (PlainTagConnection) open("rf;type=Mifare 1K;uid=04E2A522C00281");
        ISO14443Connection sc = (ISO14443Connection) open("sc;target=AA:00");
        // All three are closed before any call, so each call below depends only on its own closed
        // check.
        ndef.close();
        rf.close();
        sc.close();

        Vector commands = new Vector();
        commands.addElement("read");
        // The message is well formed, so the expected IOException comes from the close and not
        // from the message.
        NDEFMessage message = new NDEFMessage(new NDEFRecord[] {
                new NDEFRecord(new NDEFRecordType(NDEFRecordType.MIME, "text/plain"), null, "hi".getBytes()) });
        try {
            ndef.writeNDEF(message);
            fail("writeNDEF after close");
        } catch (IOException expected) {
        }
        try {
            rf.transceive(commands);
            fail("transceive after close");
        } catch (IOException expected) {
        }
        try {
            sc.exchangeData(new byte[] { 0x00, (byte) 0xA4 });
            fail("exchangeData after close");
        } catch (IOException expected) {
        }
    }

    @Test
    public void iso14443ExchangeGivesTheCardsAnswer() throws Exception {
        ISO14443Connection sc = (ISO14443Connection) open("sc;target=AA:00");
        // The stub card echoes the command and appends 90 00, so two bytes in give four bytes out.
        assertArrayEquals(new byte[] { 0x00, (byte) 0xA4, (byte) 0x90, 0x00 },
                sc.exchangeData(new byte[] { 0x00, (byte) 0xA4 }));
        try {
            // Null and empty are told apart: null throws NullPointerException and an empty array
            // throws IllegalArgumentException.
            sc.exchangeData(null);
            fail("null data");
        } catch (NullPointerException expected) {
        }
        try {
            sc.exchangeData(new byte[0]);
            fail("empty data");
        } catch (IllegalArgumentException expected) {
        }
    }
}
