/*
 * Stand-in for the camera streaming library (stubs/ladon): a small working replacement written
 * from the calls of LadonVideoPanel, not the library itself.
 */
package com.lanvivio.ladon.streaming;

import java.util.logging.Logger;

/** Runs each sample of a live source through its processor, once init has readied it. */
public class LiveStreamProcessor extends StreamSource implements StreamProcessor {
    private static final Logger LOG = Logger.getLogger(LiveStreamProcessor.class.getName());
    private final Processor processor;
    private volatile boolean ready;

    public LiveStreamProcessor(Processor processor, StreamSource source) {
        super(source.getName());
        this.processor = processor;
    }

    public void init(String from, String to) {
        LOG.info(getName() + ": " + from + " to " + to + " by " + processor.getClass().getSimpleName());
        ready = true;
    }

    public void newSample(Sample sample) {
        if (ready) {
            fire(new Sample(processor.process(sample.getData())));
        }
    }
}
