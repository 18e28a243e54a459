/*
 * Stand-in for the platform's storage RandomAccessStream (MIDP runtime): names are files relative
 * to the working directory; mode 1 reads, mode 2 writes, creating or replacing the file.
 */
package com.sun.midp.io.j2me.storage;

import com.sun.midp.security.SecurityToken;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RandomAccessStream {

    private InputStream in;
    private OutputStream out;

    /**
     * Unlike the platform's class, which checks the caller's token, this stub ignores it.
     */
    public RandomAccessStream(SecurityToken token) {
    }

    public void connect(String name, int mode) throws IOException {
        disconnect();
        if (mode == 1) {
            in = new FileInputStream(name);
        } else {
            out = new FileOutputStream(name);
        }
    }

    public DataInputStream openDataInputStream() {
        return new DataInputStream(in);
    }

    public DataOutputStream openDataOutputStream() {
        return new DataOutputStream(out);
    }

    public void disconnect() throws IOException {
        if (in != null) {
            in.close();
            in = null;
        }
        if (out != null) {
            out.close();
            out = null;
        }
    }

    public void close() throws IOException {
        disconnect();
    }
}
