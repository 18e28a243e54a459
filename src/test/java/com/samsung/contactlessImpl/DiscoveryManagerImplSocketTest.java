/*
 * Drives DiscoveryManagerImpl through its local socket. connect finds the port through
 * NDEFPort.txt. Tests then send delimited text messages with writeUTF and wait for listener
 * callbacks on blocking queues. An attach message yields a target and, when it carries a record, a
 * record-listener call; a transact message yields transaction calls; writeNDEF on an opened
 * connection sends a message back that the test reads from the socket. All tests share one socket,
 * which is replaced when a test reconnects.
 */
package com.samsung.contactlessImpl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.samsung.contactless.ExtendedTransactionListener;
import com.sun.midp.io.j2me.nfc.Protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.microedition.contactless.DiscoveryManager;
import javax.microedition.contactless.TargetListener;
import javax.microedition.contactless.TargetProperties;
import javax.microedition.contactless.TargetType;
import javax.microedition.contactless.TransactionListener;
import javax.microedition.contactless.ndef.NDEFMessage;
import javax.microedition.contactless.ndef.NDEFRecord;
import javax.microedition.contactless.ndef.NDEFRecordListener;
import javax.microedition.contactless.ndef.NDEFRecordType;
import javax.microedition.contactless.ndef.NDEFTagConnection;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Messages on the socket that DiscoveryManagerImpl listens on. Its thread serves one connection
 * at a time, which the tests here share.
 */
public class DiscoveryManagerImplSocketTest {

    /**
     * The URL an attach carries. It is also what getUrl must return and the prefix of the
     * write-back message.
     */
    private static final String URL = "nfc:ndef;type=Mifare 1K;uid=04E2A521C00280";
    /**
     * An attach carrying one text/plain MIME record whose payload is "hello", with fields
     * separated by ¿.
     */
    private static final String ATTACH = "attach¿" + URL + "¿Mifare 1K¿04E2A521C00280¿1¿MIME¿text/plain¿§¿hello";

    /**
     * Fetched once, though DiscoveryManager hands back the same object on every call anyway.
     */
    private static DiscoveryManager manager;
    private static Socket socket;
    private static DataOutputStream out;
    private static DataInputStream in;

