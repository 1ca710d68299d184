/*
 * Stand-in for the camera streaming library (stubs/ladon): a small working replacement written
 * from the calls of LadonVideoPanel, not the library itself.
 */
package com.lanvivio.ladon.icantek.lib;

import com.lanvivio.ladon.common.Library;
import com.lanvivio.ladon.core.LadonException;
import com.lanvivio.ladon.streaming.Sample;
import com.lanvivio.ladon.streaming.SampleListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.logging.Logger;

/**
 * TCP connection to the camera's stream port. The login sends user, password and channel; the
 * camera answers whether it accepts them and, if so, its uplink audio format. Then each message,
 * either way, is a type byte, a length and that many bytes: 'V' a JPEG frame, 'A' an IMA ADPCM
 * block and 'S' the alarm status from the camera, 'U' uplink audio to it.
 */
public class IcaLibrary implements Library {
    public static final char VIDEO = 'V';
    public static final char AUDIO = 'A';
    private static final char ALARM = 'S';
    private static final char UPLINK = 'U';
    private static final Logger LOG = Logger.getLogger(IcaLibrary.class.getName());

    private final String host;
    private final int port;
    private final String user;
    private final String pwd;
    private final int ch;
    private final Map<Character, Set<SampleListener>> listeners = new ConcurrentHashMap<>();
    private Socket socket;
    private DataOutputStream out;
    private String audioOutFormat;
    private volatile int alarmStatus;

    public IcaLibrary(String host, int port, String user, String pwd, int ch) {
        this.host = host;
        this.port = port;
        this.user = user;
        this.pwd = pwd;
        this.ch = ch;
    }

    public boolean connect() {
        try {
            socket = new Socket(host, port);
            out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            out.writeUTF(user);
            out.writeUTF(pwd);
            out.writeInt(ch);
            out.flush();
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            if (!in.readBoolean()) {
                LOG.warning("login refused by " + host + ":" + port);
                socket.close();
                return false;
            }
            audioOutFormat = in.readUTF();
            Thread reader = new Thread(() -> receive(in), "IcaLibrary " + host + ":" + port);
            reader.setDaemon(true);
            reader.start();
            return true;
        } catch (IOException e) {
            LOG.warning("cannot connect to " + host + ":" + port + ": " + e);
            return false;
        }
    }

    private void receive(DataInputStream in) {
        try {
            while (true) {
                char type = (char) in.readByte();
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                if (type == ALARM) {
                    alarmStatus = data[0] & 0xff;
                } else {
                    for (SampleListener listener : listeners.getOrDefault(type, Set.of())) {
                        listener.newSample(new Sample(data));
                    }
                }
            }
        } catch (IOException e) {
            LOG.info("connection to " + host + ":" + port + " closed: " + e);
        }
    }

    /** Hands each sample of the stream (VIDEO or AUDIO) to the listener. */
    public void addSampleListener(char stream, SampleListener listener) {
        listeners.computeIfAbsent(stream, k -> new CopyOnWriteArraySet<>()).add(listener);
    }

    public void removeSampleListener(char stream, SampleListener listener) {
        listeners.getOrDefault(stream, Set.of()).remove(listener);
    }

    /** Sends uplink audio to the camera. */
    public synchronized void send(Sample sample) throws LadonException {
        try {
            out.writeByte(UPLINK);
            out.writeInt(sample.getData().length);
            out.write(sample.getData());
            out.flush();
        } catch (IOException e) {
            throw new LadonException("uplink to " + host + " failed", e);
        }
    }

    /** The uplink format the camera announced at login: PCM, ULAW or ULA2. */
    public String getAudioOutFormat() {
        return audioOutFormat;
    }

    /** The last alarm status the camera reported. */
    public int getAlarmStatus() {
        return alarmStatus;
    }

    public void shutdown() throws LadonException {
        try {
            socket.close();
        } catch (IOException e) {
            throw new LadonException("cannot close " + host, e);
        }
    }
}
