/*
 * Stand-in for the platform's ConnectionBaseInterface (CLDC runtime): what a connection protocol
 * implements so that the platform's Connector can open its URLs.
 */
package com.sun.cldc.io;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface ConnectionBaseInterface {

    public Connection openPrim(String name, int mode, boolean timeouts) throws IOException;
}
