/*
 * Connection that sends a Vector of commands to a plain RFID tag and returns a Vector.
 */
package javax.microedition.contactless.rf;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.contactless.ContactlessException;
import javax.microedition.contactless.TagConnection;

/**
 * Connection to a plain RFID tag.
 */
public interface PlainTagConnection extends TagConnection {

    public Vector transceive(Vector commands) throws ContactlessException, IOException;
}
