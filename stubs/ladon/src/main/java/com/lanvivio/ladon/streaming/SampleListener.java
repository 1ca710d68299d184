/*
 * Stand-in for the camera streaming library (stubs/ladon): a small working replacement written
 * from the calls of LadonVideoPanel, not the library itself.
 */
package com.lanvivio.ladon.streaming;

/** Takes the samples of a stream. */
public interface SampleListener {

    void newSample(Sample sample);
}
