/*
 * Stand-in for the platform's Event (MIDP runtime): an event of a type.
 */
package com.sun.midp.events;

public class Event {

    private final int type;

    public Event(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
