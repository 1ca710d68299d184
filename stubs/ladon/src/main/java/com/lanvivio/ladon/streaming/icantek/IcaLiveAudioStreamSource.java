/*
 * Stand-in for the camera streaming library (stubs/ladon): a small working replacement written
 * from the calls of LadonVideoPanel, not the library itself.
 */
package com.lanvivio.ladon.streaming.icantek;

import com.lanvivio.ladon.icantek.lib.IcaLibrary;

/** The camera's audio, IMA ADPCM blocks ("ICA2"). */
public class IcaLiveAudioStreamSource extends IcaLiveStreamSource {

    /** The camera has one audio stream, index 0. */
    public IcaLiveAudioStreamSource(String name, int index) {
        super(name, IcaLibrary.AUDIO);
    }
}
