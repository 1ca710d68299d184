/*
 * Builds the Camera's inputs and starts it on free ports; the inputs are two coloured images, a
 * tone WAV and a silent mic.raw. It also offers the helpers the tests use: reading private fields
 * by reflection, running code on the event dispatch thread, polling for a condition, catching a
 * modal dialog, finding a component and reading a painted colour or an icon. edt, centre and
 * mainForm wait on the event dispatch thread, so they can't be called from it.
 */
package com.lanvivio.uart;

import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import stub.camera.Camera;

/** Starts the camera stand-in on this machine and drives Swing windows for the tests. */
public class TestSupport {
    /**
     * Each camera() call deletes this file, and the Camera appends every uplink packet a client
     * sends to it, so it holds only the current test's uplink.
     */
    public static final File UPLINK = new File("target/uplink.raw");

    /**
     * A camera on free ports that shows a red and a blue frame in turn and plays a 440 Hz tone of
     * amplitude 8000. The microphone (mic.raw, read by the sound-card stand-in) records silence.
     */
    public static Camera camera(String... settings) throws Exception {
        // 160000 zero bytes, so the microphone records only silence.
        Files.write(new File("mic.raw").toPath(), new byte[160000]);
        File images = Files.createTempDirectory("frames").toFile();
        Color[] colors = { Color.RED, Color.BLUE };
        for (int i = 0; i < colors.length; i++) {
            // The files are named 0.png and 1.png, and the Camera sorts the folder, so red comes
            // first.
            BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(colors[i]);
            g.fillRect(0, 0, 64, 48);
            ImageIO.write(image, "png", new File(images, i + ".png"));
        }
        // 8000 samples of 16 bits make one second at 8000 Hz. Sample i is 8000·sin(2π·440·i/8000),
        // so i = 0 gives 0 and the peak is 8000.
        byte[] tone = new byte[16000];
        for (int i = 0; i < tone.length / 2; i++) {
            short sample = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000));
            tone[2 * i] = (byte) sample;
            tone[2 * i + 1] = (byte) (sample >> 8);
        }
        File wav = File.createTempFile("tone", ".wav");
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(tone), new AudioFormat(8000, 16, 1, true, false), tone.length / 2),
                AudioFileFormat.Type.WAVE, wav);
        UPLINK.delete();
        // Port 0 lets the system pick free ports, and fps 10 makes the Camera send a frame every
        // 100 ms.
        String[] base = { "--stream-port", "0", "--http-port", "0", "--images", images.getPath(), "--fps", "10",
            "--wav", wav.getPath(), "--uplink", UPLINK.getPath() };
        // The settings go after the base ones, and the Camera stores pairs in order, so a repeated
        // name overrides its base value.
        String[] args = new String[base.length + settings.length];
        System.arraycopy(base, 0, args, 0, base.length);
        System.arraycopy(settings, 0, args, base.length, settings.length);
        return Camera.start(args);
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField looks at the object's own class only, not at its superclasses, and
        // setAccessible lets private fields be read.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    /** A MainForm whose header points the UART at the camera. */
    public static MainForm mainForm(Camera camera) throws Exception {
        MainForm[] form = new MainForm[1];
        edt(() -> {
            form[0] = new MainForm();
            form[0].setVisible(true);
        });
        HeaderPanel header = field(form[0], "headerPl");
        type(field(header, "ipTx"), "127.0.0.1");
        type(field(header, "httpPortTx"), String.valueOf(camera.httpPort()));
        return form[0];
    }

    /** Sets the text as if typed, ending with a key release. */
    public static void type(JTextComponent field, String text) throws Exception {
        edt(() -> {
            field.setText(text);
            // The listeners get the key release directly, with no real key typed, so code that
            // reacts on release sees the new text.
            for (KeyListener listener : field.getKeyListeners()) {
                listener.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_UNDEFINED, 'x'));
            }
        });
    }

    public interface Action {
        void run() throws Exception;
    }

    /** Runs the action on the event dispatch thread and waits for it. */
    public static void edt(Action action) throws Exception {
        // A checked exception is wrapped so the Runnable can throw it, and invokeAndWait then
        // reports it as an InvocationTargetException.
        SwingUtilities.invokeAndWait(() -> {
            try {
                action.run();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls every 50 ms for up to 5 s. The condition is tested before the deadline, so one
        // that holds at the last poll still passes.
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(50)) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
        }
    }

    /** Waits for the modal dialog that the action opens, closes it and returns its title and text. */
    public static String dialog(Runnable action) throws InterruptedException {
        // Uses invokeLater because a modal dialog blocks its caller until it is closed, so
        // invokeAndWait would not return; the last showing JDialog is the one taken.
        SwingUtilities.invokeLater(action);
        JDialog[] shown = new JDialog[1];
        waitFor("a dialog", () -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    shown[0] = (JDialog) window;
                }
            }
            return shown[0] != null;
        });
        JOptionPane pane = find(shown[0], JOptionPane.class);
        shown[0].dispose();
        return shown[0].getTitle() + ": " + pane.getMessage();
    }

    public static <T> T find(Container root, Class<T> type) {
        for (java.awt.Component child : root.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The colour at the centre of what the component paints now. */
    public static Color centre(java.awt.Component component) throws Exception {
        // The component must already have a nonzero width and height, or BufferedImage throws.
        BufferedImage image = new BufferedImage(component.getWidth(), component.getHeight(), BufferedImage.TYPE_INT_RGB);
        edt(() -> component.paint(image.getGraphics()));
        return new Color(image.getRGB(image.getWidth() / 2, image.getHeight() / 2));
    }

    /** A label's icon file. */
    public static String icon(JLabel label) {
        // The icon must be an ImageIcon, and of its description only the part after the last slash
        // is kept.
        String url = ((javax.swing.ImageIcon) label.getIcon()).getDescription();
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
