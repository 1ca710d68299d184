/*
 * Opens MainForm with its header pointed at a Camera on free ports. The tests check the plug-in
 * tab loaded from ./modules, the header's text fields, the Live button and a plug-in that changes
 * the window's height. Each test gets its own Camera and form, and both are closed afterwards.
 */
package com.lanvivio.uart;

import static com.lanvivio.uart.TestSupport.dialog;
import static com.lanvivio.uart.TestSupport.edt;
import static com.lanvivio.uart.TestSupport.field;
import static com.lanvivio.uart.TestSupport.type;
import static com.lanvivio.uart.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stub.camera.Camera;

/** MainForm as started from the project folder, with the PVZ plug-in in ./modules. */
public class MainFormTest {
    private Camera camera;
    private MainForm form;
    private HeaderPanel header;

    @Before
    public void open() throws Exception {
        camera = Camera.start("--stream-port", "0", "--http-port", "0");
        form = TestSupport.mainForm(camera);
        header = field(form, "headerPl");
    }

    @After
    public void close() throws Exception {
        edt(form::dispose);
        camera.close();
    }

    private void click(Object owner, String button) throws Exception {
        AbstractButton b = field(owner, button);
        edt(b::doClick);
    }

    @Test
    public void showsThePluginTabAndSendsToTheUartTypedInTheHeader() throws Exception {
        JTabbedPane tabs = field(form, "tabPl");
        assertEquals(1, tabs.getTabCount());
        assertEquals("PVZoomConfigurator", tabs.getTitleAt(0));
        JTextField httpPort = field(header, "httpPortTx");
        // A letter typed in the port is dropped, so "8o8" must come out as "88".
        type(httpPort, "8o8");
        assertEquals("88", httpPort.getText());
        // The host is changed to another address and back before the port is set, and the single
        // frame the Camera receives shows that the last typed host and port are the ones used.
        type(field(header, "ipTx"), "127.0.0.2");
        type(field(header, "ipTx"), "127.0.0.1");
        type(httpPort, String.valueOf(camera.httpPort()));
        click(TestSupport.find(form, com.lanvivio.uart.module.pvz.PVZ.class), "modeSingleBt");
        assertEquals(1, camera.uartFrames.size());
    }

    @Test
    public void aClassThatCannotBeAPluginIsSkipped() throws Exception {
        File jar = new File("modules/bundled.jar");
        // Both entries are empty. The usual modules folder gives a single tab, so a total of two
        // tabs leaves room for only one entry to add a tab, and the interface must not add one.
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new JarEntry("com/lanvivio/uart/UartPlugin.class")); // an interface
            out.putNextEntry(new JarEntry("com/lanvivio/uart/module/pvz/PVZ.class"));
        }
        try {
            JTabbedPane[] tabs = new JTabbedPane[1];
            edt(() -> tabs[0] = field(new MainForm(), "tabPl"));
            assertEquals(2, tabs[0].getTabCount());
        } finally {
            // Deleted so that later tests see the usual modules folder.
            jar.delete();
        }
    }

    @Test
    public void liveOpensBesideTheWindowOrSaysWhyNot() throws Exception {
        type(field(header, "rtspPortTx"), String.valueOf(camera.streamPort()));
        click(header, "liveBt");
        LiveForm live = null;
        for (Window window : Window.getWindows()) {
            if (window instanceof LiveForm && window.isShowing()) {
                live = (LiveForm) window;
            }
        }
        // The Live window opens with its top-left corner at the main window's top-right corner.
        assertEquals(new Point(form.getX() + form.getWidth(), form.getY()), live.getLocation());
        live.stop();
        edt(live::dispose);
        // The Camera refuses a wrong password, and the header must then show a dialog instead of a
        // window.
        type(field(header, "pwdTx"), "wrong");
        AbstractButton liveBt = field(header, "liveBt");
        assertTrue(dialog(liveBt::doClick).contains("Impossible to connect the camera"));
    }

    @Test
    public void thePluginResizesTheWindow() throws Exception {
        AbstractButton advanced = field(TestSupport.find(form, com.lanvivio.uart.module.pvz.PVZ.class), "advancedCb");
        edt(advanced::doClick);
        int expanded = form.getHeight();
        edt(advanced::doClick);
        // waitFor is used because the window may not have shrunk yet when doClick returns; the
        // 200-pixel margin keeps small layout changes from passing.
        waitFor("a smaller window", () -> form.getHeight() < expanded - 200);
    }
}
