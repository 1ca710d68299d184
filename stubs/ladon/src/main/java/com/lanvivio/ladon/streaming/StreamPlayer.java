/*
 * Stand-in for the camera streaming library (stubs/ladon): a small working replacement written
 * from the calls of LadonVideoPanel, not the library itself.
 */
package com.lanvivio.ladon.streaming;

import com.lanvivio.ladon.core.LadonException;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Presents the samples it takes while playing, one at a time: samples that come while one is held
 * are dropped until releaseSample frees it.
 */
public abstract class StreamPlayer implements SampleListener {
    private final AtomicBoolean busy = new AtomicBoolean();
    private volatile boolean playing;

    public void play() throws LadonException {
        playing = true;
    }

    public void stop() {
        playing = false;
    }

    public void newSample(Sample sample) {
        if (playing && busy.compareAndSet(false, true)) {
            present(sample);
        }
    }

    public void releaseSample() {
        busy.set(false);
    }

    /** Presents the sample; releaseSample must follow when it is done with. */
    protected abstract void present(Sample sample);
}
