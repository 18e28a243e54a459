/*
 * Stand-in for the device: the NFC controller, the tag or card in its field, and the native layer
 * behind the project's native methods. It keeps what each detection carries under a new handle,
 * posts the native event to the EventQueue, and answers the calls that read it back. The card
 * answers each command with the command's bytes followed by the status word 90 00; the plain tag
 * answers each command with a copy of the command's bytes.
 */
package com.sun.midp.nfc;

import com.samsung.contactlessImpl.DiscoveryManagerImpl;
import com.sun.midp.events.EventQueue;
import com.sun.midp.events.NativeEvent;
import com.sun.midp.security.SecurityToken;

import java.util.Hashtable;

import javax.microedition.contactless.ndef.NDEFMessage;
import javax.microedition.contactless.ndef.NDEFRecord;
import javax.microedition.contactless.ndef.NDEFRecordType;

public class NFCDevice {

    private static final int NDEF_RECORD_EVENT = 64;
    private static final int TARGET_EVENT = 65;
    private static final int TRANSACTION_EVENT = 66;

    private static int lastHandle = 0;
    private static final Hashtable eventData = new Hashtable();
    private static byte[] cardAnswer = new byte[0];

    private static synchronized int newHandle(Object data) {
        lastHandle++;
        if (data != null) {
            eventData.put(Integer.valueOf(lastHandle), data);
        }
        return lastHandle;
    }

    private static Object dataOf(int handle) {
        return eventData.get(Integer.valueOf(handle));
    }

    private static void post(NativeEvent event) {
        EventQueue.getEventQueue(new SecurityToken()).post(event);
    }

    /** A target enters the field: one target under a new handle. */
    public static void detectTarget() {
        NativeEvent event = new NativeEvent(TARGET_EVENT);
        event.intParam1 = newHandle(null);
        event.intParam2 = 1;
        post(event);
    }

    /** An external reader starts a transaction on slot 0 with an AID in dotted hex. */
    public static void detectTransaction(String aid) {
        byte[] parsed = new byte[aid.length()];
        byte[] aidBytes = new byte[DiscoveryManagerImpl.parseDottedBytes(aid, parsed, 0)];
        System.arraycopy(parsed, 0, aidBytes, 0, aidBytes.length);
        NativeEvent event = new NativeEvent(TRANSACTION_EVENT);
        event.intParam1 = newHandle(aidBytes);
        event.intParam2 = 0;
        event.intParam3 = aidBytes.length;
        event.stringParam1 = aid;
        post(event);
    }

    /** An NDEF record of the given format and type name is read from a tag. */
    public static void detectNDEFRecord(int format, String type) {
        NativeEvent event = new NativeEvent(NDEF_RECORD_EVENT);
        event.intParam1 = newHandle(new NDEFRecordType(format, type));
        event.intParam2 = event.intParam1;
        post(event);
    }

    /** Copies the AID bytes of a transaction event into buf. */
    public static void getBytesFromEventData(int handle, byte[] buf) {
        byte[] aidBytes = (byte[]) dataOf(handle);
        System.arraycopy(aidBytes, 0, buf, 0, buf.length);
    }

    /** Puts the type name of an NDEF record event into name[0] and returns its format. */
    public static int setRecordTypeNameAndFormat(int handle, String[] name) {
        NDEFRecordType type = (NDEFRecordType) dataOf(handle);
        name[0] = type.getName();
        return type.getFormat();
    }

    /** Appends the record of an NDEF record event, with no ID and no payload, to message. */
    public static void setNativeMessageHandle(int handle, NDEFMessage message) {
        message.appendRecord(new NDEFRecord((NDEFRecordType) dataOf(handle), null, null));
    }

    /** Sends a command to the card and returns the length of its answer. */
    public static int exchangeData(int handle, byte[] command) {
        byte[] answer = new byte[command.length + 2];
        System.arraycopy(command, 0, answer, 0, command.length);
        answer[command.length] = (byte) 0x90;
        answer[command.length + 1] = 0x00;
        cardAnswer = answer;
        return answer.length;
    }

    /** Sends a command to the plain tag and returns its answer. */
    public static byte[] transceiveTag(byte[] command) {
        byte[] answer = new byte[command.length];
        System.arraycopy(command, 0, answer, 0, command.length);
        return answer;
    }

    /** Copies the card's last answer into buf. */
    public static void retrieveExchangedData(byte[] buf) {
        System.arraycopy(cardAnswer, 0, buf, 0, buf.length);
    }
}
