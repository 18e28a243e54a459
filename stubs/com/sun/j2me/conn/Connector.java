/*
 * Stand-in for the platform's privileged Connector (MIDP runtime): opens a server socket through
 * javax.microedition.io.Connector, whose socket work microemu-javase does on a plain JVM.
 */
package com.sun.j2me.conn;

import com.sun.j2me.security.Token;

import java.io.IOException;

import javax.microedition.io.ServerSocketConnection;

public class Connector {

    /**
     * @param name "//:" followed by the port to listen on
     */
    public static ServerSocketConnection getServerSocketConnection(Token token, String name)
            throws IOException {
        return (ServerSocketConnection) javax.microedition.io.Connector.open("socket:" + name);
    }
}
