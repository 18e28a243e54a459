/*
 * Stand-in for the platform's ProtocolPush (MIDP runtime): the base of a protocol's push
 * registration checks.
 */
package com.sun.midp.io.j2me.push;

import com.sun.midp.midlet.MIDletSuite;

import java.io.IOException;

public abstract class ProtocolPush {

    protected abstract ProtocolPush getInstance();

    public abstract void checkRegistration(String protocol, String midlet, String filter);

    public abstract void registerConnection(MIDletSuite midletSuite, String connection,
            String midlet, String filter)
            throws IllegalArgumentException, IOException, ClassNotFoundException;

    /**
     * Accepts an IP address filter: dot-separated parts made of digits and the wildcards * and ?.
     *
     * @throws IllegalArgumentException for any other filter
     */
    protected void checkIIPFilter(String filter) {
        String[] parts = filter.split("\\.", -1);
        for (int i = 0; i < parts.length; i++) {
            if (!parts[i].matches("[0-9*?]+")) {
                throw new IllegalArgumentException("Invalid filter: " + filter);
            }
        }
    }
}
