/*
 * Runs Main with only a host and a stream port, and checks that a LiveForm shows a camera frame;
 * the Camera is started with its password setting changed.
 */
package com.lanvivio.panel;

import static org.junit.Assert.assertTrue;

import com.lanvivio.uart.LiveForm;
import com.lanvivio.uart.TestSupport;

import java.awt.Color;
import java.awt.Window;

import org.junit.Test;

import stub.camera.Camera;

public class MainTest {

    @Test
    public void opensTheLiveWindowOnTheCameraOfTheArguments() throws Exception {
        Camera camera = TestSupport.camera("--password", "<password>");
        try {
            Main.main(new String[] { "127.0.0.1", String.valueOf(camera.streamPort()) });
            // The single-type import makes LiveForm here the com.lanvivio.uart class, not the one
            // in this package.
            LiveForm shown = null;
            for (Window window : Window.getWindows()) {
                if (window instanceof LiveForm && window.isShowing()) {
                    shown = (LiveForm) window;
                }
            }
            Color frame = TestSupport.centre(shown.renderer);
            // A red frame gives |255 - 0| and a blue one |0 - 255|, both over 150, while a grey or
            // black centre stays near 0.
            assertTrue(frame.toString(), Math.abs(frame.getRed() - frame.getBlue()) > 150);
            shown.stop();
            TestSupport.edt(shown::dispose);
        } finally {
            camera.close();
        }
    }
}
