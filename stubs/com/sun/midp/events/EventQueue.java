/*
 * Stand-in for the platform's EventQueue (MIDP runtime): one queue that hands each posted event
 * at once to the listener registered for its type, and drops it when there is none.
 */
package com.sun.midp.events;

import com.sun.midp.security.SecurityToken;

import java.util.Hashtable;

public class EventQueue {

    private static final EventQueue queue = new EventQueue();

    private final Hashtable listeners = new Hashtable();

    public static EventQueue getEventQueue(SecurityToken token) {
        return queue;
    }

    public void registerEventListener(int type, EventListener listener) {
        listeners.put(Integer.valueOf(type), listener);
    }

    public void post(Event event) {
        EventListener listener = (EventListener) listeners.get(Integer.valueOf(event.getType()));
        if (listener != null && listener.preprocess(event, null)) {
            listener.process(event);
        }
    }
}
