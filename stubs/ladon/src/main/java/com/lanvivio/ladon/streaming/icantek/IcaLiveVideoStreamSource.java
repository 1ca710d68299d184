/*
 * Stand-in for the camera streaming library (stubs/ladon): a small working replacement written
 * from the calls of LadonVideoPanel, not the library itself.
 */
package com.lanvivio.ladon.streaming.icantek;

import com.lanvivio.ladon.icantek.lib.IcaLibrary;

/** The camera's JPEG frames. */
public class IcaLiveVideoStreamSource extends IcaLiveStreamSource {

    /** The camera has one video stream, index 0. */
    public IcaLiveVideoStreamSource(String name, int index) {
        super(name, IcaLibrary.VIDEO);
    }
}
