/*
 * Opens a tag connection chosen by the name's prefix: "rf;" gives a plain tag connection, "sc;" an
 * ISO 14443 connection and "ndef;" an NDEF tag connection. Each branch calls
 * DiscoveryManagerImpl.checkSecurityPermission with its own code, then passes the name with "nfc:"
 * put back in front to that class's constructor.
 */
package com.sun.midp.io.j2me.nfc;

import com.samsung.contactlessImpl.DiscoveryManagerImpl;
import com.sun.cldc.io.ConnectionBaseInterface;

import java.io.IOException;

import javax.microedition.contactless.TagConnection;
import javax.microedition.io.Connection;

/**
 * Connection factory for the nfc scheme; opens rf, sc or ndef tag
 * connections depending on the name prefix.
 */
public class Protocol implements ConnectionBaseInterface, TagConnection {

	/**
	 *  Establish connection
	*/
	public Connection openPrim(
	String name, 
	int mode, 
	boolean timeouts
	) throws IOException {
	Connection conn = null;
    DiscoveryManagerImpl.printDebug("[Protocol.jpp] openPrim: start");
		
	DiscoveryManagerImpl.printDebug("[Protocol.jpp] openPrim: name = "+name + " mode = "+mode + " timeouts ="+timeouts);

	// The match is case-sensitive and includes the semicolon, so "rf:x" or "RF;x" throws; a null
	// name throws NullPointerException here.
	if (!name.startsWith("rf;")
	    && !name.startsWith("sc;")
	    &&!name.startsWith("ndef;")) {
	throw new IllegalArgumentException("Missing protocol separator");
	}
	DiscoveryManagerImpl.printDebug("[Protocol.jpp] openPrim: name = "+name);
	if (name.startsWith("rf;")) {
	DiscoveryManagerImpl.printDebug("[Protocol.jpp] openPrim: name.startsWith(rf:) ");
	// The permission check runs before the constructor.
	DiscoveryManagerImpl.checkSecurityPermission(56);
		conn = new PlainTagConnectionImpl("nfc:" + name);
	}
	else if (name.startsWith("sc;")) {
	DiscoveryManagerImpl.printDebug("[Protocol.jpp] openPrim: name.startsWith(sc:) ");
	DiscoveryManagerImpl.checkSecurityPermission(57);
            DiscoveryManagerImpl.printDebug("[Protocol.jpp] openPrim: Constants.IS_APDU_USED_BY_JSR257 = FALSE ");
            conn = new ISO14443ConnectionImpl("nfc:" + name);
	}
	else if(name.startsWith("ndef;")) {
	DiscoveryManagerImpl.printDebug("[Protocol.jpp] openPrim: name.startsWith(ndef:) ");
	DiscoveryManagerImpl.checkSecurityPermission(55);
		conn = new NDEFTagConnectionImpl("nfc:" + name);
	}


	DiscoveryManagerImpl.printDebug("[Protocol.jpp] openPrim: end");

	// Never null here, because the guard above ensures that one of the three branches ran.
	return conn;
	}

	/**
	 * Close Connection; does nothing.
	*/
	public void close() throws IOException {
	}
}
