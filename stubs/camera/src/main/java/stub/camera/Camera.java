/*
 * Stand-in for the IP camera (a device), to try and test the programs on this machine. It listens
 * on 127.0.0.1 only. The stream port takes the library's login (user, password, channel 0),
 * refuses wrong ones, announces the uplink audio format, and sends JPEG frames made from the
 * images of a folder, IMA ADPCM blocks encoded from an 8 kHz 16-bit mono WAV file and the alarm
 * status typed at the console; the uplink audio it gets is appended to a file. The HTTP port is
 * the UART: /uart/write?data=0x01,0x00,... takes one frame, /uart/read?len=n gives back what the
 * serial device behind it, a loopback, sent since the last read.
 */
package stub.camera;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioSystem;

public class Camera {
    private static final int[] INDEX = { -1, -1, -1, -1, 2, 4, 6, 8 };
    private static final int[] STEPS = { 7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28,
        31, 34, 37, 41, 45, 50, 55, 60, 66, 73, 80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209,
        230, 253, 279, 307, 337, 371, 408, 449, 494, 544, 598, 658, 724, 796, 876, 963, 1060, 1166,
        1282, 1411, 1552, 1707, 1878, 2066, 2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871,
        5358, 5894, 6484, 7132, 7845, 8630, 9493, 10442, 11487, 12635, 13899, 15289, 16818,
        18500, 20350, 22385, 24623, 27086, 29794, 32767 };
    private static final int BLOCK = 320; // samples, 40 ms

    private final Map<String, String> settings = new HashMap<>(Map.of("stream-port", "554",
            "http-port", "80", "user", "root", "password", "admin", "format", "ULAW", "fps", "5",
            "uplink", "uplink.raw"));
    private final ServerSocket streams;
    private final HttpServer http;
    private final Set<DataOutputStream> clients = new CopyOnWriteArraySet<>();
    private final ScheduledExecutorService timer = Executors.newScheduledThreadPool(2, r -> {
        Thread thread = new Thread(r, "camera timer");
        thread.setDaemon(true);
        return thread;
    });
    /** Each UART frame received, in order. */
    public final List<byte[]> uartFrames = new CopyOnWriteArrayList<>();
    private final ByteArrayOutputStream serial = new ByteArrayOutputStream();
    private volatile int alarm;
    private int predictor;
    private int index;

    /**
     * Starts a camera. Settings, each "--name value": stream-port (554), http-port (80; 0 takes a
     * free port), user (root), password (admin), format (ULAW, PCM or ULA2), images (a folder),
     * fps (5), wav (a file), uplink (uplink.raw).
     */
    public static Camera start(String... args) throws IOException {
        return new Camera(args);
    }

    private Camera(String[] args) throws IOException {
        for (int i = 0; i + 1 < args.length; i += 2) {
            settings.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        }
        InetAddress local = InetAddress.getLoopbackAddress();
        streams = new ServerSocket(Integer.parseInt(settings.get("stream-port")), 50, local);
        http = HttpServer.create(new InetSocketAddress(local, Integer.parseInt(settings.get("http-port"))), 0);
        http.createContext("/uart/write", this::uartWrite);
        http.createContext("/uart/read", this::uartRead);
        http.start();
        Thread accept = new Thread(this::accept, "camera stream port");
        accept.setDaemon(true);
        accept.start();
        if (settings.containsKey("images")) {
            List<byte[]> frames = frames(new File(settings.get("images")));
            long period = (long) (1000 / Double.parseDouble(settings.get("fps")));
            int[] next = { 0 };
            timer.scheduleAtFixedRate(() -> broadcast('V', frames.get(next[0]++ % frames.size())), 0, period, TimeUnit.MILLISECONDS);
        }
        if (settings.containsKey("wav")) {
            short[] pcm = wav(new File(settings.get("wav")));
            int[] next = { 0 };
            timer.scheduleAtFixedRate(() -> broadcast('A', encode(pcm, next[0]++ * BLOCK)), 0, BLOCK / 8, TimeUnit.MILLISECONDS);
        }
    }

