package javax.microedition.contactless;

import java.io.IOException;

/**
 * Thrown when a contactless operation is not supported or fails.
 */
public class ContactlessException extends IOException {

    public ContactlessException() {
        super();
    }

    public ContactlessException(String message) {
        super(message);
    }
}
