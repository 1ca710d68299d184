/*
 * Stand-in for the camera streaming library (stubs/ladon): a small working replacement written
 * from the calls of LadonVideoPanel, not the library itself.
 */
package com.lanvivio.ladon.streaming;

import com.lanvivio.ladon.core.LadonException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

/** Plays PCM samples on the sound card. */
public class PCMStreamPlayer extends StreamPlayer {
    private final AudioFormat format;
    private SourceDataLine line;

    public PCMStreamPlayer(String name, AudioFormat format) {
        this.format = format;
    }

    @Override
    public void play() throws LadonException {
        try {
            line = AudioSystem.getSourceDataLine(format);
            line.open(format);
        } catch (LineUnavailableException e) {
            throw new LadonException("no sound output", e);
        }
        line.start();
        super.play();
    }

    @Override
    public void stop() {
        super.stop();
        line.close();
    }

    protected void present(Sample sample) {
        line.write(sample.getData(), 0, sample.getData().length);
        releaseSample();
    }
}
