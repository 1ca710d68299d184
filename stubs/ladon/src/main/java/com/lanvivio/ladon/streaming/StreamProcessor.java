/*
 * Stand-in for the camera streaming library (stubs/ladon): a small working replacement written
 * from the calls of LadonVideoPanel, not the library itself.
 */
package com.lanvivio.ladon.streaming;

/** A stage of a stream: takes samples, processes them and hands them on. */
public interface StreamProcessor extends SampleListener {

    void init(String from, String to);

    void addSampleListener(SampleListener listener);
}
