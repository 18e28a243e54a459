/*
 * Stand-in for the platform's SecurityToken (MIDP runtime): a plain token that grants nothing
 * and checks nothing.
 */
package com.sun.midp.security;

public class SecurityToken {
}
