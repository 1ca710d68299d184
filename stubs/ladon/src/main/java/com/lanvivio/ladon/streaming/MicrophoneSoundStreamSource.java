/*
 * Stand-in for the camera streaming library (stubs/ladon): a small working replacement written
 * from the calls of LadonVideoPanel, not the library itself.
 */
package com.lanvivio.ladon.streaming;

import com.lanvivio.ladon.core.LadonException;

import java.util.Arrays;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;

/** The microphone: 8000 Hz, 16-bit, mono, signed, little-endian PCM, in 20 ms samples. */
public class MicrophoneSoundStreamSource extends StreamSource {
    private static final AudioFormat FORMAT = new AudioFormat(8000f, 16, 1, true, false);
    private static MicrophoneSoundStreamSource instance;
    private Thread capture;

    private MicrophoneSoundStreamSource() {
        super("microphone");
    }

    public static synchronized MicrophoneSoundStreamSource getInstance() {
        if (instance == null) {
            instance = new MicrophoneSoundStreamSource();
        }
        return instance;
    }

    /** Starts capturing, if not yet started. */
    public synchronized void play() throws LadonException {
        if (capture != null) {
            return;
        }
        TargetDataLine line;
        try {
            line = AudioSystem.getTargetDataLine(FORMAT);
            line.open(FORMAT);
        } catch (LineUnavailableException e) {
            throw new LadonException("no microphone", e);
        }
        line.start();
        capture = new Thread(() -> capture(line), "Microphone");
        capture.setDaemon(true);
        capture.start();
    }

    /** Stops capturing, if started: the capture closes its line. */
    public synchronized void stop() {
        if (capture != null) {
            capture.interrupt();
            capture = null;
        }
    }

    private void capture(TargetDataLine line) {
        byte[] buffer = new byte[320];
        long start = System.currentTimeMillis();
        long bytes = 0;
        try {
            while (true) {
                int read = line.read(buffer, 0, buffer.length);
                fire(new Sample(Arrays.copyOf(buffer, read)));
                bytes += read;
                // Samples go out at the rate of the format, as a sound card delivers them.
                Thread.sleep(Math.max(0, start + bytes * 1000 / 16000 - System.currentTimeMillis()));
            }
        } catch (InterruptedException e) {
            line.close();
        }
    }
}
