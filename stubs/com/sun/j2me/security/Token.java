/*
 * Stand-in for the platform's Token (MIDP runtime): made from a SecurityToken, and checks nothing.
 */
package com.sun.j2me.security;

import com.sun.midp.security.SecurityToken;

public class Token {

    public Token(SecurityToken securityToken) {
    }
}
