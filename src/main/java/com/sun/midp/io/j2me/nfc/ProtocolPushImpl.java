package com.sun.midp.io.j2me.nfc;

import com.sun.midp.io.j2me.push.ProtocolPush;
import com.sun.midp.midlet.MIDletSuite;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;

/**
 * Implements push connections supported by a
 * given Profile and vendor specific implementation
 */
public class ProtocolPushImpl extends ProtocolPush {

    /**
     * Created lazily by getInstance() and shared from then on.
     */
    private static ProtocolPushImpl pushInstance;

    /**
     * gets the instance
     * @return push interface
     */
    protected ProtocolPush getInstance() {
        if (pushInstance == null) {
            pushInstance = new ProtocolPushImpl();
        }
        return pushInstance;
    }

    /**
     * Checks the filter of a push registration.
     * @param protocol used to push
     * @param midlet
     * @param filter of url
     */
    public void checkRegistration(String protocol, String midlet,
                                     String filter) {

        // Only the filter is checked; the protocol and midlet arguments are ignored.
        checkIIPFilter(filter);
    }

    /**
     * Checks that an ndef connection can be registered, i.e. that
     * the NDEF tag connection class is available.
     * @param midletSuite
     * @param connection to register
     * @param midlet
     * @param filter
     * @throws  ConnectionNotFoundException if the NDEF tag connection class is missing
     */
    public void registerConnection(MIDletSuite midletSuite,String connection, 
                                   String midlet, String filter) 
                                     throws IllegalArgumentException,
            IOException, ClassNotFoundException {
        
        // Only "ndef:" connections are checked. Every other connection is accepted without any
        // check.
        if (connection.startsWith("ndef:")) {
            try { 
                // Loads the class by name only to confirm it is present. A ClassNotFoundException
                // is reported as ConnectionNotFoundException.
                Class.forName("com.sun.midp.io.j2me.nfc.NDEFTagConnectionImpl"); 
            } catch (ClassNotFoundException e) { 
                throw new ConnectionNotFoundException("Connection not supported");
            }
        }
    }
}
