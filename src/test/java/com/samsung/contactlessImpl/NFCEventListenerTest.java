/*
 * Injects target, record and transaction events through the JSR257Test hooks and logs what the
 * listeners registered on the shared DiscoveryManager receive. The asserts run straight after each
 * injection, so the hooks are expected to deliver before returning. JUnit builds a new instance
 * per test method, so each test gets a fresh calls Vector. Each test removes its listeners in
 * finally so the singleton carries none into other tests. The assertions pin down dispatch rules:
 * NDEF_TAG before RFID_TAG, matching by record type, and the newest transaction listener first.
 */
package com.samsung.contactlessImpl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.samsung.contactless.ExtendedTransactionListener;
import com.samsung.contactlessTest.JSR257Test;

import java.util.Vector;

import javax.microedition.contactless.DiscoveryManager;
import javax.microedition.contactless.TargetListener;
import javax.microedition.contactless.TargetProperties;
import javax.microedition.contactless.TargetType;
import javax.microedition.contactless.TransactionListener;
import javax.microedition.contactless.ndef.NDEFMessage;
import javax.microedition.contactless.ndef.NDEFRecordListener;
import javax.microedition.contactless.ndef.NDEFRecordType;

import org.junit.Test;

/**
 * Native events injected through the test hooks reach the listeners registered with
 * DiscoveryManager.
 */
public class NFCEventListenerTest {

    private final DiscoveryManager manager = DiscoveryManager.getInstance();
    /**
     * Log of callbacks in arrival order, checked with toString or by index.
     */
    private final Vector calls = new Vector();

    private TargetListener targetListener(final String name) {
        return new TargetListener() {
            public void targetDetected(TargetProperties[] properties) {
                calls.addElement(name);
            }
        };
    }

    @Test
    public void injectedTargetReachesNdefListenerElseRfidListener() throws Exception {
        TargetListener ndef = targetListener("ndef");
        TargetListener rfid = targetListener("rfid");
        manager.addTargetListener(ndef, TargetType.NDEF_TAG);
        manager.addTargetListener(rfid, TargetType.RFID_TAG);
        try {
            // With both listeners registered, the NDEF tag goes only to the NDEF_TAG listener.
            JSR257Test.injectTargetDetectedEvent(new int[] { JSR257Test.NDEF_TAG });
            manager.removeTargetListener(ndef, TargetType.NDEF_TAG);
            // The same event, after that listener is removed, reaches the RFID_TAG listener
            // instead, giving [ndef, rfid].
            JSR257Test.injectTargetDetectedEvent(new int[] { JSR257Test.NDEF_TAG });
            assertEquals("[ndef, rfid]", calls.toString());
        } finally {
            manager.removeTargetListener(ndef, TargetType.NDEF_TAG);
            manager.removeTargetListener(rfid, TargetType.RFID_TAG);
        }
    }

    @Test
    public void injectedRecordReachesOnlyTheListenerOfItsType() throws Exception {
        NDEFRecordType uriType = new NDEFRecordType(NDEFRecordType.URI, "http://example.com/a");
        NDEFRecordType textType = new NDEFRecordType(NDEFRecordType.MIME, "text/plain");
        NDEFRecordListener uri = new NDEFRecordListener() {
            public void recordDetected(NDEFMessage message) {
                calls.addElement(message);
            }
        };
        NDEFRecordListener text = new NDEFRecordListener() {
            public void recordDetected(NDEFMessage message) {
                calls.addElement("text");
            }
        };
        manager.addNDEFRecordListener(uri, uriType);
        manager.addNDEFRecordListener(text, textType);
        try {
            JSR257Test.injectNDEFRecordDetectedEvent(NDEFRecordType.URI, "http://example.com/a");
            // A size of 1 shows the text/plain listener was not called.
            assertEquals(1, calls.size());
            NDEFMessage message = (NDEFMessage) calls.elementAt(0);
            assertEquals(1, message.getNumberOfRecords());
            assertEquals(uriType, message.getRecord(0).getRecordType());
            // The injected record carries only a type and no payload.
            assertNull(message.getRecord(0).getPayload());
        } finally {
            manager.removeNDEFRecordListener(uri, uriType);
            manager.removeNDEFRecordListener(text, textType);
        }
    }

    @Test
    public void injectedTransactionReachesListenersLastRegisteredFirst() throws Exception {
        TransactionListener plain = new TransactionListener() {
            public void externalReaderDetected(byte slot) {
                calls.addElement("plain " + slot);
            }
        };
        ExtendedTransactionListener extended = new ExtendedTransactionListener() {
            public void externalReaderDetected(byte slot) {
                calls.addElement("extended without AID");
            }

            public void externalReaderDetected(byte slot, byte[] aid, byte[] data) {
                calls.addElement(aid);
                calls.addElement(data);
            }
        };
        manager.addTransactionListener(plain);
        // Registered after plain, so it is expected to be called first.
        manager.addTransactionListener(extended);
        try {
            JSR257Test.injectTransactionDetectedEvent("A0.00.00.00.03");
            // Three entries: AID, data, then the plain slot. The extended listener's slot-only
            // method must not run.
            assertEquals(3, calls.size());
            assertArrayEquals(new byte[] { (byte) 0xA0, 0, 0, 0, 3 }, (byte[]) calls.elementAt(0));
            // No data is injected, so the data argument is null.
            assertNull(calls.elementAt(1));
            // The plain listener receives slot 0.
            assertEquals("plain 0", calls.elementAt(2));
        } finally {
            manager.removeTransactionListener(plain);
            manager.removeTransactionListener(extended);
        }
    }
}
