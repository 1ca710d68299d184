package com.lanvivio.uart.serial;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The link to the UART of the camera at host:port, through the camera's HTTP server: GET
 * /uart/write?data=frame sends one frame, given as comma-separated hex bytes ("0x01,0x00,0x24"),
 * and GET /uart/read?len=n fetches at most n of the bytes the serial device sent back.
 */
public class UartSerialSocket {
    private volatile String host;
    private volatile int port;
    private volatile String response;

    public UartSerialSocket(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void write(String message) throws IOException {
        write(message, null);
    }

    /**
     * Sends one frame.
     * @param options unused: every caller passes null
     */
    public void write(String message, String options) throws IOException {
        request("/uart/write?data=" + URLEncoder.encode(message, StandardCharsets.US_ASCII));
    }

    /** Copies the bytes the serial device sent back into the buffer, and returns their count. */
    public int read(byte[] buffer) throws IOException {
        byte[] data = request("/uart/read?len=" + buffer.length);
        System.arraycopy(data, 0, buffer, 0, data.length);
        return data.length;
    }

    /** The camera's status answer to the last request, such as "200 OK". */
    public String getResponse() {
        return response;
    }

    private byte[] request(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http", host, port, path).openConnection();
        try {
            response = connection.getResponseCode() + " " + connection.getResponseMessage();
            try (InputStream in = connection.getInputStream()) {
                return in.readAllBytes();
            }
        } finally {
            connection.disconnect();
        }
    }
}
