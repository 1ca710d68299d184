/*
 * Stand-in for the camera streaming library (stubs/ladon): a small working replacement written
 * from the calls of LadonVideoPanel, not the library itself.
 */
package com.lanvivio.ladon.core;

@SuppressWarnings("serial")
public class LadonException extends Exception {

    public LadonException(String message, Throwable cause) {
        super(message, cause);
    }
}
