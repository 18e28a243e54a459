/*
 * Stand-in for the platform's ImplicitlyTrustedClass (MIDP runtime): the marker that a class may
 * ask for a security token.
 */
package com.sun.midp.security;

public interface ImplicitlyTrustedClass {
}
