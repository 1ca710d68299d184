/*
 * Stand-in for the camera streaming library (stubs/ladon): a small working replacement written
 * from the calls of LadonVideoPanel, not the library itself.
 */
package com.lanvivio.ladon.streaming;

/** Turns the data of a sample from one format into another. */
public interface Processor {

    byte[] process(byte[] data);
}
