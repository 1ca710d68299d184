/*
 * Stand-in for the camera streaming library (stubs/ladon): a small working replacement written
 * from the calls of LadonVideoPanel, not the library itself.
 */
package com.lanvivio.ladon.streaming.icantek;

import com.lanvivio.ladon.core.LadonException;
import com.lanvivio.ladon.icantek.lib.IcaLibrary;
import com.lanvivio.ladon.streaming.Sample;
import com.lanvivio.ladon.streaming.StreamPlayer;

import java.util.logging.Logger;

/** Sends the samples it is handed, while playing, to the camera. */
public class IcaLiveAudioStreamDestination extends StreamPlayer {
    private static final Logger LOG = Logger.getLogger(IcaLiveAudioStreamDestination.class.getName());
    private final String url;
    private IcaLibrary lib;

    public IcaLiveAudioStreamDestination(String url) {
        this.url = url;
    }

    public void setLibrary(IcaLibrary lib) {
        this.lib = lib;
    }

    protected void present(Sample sample) {
        try {
            lib.send(sample);
        } catch (LadonException e) {
            LOG.warning(url + ": " + e.getMessage());
        }
        releaseSample();
    }
}
