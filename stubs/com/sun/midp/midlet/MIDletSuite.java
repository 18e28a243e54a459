/*
 * Stand-in for the platform's MIDletSuite (MIDP runtime).
 */
package com.sun.midp.midlet;

public interface MIDletSuite {

    /** Throws SecurityException when the suite may not use the permission. */
    void checkForPermission(int permission);
}
