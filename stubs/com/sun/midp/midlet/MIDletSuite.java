/*
 * Stand-in for the platform's MIDletSuite (MIDP runtime).
 */
package com.sun.midp.midlet;

public interface MIDletSuite {
}
