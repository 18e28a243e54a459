/*
 * Stand-in for the platform's MIDletStateHandler (MIDP runtime): on a plain JVM no MIDlet suite
 * is running, so getMIDletSuite returns null.
 */
package com.sun.midp.midlet;

public class MIDletStateHandler {

    private static final MIDletStateHandler handler = new MIDletStateHandler();

    public static MIDletStateHandler getMidletStateHandler() {
        return handler;
    }

    public MIDletSuite getMIDletSuite() {
        return null;
    }
}
