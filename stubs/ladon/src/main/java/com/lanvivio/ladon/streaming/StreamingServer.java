/*
 * Stand-in for the camera streaming library (stubs/ladon): a small working replacement written
 * from the calls of LadonVideoPanel, not the library itself.
 */
package com.lanvivio.ladon.streaming;

import com.lanvivio.ladon.streaming.icantek.IcaLiveStreamSource;

/** Maps camera streams to players. */
public class StreamingServer {
    private static final StreamingServer INSTANCE = new StreamingServer();

    public static StreamingServer getInstance() {
        return INSTANCE;
    }

    public StreamFlow mapStream(IcaLiveStreamSource source, StreamPlayer player) {
        return new StreamFlow(source, player);
    }
}