    public int streamPort() {
        return streams.getLocalPort();
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    /** Reports an alarm status to every client: 16 sets 0x10, 0 clears. */
    public void setAlarm(int status) {
        alarm = status;
        broadcast('S', new byte[] { (byte) status });
    }

    public void close() throws IOException {
        timer.shutdownNow();
        http.stop(0);
        streams.close();
        for (DataOutputStream client : clients) {
            client.close();
        }
    }

    private static List<byte[]> frames(File folder) throws IOException {
        List<byte[]> frames = new ArrayList<>();
        File[] files = folder.listFiles();
        Arrays.sort(files);
        for (File file : files) {
            BufferedImage image = ImageIO.read(file);
            if (image != null) {
                BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
                rgb.createGraphics().drawImage(image, 0, 0, null);
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                ImageIO.write(rgb, "jpg", jpeg);
                frames.add(jpeg.toByteArray());
            }
        }
        return frames;
    }

    private static short[] wav(File file) throws IOException {
        try {
            byte[] bytes = AudioSystem.getAudioInputStream(file).readAllBytes();
            short[] pcm = new short[bytes.length / 2];
            ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(pcm);
            return pcm;
        } catch (javax.sound.sampled.UnsupportedAudioFileException e) {
            throw new IOException(e);
        }
    }

    /** IMA ADPCM: predictor, step index and a zero byte, then two samples a byte, low nibble first. */
    private byte[] encode(short[] pcm, int from) {
        byte[] block = { (byte) predictor, (byte) (predictor >> 8), (byte) index, 0 };
        block = Arrays.copyOf(block, 4 + BLOCK / 2);
        for (int i = 0; i < BLOCK; i++) {
            int step = STEPS[index];
            int diff = pcm[(from + i) % pcm.length] - predictor;
            int nibble = diff < 0 ? 8 : 0;
            diff = Math.abs(diff);
            int delta = step >> 3;
            for (int bit = 4, part = step; bit > 0; bit >>= 1, part >>= 1) {
                if (diff >= part) {
                    nibble |= bit;
                    diff -= part;
                    delta += part;
                }
            }
            predictor = Math.max(-32768, Math.min(32767, (nibble & 8) != 0 ? predictor - delta : predictor + delta));
            index = Math.max(0, Math.min(88, index + INDEX[nibble & 7]));
            block[4 + i / 2] |= nibble << (i % 2 * 4);
        }
        return block;
    }

    private void broadcast(char type, byte[] data) {
        for (DataOutputStream client : clients) {
            send(client, type, data);
        }
    }

    private void send(DataOutputStream client, char type, byte[] data) {
        synchronized (client) {
            try {
                client.writeByte(type);
                client.writeInt(data.length);
                client.write(data);
                client.flush();
            } catch (IOException e) {
                clients.remove(client);
            }
        }
    }

    private void accept() {
        try {
            while (true) {
                Socket socket = streams.accept();
                new Thread(() -> serve(socket), "camera client").start();
            }
        } catch (IOException e) {
            System.out.println("stream port closed");
        }
    }

    private void serve(Socket socket) {
        DataOutputStream out = null;
        try (socket; OutputStream uplink = new FileOutputStream(settings.get("uplink"), true)) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            String user = in.readUTF();
            boolean ok = user.equals(settings.get("user")) & in.readUTF().equals(settings.get("password")) & in.readInt() == 0;
            System.out.println("login of " + user + (ok ? " accepted" : " refused"));
            out.writeBoolean(ok);
            if (!ok) {
                out.flush();
                return;
            }
            out.writeUTF(settings.get("format"));
            send(out, 'S', new byte[] { (byte) alarm });
            clients.add(out);
            while (true) {
                byte type = in.readByte();
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                if (type == 'U') {
                    uplink.write(data);
                }
            }
        } catch (IOException e) {
            System.out.println("client gone: " + e);
        } finally {
            clients.remove(out);
        }
    }

    private void uartWrite(HttpExchange exchange) throws IOException {
        byte[] frame;
        try {
            String[] hex = query(exchange, "data").split(",");
            frame = new byte[hex.length];
            for (int i = 0; i < hex.length; i++) {
                frame[i] = (byte) (int) Integer.decode(hex[i]);
            }
        } catch (RuntimeException e) {
            reply(exchange, 400, new byte[0]);
            return;
        }
        StringBuilder log = new StringBuilder("UART frame:");
        for (byte b : frame) {
            log.append(String.format(" %02x", b));
        }
        System.out.println(log);
        uartFrames.add(frame);
        synchronized (serial) {
            serial.writeBytes(frame);
        }
        reply(exchange, 200, new byte[0]);
    }

    private void uartRead(HttpExchange exchange) throws IOException {
        byte[] data;
        synchronized (serial) {
            byte[] all = serial.toByteArray();
            data = Arrays.copyOf(all, Math.min(all.length, Integer.parseInt(query(exchange, "len"))));
            serial.reset();
            serial.write(all, data.length, all.length - data.length);
        }
        reply(exchange, 200, data);
    }

    private static String query(HttpExchange exchange, String name) {
        for (String pair : exchange.getRequestURI().getQuery().split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        throw new IllegalArgumentException("no " + name);
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        Camera camera = start(args);
        System.out.println("camera on 127.0.0.1, stream port " + camera.streamPort() + ", http port "
                + camera.httpPort() + "; type an alarm status (16 sets 0x10, 0 clears)");
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = console.readLine()) != null;) {
            try {
                camera.setAlarm(Integer.parseInt(line.trim()));
            } catch (NumberFormatException e) {
                System.out.println("not a number: " + line);
            }
        }
    }
}
