/*
 * Stand-in for the camera streaming library (stubs/ladon): a small working replacement written
 * from the calls of LadonVideoPanel, not the library itself.
 */
package com.lanvivio.ladon.streaming;

import com.lanvivio.ladon.core.LadonException;
import com.lanvivio.ladon.streaming.icantek.IcaLiveStreamSource;

import java.util.logging.Logger;

/** Runs the samples of a source into a player. */
public class StreamFlow {
    private static final Logger LOG = Logger.getLogger(StreamFlow.class.getName());
    private final IcaLiveStreamSource source;
    private final StreamPlayer player;

    StreamFlow(IcaLiveStreamSource source, StreamPlayer player) {
        this.source = source;
        this.player = player;
    }

    /** Answers whether the flow started. */
    public boolean play() {
        try {
            source.addSampleListener(player);
            player.play();
            source.play();
            return true;
        } catch (LadonException e) {
            LOG.warning(e.getMessage());
            return false;
        }
    }

    public void stop() {
        source.stop();
        player.stop();
        source.removeSampleListener(player);
    }
}
