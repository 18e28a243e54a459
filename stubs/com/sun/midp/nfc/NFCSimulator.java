/*
 * Stand-in for the NFC simulator tool: drives the socket that DiscoveryManagerImpl listens on.
 * Sends each line of standard input (UTF-8) as one message, prints each message it receives, and
 * once its input ends keeps printing what arrives for two seconds, then closes.
 * Usage: NFCSimulator [port], 2004 when none is given.
 */
package com.sun.midp.nfc;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;

public class NFCSimulator {

    public static void main(String[] args) throws Exception {
        int port = (args.length > 0) ? Integer.parseInt(args[0]) : 2004;
        final PrintStream console = new PrintStream(System.out, true, "UTF-8");
        Socket socket = new Socket("127.0.0.1", port);
        final DataInputStream in = new DataInputStream(socket.getInputStream());
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());

        Thread receiver = new Thread() {
            public void run() {
                try {
                    while (true) {
                        console.println("received: " + in.readUTF());
                    }
                } catch (IOException e) {
                    // the connection is closed
                }
            }
        };
        receiver.setDaemon(true);
        receiver.start();

        BufferedReader lines = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line = lines.readLine(); line != null; line = lines.readLine()) {
            out.writeUTF(line);
            out.flush();
            console.println("sent: " + line);
        }
        Thread.sleep(2000);
        socket.close();
    }
}
