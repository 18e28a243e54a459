/*
 * Stand-in for the platform's MIDletStateHandler (MIDP runtime): on a plain JVM the code runs as
 * one trusted suite, which is granted every permission.
 */
package com.sun.midp.midlet;

public class MIDletStateHandler {

    private static final MIDletStateHandler handler = new MIDletStateHandler();

    private static final MIDletSuite trustedSuite = new MIDletSuite() {
        public void checkForPermission(int permission) {
        }
    };

    public static MIDletStateHandler getMidletStateHandler() {
        return handler;
    }

    public MIDletSuite getMIDletSuite() {
        return trustedSuite;
    }
}