    @BeforeClass
    public static void connect() throws Exception {
        manager = DiscoveryManager.getInstance();
        socket = null;
        // NDEFPort.txt holds the next port once the socket is open, so the open one is one less.
        for (int attempt = 0; socket == null; attempt++) {
            try {
                DataInputStream portFile = new DataInputStream(new FileInputStream("NDEFPort.txt"));
                int port = Integer.parseInt(portFile.readUTF()) - 1;
                portFile.close();
                socket = new Socket("127.0.0.1", port);
            } catch (Exception e) {
                if (attempt == 50) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
        // A five-second read timeout makes in.readUTF fail instead of blocking forever when
        // nothing is written back.
        socket.setSoTimeout(5000);
        out = new DataOutputStream(socket.getOutputStream());
        in = new DataInputStream(socket.getInputStream());
    }

    @AfterClass
    public static void disconnect() throws Exception {
        socket.close();
    }

    /**
     * writeUTF sends a two-byte length followed by modified UTF-8, so each call arrives as one
     * length-framed message.
     */
    private static void send(String message) throws Exception {
        out.writeUTF(message);
        out.flush();
    }

    private static Object next(BlockingQueue queue) throws InterruptedException {
        // Returns null after five seconds, so a missing callback shows up as a failed assertion
        // rather than a hang.
        return queue.poll(5, TimeUnit.SECONDS);
    }

    /** Sends the attach message and returns the target that the NDEF_TAG listener receives. */
    private static TargetProperties attach() throws Exception {
        final BlockingQueue detected = new LinkedBlockingQueue();
        TargetListener listener = new TargetListener() {
            public void targetDetected(TargetProperties[] properties) {
                // Only the first target of each callback is kept.
                detected.add(properties[0]);
            }
        };
        manager.addTargetListener(listener, TargetType.NDEF_TAG);
        try {
            send(ATTACH);
            return (TargetProperties) next(detected);
        } finally {
            // Removed in finally so that attaches in later tests do not feed a queue nobody reads.
            manager.removeTargetListener(listener, TargetType.NDEF_TAG);
        }
    }

    @Test
    public void attachReachesTargetListener() throws Exception {
        // An attach whose field after the UID is 0 and which has no record fields, sent while no
        // NDEF_TAG listener is registered.
        send("attach¿" + URL + "¿Mifare 1K¿04E2A521C00280¿0");
        TargetProperties target = attach();
        // UID, mapping and URL come back exactly as the attach message sent them.
        assertEquals("04E2A521C00280", target.getUid());
        assertEquals("Mifare 1K", target.getMapping());
        assertEquals(URL, target.getUrl());
    }

    @Test
    public void theNextConnectionIsServedWhenOneCloses() throws Exception {
        // Closing lets the server serve the next connection. connect then rereads the port file
        // and replaces the shared socket and streams that later tests use.
        socket.close();
        connect();
        assertEquals("04E2A521C00280", attach().getUid());
    }

    @Test
    public void attachReachesOnlyTheRecordListenerOfItsType() throws Exception {
        final BlockingQueue text = new LinkedBlockingQueue();
        final BlockingQueue other = new LinkedBlockingQueue();
        NDEFRecordType textType = new NDEFRecordType(NDEFRecordType.MIME, "text/plain");
        NDEFRecordType otherType = new NDEFRecordType(NDEFRecordType.MIME, "image/png");
        NDEFRecordListener textListener = new NDEFRecordListener() {
            public void recordDetected(NDEFMessage message) {
                text.add(message);
            }
        };
        NDEFRecordListener otherListener = new NDEFRecordListener() {
            public void recordDetected(NDEFMessage message) {
                other.add(message);
            }
        };
        manager.addNDEFRecordListener(textListener, textType);
        manager.addNDEFRecordListener(otherListener, otherType);
        try {
            send(ATTACH);
            NDEFMessage message = (NDEFMessage) next(text);
            assertEquals("hello", new String(message.getRecord(0).getPayload()));
            // Checked once the text message has arrived: the image/png listener must not have been
            // called.
            assertTrue(other.isEmpty());
        } finally {
            manager.removeNDEFRecordListener(textListener, textType);
            manager.removeNDEFRecordListener(otherListener, otherType);
        }
    }

    @Test
    public void transactReachesPlainAndExtendedListeners() throws Exception {
        final BlockingQueue plain = new LinkedBlockingQueue();
        final BlockingQueue extended = new LinkedBlockingQueue();
        TransactionListener plainListener = new TransactionListener() {
            public void externalReaderDetected(byte slot) {
                plain.add(Byte.valueOf(slot));
            }
        };
        ExtendedTransactionListener extendedListener = new ExtendedTransactionListener() {
            public void externalReaderDetected(byte slot) {
                extended.add("plain call");
            }

            public void externalReaderDetected(byte slot, byte[] aid, byte[] data) {
                extended.add(new Object[] { Byte.valueOf(slot), aid, data });
            }
        };
        manager.addTransactionListener(plainListener);
        manager.addTransactionListener(extendedListener);
        try {
            // Fields are slot 2, the AID as dot-separated hex bytes, and the data "paid".
            send("transact¿2¿A0.00.00.00.03¿paid");
            assertEquals(Byte.valueOf((byte) 2), next(plain));
            // The extended listener must get the three-argument call. Had it received the
            // slot-only one, the queue would hold a String and this cast would throw.
            Object[] call = (Object[]) next(extended);
            assertEquals(Byte.valueOf((byte) 2), call[0]);
            // A0.00.00.00.03 parses to these five bytes.
            assertArrayEquals(new byte[] { (byte) 0xA0, 0, 0, 0, 3 }, (byte[]) call[1]);
            assertArrayEquals("paid".getBytes(), (byte[]) call[2]);
        } finally {
            manager.removeTransactionListener(plainListener);
            manager.removeTransactionListener(extendedListener);
        }
    }

    @Test
    public void ndefConnectionReadsTheAttachedMessageAndWritesToTheSocket() throws Exception {
        TargetProperties target = attach();
        NDEFTagConnection connection = (NDEFTagConnection) new Protocol()
                .openPrim(target.getUrl().substring("nfc:".length()), 3, false);
        NDEFMessage message = connection.readNDEF();
        NDEFRecord record = message.getRecord(0);
        assertEquals("text/plain", record.getRecordType().getName());
        assertEquals("hello", new String(record.getPayload()));

        connection.writeNDEF(message);
        // The write-back repeats the attach layout but gives the format as its number, 2 for MIME,
        // instead of the name.
        assertEquals(URL + "¿Mifare 1K¿04E2A521C00280¿1¿2¿text/plain¿§¿hello", in.readUTF());
        connection.close();
    }
}
