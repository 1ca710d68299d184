/*
 * Stand-in for the camera streaming library (stubs/ladon): a small working replacement written
 * from the calls of LadonVideoPanel, not the library itself.
 */
package com.lanvivio.ladon.common;

import com.lanvivio.ladon.core.LadonException;

/** A connection to a camera. */
public interface Library {

    /** Opens the connection; false when it or the login is refused. */
    boolean connect();

    void shutdown() throws LadonException;
}
