/*
 * Stand-in for the camera streaming library (stubs/ladon): a small working replacement written
 * from the calls of LadonVideoPanel, not the library itself.
 */
package com.lanvivio.ladon.streaming;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** Hands its samples to its listeners. */
public abstract class StreamSource {
    private final String name;
    private final Set<SampleListener> listeners = new CopyOnWriteArraySet<>();

    protected StreamSource(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addSampleListener(SampleListener listener) {
        listeners.add(listener);
    }

    public void removeSampleListener(SampleListener listener) {
        listeners.remove(listener);
    }

    protected void fire(Sample sample) {
        for (SampleListener listener : listeners) {
            listener.newSample(sample);
        }
    }
}
