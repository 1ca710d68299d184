/*
 * Checks the frames a Clock writes to the Camera's UART. Constructing the Clock sends sixteen
 * blank cells, run() writes the time as HH:MM:SS in cells 0 to 7, and the next run() writes only
 * the cells whose character changed.
 */
package com.lanvivio.uart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import stub.camera.Camera;

public class ClockTest {

    /** Checks the frame's layout and checksum, and returns its cell and character. */
    private static int[] cell(byte[] frame) {
        // Each frame is six bytes, and its last byte must equal the XOR of the five before it; the
        // cell is at index 3 and the character at index 4.
        assertEquals(6, frame.length);
        int xor = 0;
        for (int i = 0; i < 5; i++) {
            xor ^= frame[i];
        }
        assertEquals("checksum", xor, frame[5]);
        assertEquals(0xad, frame[2] & 0xff);
        return new int[] { frame[3], frame[4] };
    }

    @Test
    public void clearsTheDisplayThenWritesOnlyTheCellsThatChange() throws Exception {
        Camera camera = Camera.start("--stream-port", "0", "--http-port", "0");
        try {
            Clock clock = new Clock("127.0.0.1", camera.httpPort());
            List<byte[]> frames = camera.uartFrames;
            assertEquals(16, frames.size());
            for (int i = 0; i < 16; i++) {
                assertEquals(i, cell(frames.get(i))[0]);
                assertEquals(' ', cell(frames.get(i))[1]);
            }
            clock.run();
            char[] shown = new char[8];
            for (byte[] frame : frames.subList(16, frames.size())) {
                shown[cell(frame)[0]] = (char) cell(frame)[1];
            }
            assertTrue(new String(shown), new String(shown).matches("\\d\\d:\\d\\d:\\d\\d"));
            int before = frames.size();
            // Sleeping past one second makes at least the seconds digit differ. For example, going
            // from 12:00:59 to 12:01:00 changes only cells 4, 6 and 7, which gives three frames.
            Thread.sleep(1100);
            clock.run();
            assertTrue(frames.size() > before);
            for (byte[] frame : frames.subList(before, frames.size())) {
                int[] changed = cell(frame);
                assertNotEquals(shown[changed[0]], (char) changed[1]);
            }
        } finally {
            camera.close();
        }
    }
}
