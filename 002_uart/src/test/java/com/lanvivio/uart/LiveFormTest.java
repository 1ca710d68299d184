/*
 * Drives the LiveForm that plays a Camera's stream. open starts the Camera through
 * TestSupport.camera, builds and shows the form on the event dispatch thread and waits for a first
 * frame; each test then checks the video, snapshot, speaker, microphone uplink, alarm LED or
 * closing. The Camera alternates a red and a blue frame ten times a second, so the colour at the
 * renderer's centre tells which one is shown.
 */
package com.lanvivio.uart;

import static com.lanvivio.uart.TestSupport.centre;
import static com.lanvivio.uart.TestSupport.edt;
import static com.lanvivio.uart.TestSupport.field;
import static com.lanvivio.uart.TestSupport.icon;
import static com.lanvivio.uart.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.junit.After;
import org.junit.Test;

import stub.camera.Camera;

/** The Live window on the camera stand-in, as the Live button opens it. */
public class LiveFormTest {
    private static final File SPEAKER = new File("speaker.raw");
    private Camera camera;
    private LiveForm form;

    private void open(String... settings) throws Exception {
        camera = TestSupport.camera(settings);
        edt(() -> form = new LiveForm());
        // root, admin and channel 0 are the Camera's default login, and the Camera refuses any
        // other user or password and any nonzero channel.
        assertTrue(form.play("127.0.0.1", camera.streamPort(), "root", "admin", 0));
        edt(() -> form.setVisible(true));
        waitFor("a frame", () -> colour() != 0);
    }

    /** 1 for red, 2 for blue, 0 for no frame yet. */
    private int colour() {
        try {
            Color c = centre(form.renderer);
            // The thresholds are loose because the frames reach the form as JPEG, which shifts the
            // pure colours a little; any other colour gives 0.
            return c.getRed() > 200 && c.getBlue() < 80 ? 1 : c.getBlue() > 200 && c.getRed() < 80 ? 2 : 0;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private Set<Integer> coloursFor(long millis) throws InterruptedException {
        Set<Integer> seen = new HashSet<>();
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50)) {
            seen.add(colour());
        }
        return seen;
    }

    private void click(String button) throws Exception {
        AbstractButton b = field(form, button);
        edt(b::doClick);
    }

    @After
    public void close() throws Exception {
        if (form != null) {
            edt(form::dispose);
            form.stop();
        }
        camera.close();
    }

    @Test
    public void videoFollowsTheCameraAtFullFrameAndHoldsAtALowRate() throws Exception {
        open();
        // At 10 frames a second each colour lasts 100 ms, so 1.5 s of sampling every 50 ms sees
        // both.
        assertEquals(Set.of(1, 2), coloursFor(1500));
        JComboBox<?> fps = field(form, "fpsCb");
        edt(() -> fps.setSelectedIndex(4)); // 0.125 fps: the next frame shows, then none for 8 s
        Thread.sleep(300);
        assertEquals(1, coloursFor(1500).size());
        edt(() -> fps.setSelectedIndex(0));
        assertEquals(Set.of(1, 2), coloursFor(1500));
    }

    @Test
    public void snapshotWritesTheLastFrame() throws Exception {
        open();
        File snapshot = new File("snapshot.jpg");
        snapshot.delete();
        click("snapBt");
        assertEquals(64, ImageIO.read(snapshot).getWidth());
    }

    @Test
    public void audioPlaysTheCameraToneUntilSwitchedOff() throws Exception {
        open();
        waitFor("sound", () -> SPEAKER.length() > 16000);
        ShortBuffer pcm = ByteBuffer.wrap(Files.readAllBytes(SPEAKER.toPath())).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        int peak = 0;
        while (pcm.hasRemaining()) {
            peak = Math.max(peak, Math.abs(pcm.get()));
        }
        // The tone's amplitude is 8000, and the band allows for the error of the IMA ADPCM coding
        // that the Camera streams it in.
        assertTrue("peak " + peak, peak > 7000 && peak < 9000);
        click("audioTBt");
        long played = SPEAKER.length();
        Thread.sleep(500);
        assertEquals(played, SPEAKER.length());
    }

    @Test
    public void micSendsMuLawToTheCameraUntilSwitchedOff() throws Exception {
        open();
        click("micTBt");
        waitFor("uplink", () -> TestSupport.UPLINK.length() > 1000);
        assertEquals((byte) 0xff, Files.readAllBytes(TestSupport.UPLINK.toPath())[0]); // silence in mu-law
        click("micTBt");
        // The uplink is measured only after the Microphone thread has ended and a further 300 ms
        // have passed, so bytes still in flight don't count as sent after switching off.
        waitFor("the microphone to close",
                () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("Microphone")));
        Thread.sleep(300);
        long sent = TestSupport.UPLINK.length();
        Thread.sleep(500);
        assertEquals(sent, TestSupport.UPLINK.length());
    }

    @Test
    public void micSendsPcmToACameraThatTakesPcm() throws Exception {
        open("--format", "PCM");
        click("micTBt");
        waitFor("uplink", () -> TestSupport.UPLINK.length() > 1000);
        // mic.raw holds only zero bytes, and silence in PCM is 0, unlike the 0xff of mu-law.
        assertEquals(0, Files.readAllBytes(TestSupport.UPLINK.toPath())[0]);
    }

    @Test
    public void ledBlinksOnlyWhileAnAlarmBitIsSet() throws Exception {
        open();
        JLabel led = field(form, "ledLb");
        // 16 sets bit 0x10 and the LED must blink. 15 is 0x0f, which lacks that bit, so the LED
        // must turn green and stay green; it is checked again after 400 ms so that a blink frame
        // can't pass.
        camera.setAlarm(16);
        waitFor("blinking", () -> icon(led).equals("led_blink.gif"));
        camera.setAlarm(15);
        waitFor("green", () -> icon(led).equals("led_verde.png"));
        Thread.sleep(400);
        assertEquals("led_verde.png", icon(led));
    }

    @Test
    public void closingStopsTheStreamAndTheStatusThread() throws Exception {
        open();
        edt(() -> form.dispatchEvent(new WindowEvent(form, WindowEvent.WINDOW_CLOSING)));
        // Because the event is dispatched on the event dispatch thread, the WINDOW_CLOSING
        // handlers have run by the time edt returns, so playing is already false.
        assertFalse(form.playing);
        form.statusThread.join(1000);
        assertFalse(form.statusThread.isAlive());
        Thread.sleep(200);
        assertEquals(1, coloursFor(800).size());
        // Null tells close() that the form is already closed and stopped.
        form = null;
    }
}
