/*
 * Stand-in for the camera streaming library (stubs/ladon): a small working replacement written
 * from the calls of LadonVideoPanel, not the library itself.
 */
package com.lanvivio.ladon.streaming;

/** For cameras that take PCM: passes the samples on as they are. */
public class PCMSoundProcessor implements Processor {

    public byte[] process(byte[] pcm) {
        return pcm;
    }
}
