/*
 * Opens this package's own LiveForm on a local Camera and switches its microphone on with micTBt.
 * The test passes once more than 1000 bytes have reached the Camera's uplink file, and the finally
 * block stops the form and closes the Camera.
 */
package com.lanvivio.panel;

import static org.junit.Assert.assertTrue;

import com.lanvivio.uart.TestSupport;

import javax.swing.AbstractButton;

import org.junit.Test;

import stub.camera.Camera;

/** The panel's own Live window. */
public class LiveFormTest {

    @Test
    public void micSendsTheMicrophoneToTheCamera() throws Exception {
        Camera camera = TestSupport.camera();
        LiveForm[] form = new LiveForm[1];
        try {
            TestSupport.edt(() -> form[0] = new LiveForm());
            assertTrue(form[0].play("127.0.0.1", camera.streamPort(), "root", "admin", 0));
            AbstractButton mic = TestSupport.field(form[0], "micTBt");
            TestSupport.edt(mic::doClick);
            TestSupport.waitFor("uplink", () -> TestSupport.UPLINK.length() > 1000);
        } finally {
            form[0].stop();
            camera.close();
        }
    }
}
