/*
 * Stand-in for the platform's NativeEvent (MIDP runtime): an event with the parameters that the
 * native layer fills.
 */
package com.sun.midp.events;

public class NativeEvent extends Event {

    public int intParam1;
    public int intParam2;
    public int intParam3;
    public String stringParam1;

    public NativeEvent(int type) {
        super(type);
    }
}
