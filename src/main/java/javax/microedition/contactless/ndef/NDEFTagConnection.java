/*
 * Connection for reading a target's whole NDEF message and writing one back; the socket test
 * checks that a write reaches the socket.
 */
package javax.microedition.contactless.ndef;

import java.io.IOException;

import javax.microedition.contactless.ContactlessException;
import javax.microedition.contactless.TagConnection;

/**
 * Connection to a tag that holds NDEF data.
 */
public interface NDEFTagConnection extends TagConnection {

    public NDEFMessage readNDEF() throws ContactlessException, IOException;

    public void writeNDEF(NDEFMessage message) throws ContactlessException, IOException;
}
