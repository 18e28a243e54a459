/*
 * Stand-in for the platform's SecurityInitializer (MIDP runtime): hands out a new token to every
 * trusted class that asks.
 */
package com.sun.midp.security;

public class SecurityInitializer {

    public static SecurityToken requestToken(ImplicitlyTrustedClass trustedClass) {
        return new SecurityToken();
    }
}
