/*
 * Stand-in for the platform's storage File (MIDP runtime): names are files relative to the
 * working directory.
 */
package com.sun.midp.io.j2me.storage;

import com.sun.midp.security.SecurityToken;

public class File {

    public File(SecurityToken token) {
    }

    public boolean exists(String name) {
        return new java.io.File(name).exists();
    }
}
