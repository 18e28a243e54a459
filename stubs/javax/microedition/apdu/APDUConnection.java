/*
 * Stand-in for the platform's APDUConnection (SATSA): the project only stores one.
 */
package javax.microedition.apdu;

import javax.microedition.io.Connection;

public interface APDUConnection extends Connection {
}
