/*
 * Stand-in for the camera streaming library (stubs/ladon): a small working replacement written
 * from the calls of LadonVideoPanel, not the library itself.
 */
package com.lanvivio.ladon.streaming;

/** One unit of a stream: a video frame or a piece of audio. */
public class Sample {
    private final byte[] data;

    public Sample(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
