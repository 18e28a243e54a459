/*
 * Stand-in for the platform's Token (MIDP runtime): wraps a SecurityToken.
 */
package com.sun.j2me.security;

import com.sun.midp.security.SecurityToken;

public class Token {

    private final SecurityToken securityToken;

    public Token(SecurityToken securityToken) {
        this.securityToken = securityToken;
    }
}
