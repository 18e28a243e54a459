package javax.microedition.contactless;

import javax.microedition.io.Connection;

/**
 * Base of the connections to a contactless target.
 */
public interface TagConnection extends Connection {
}
