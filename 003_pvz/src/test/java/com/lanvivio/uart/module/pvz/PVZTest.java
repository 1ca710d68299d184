/*
 * Clicks the controls of the PVZ tab that MainForm loads, with the header pointed at a Camera. The
 * tests check the UART frames the Camera receives, written as hex, and the numbered lines the tab
 * logs in readAtx. The Camera echoes each written frame back on /uart/read, so a read shows the
 * bytes of the write before it.
 */
package com.lanvivio.uart.module.pvz;

import static com.lanvivio.uart.TestSupport.dialog;
import static com.lanvivio.uart.TestSupport.edt;
import static com.lanvivio.uart.TestSupport.field;
import static com.lanvivio.uart.TestSupport.type;
import static com.lanvivio.uart.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvivio.uart.MainForm;
import com.lanvivio.uart.TestSupport;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stub.camera.Camera;

/** The PVZ tab as MainForm loads it from ./modules, on the camera stand-in's UART. */
public class PVZTest {
    private Camera camera;
    private MainForm form;
    private PVZ pvz;

    @Before
    public void open() throws Exception {
        camera = Camera.start("--stream-port", "0", "--http-port", "0");
        form = TestSupport.mainForm(camera);
        pvz = TestSupport.find(form, PVZ.class);
    }

    @After
    public void close() throws Exception {
        edt(form::dispose);
        camera.close();
    }

    /** The frames the camera got since the last call, as hex. */
    private List<String> sent() {
        // Drains camera.uartFrames, so each assertion sees only the frames since the previous
        // call; %02x prints a negative byte such as (byte) 0xff as ff.
        List<String> frames = new ArrayList<>();
        for (byte[] frame : camera.uartFrames) {
            StringBuilder hex = new StringBuilder();
            for (byte b : frame) {
                hex.append(String.format("%02x", b));
            }
            frames.add(hex.toString());
        }
        camera.uartFrames.clear();
        return frames;
    }

    private void click(String button) throws Exception {
        AbstractButton b = field(pvz, button);
        edt(b::doClick);
    }

    private void mouse(String button, int id) throws Exception {
        AbstractButton b = field(pvz, button);
        // Sends a raw press or release at (5, 5) with button 1, because the motion buttons act
        // separately on the press and on the release, which doClick gives no way to split.
        edt(() -> b.dispatchEvent(new MouseEvent(b, id, 0, MouseEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1)));
    }

    private String log() throws Exception {
        return ((JTextArea) field(pvz, "readAtx")).getText();
    }

    @Test
    public void eachControlSendsItsFrameAndLogsIt() throws Exception {
        mouse("zoomInBt", MouseEvent.MOUSE_PRESSED);
        mouse("zoomOutBt", MouseEvent.MOUSE_PRESSED);
        mouse("focusNBt", MouseEvent.MOUSE_PRESSED);
        mouse("focusFBt", MouseEvent.MOUSE_PRESSED);
        click("irPlusBt");
        click("irMinusBt");
        JList<?> irPresets = field(pvz, "irList");
        edt(() -> irPresets.setSelectedIndex(1));
        click("modeSingleBt");
        JComboBox<?> fps = field(pvz, "modeFpsCb");
        edt(() -> fps.setSelectedIndex(1));
        click("modePulseBt");
        edt(() -> fps.setSelectedIndex(5));
        click("modePulseBt");
        // Fourteen frames in all. The four motion buttons send two each, since stepping is on
        // until a step box is clicked, and then irPlusBt, irMinusBt, the irList selection,
        // modeSingleBt and the two modePulseBt clicks send one each.
        assertEquals(List.of("010024010024", "010024040021", "010024000025", "010024040021",
                "010025010025", "010025040020", "010025000024", "010025040020", "0100a04455b0",
                "0100a04444a1", "010011000515", "01001d00968a", "01001d009985", "01001d009884"), sent());
        // Each log line holds its count, Write, the bytes as comma-separated 0x pairs, and the
        // Camera's status answer.
        assertTrue(log(), log().startsWith("1- Write 0x01,0x00,0x24,0x01,0x00,0x24 200 OK\n"));
        assertTrue(log(), log().endsWith("14- Write 0x01,0x00,0x1d,0x00,0x98,0x84 200 OK\n"));
    }

    @Test
    public void withoutStepTheMotionLastsFromPressToRelease() throws Exception {
        // Clicking stepZoomCb turns stepping off, so the press sends only the first frame and the
        // release sends the second.
        click("stepZoomCb");
        mouse("zoomInBt", MouseEvent.MOUSE_PRESSED);
        assertEquals(List.of("010024010024"), sent());
        mouse("zoomInBt", MouseEvent.MOUSE_RELEASED);
        assertEquals(List.of("010024040021"), sent());
    }

    @Test
    public void aStepWithoutAValidDelayStopsAtOnce() throws Exception {
        type(field(pvz, "stepZoomTx"), "");
        type(field(pvz, "stepFocusTx"), "-5");
        for (String button : new String[] { "zoomInBt", "zoomOutBt", "focusNBt", "focusFBt" }) {
            mouse(button, MouseEvent.MOUSE_PRESSED);
        }
        // All eight frames are there right after the presses, with no wait, so an empty or
        // negative delay sends the second frame at once.
        assertEquals(List.of("010024010024", "010024040021", "010024000025", "010024040021",
                "010025010025", "010025040020", "010025000024", "010025040020"), sent());
    }

    @Test
    public void presetsRunFrom1To256AndReadTheAnswerBack() throws Exception {
        type(field(pvz, "prsGoTx"), "5");
        click("prsGoBt");
        waitFor("the read", () -> {
            try {
                // The read gives back the bytes of the go frame 01 00 11 00 04 14, logged as 0x1
                // 0x0 0x11 0x0 0x4 0x14, separated by spaces and with no leading zeros.
                return log().contains("2- Read 0x1 0x0 0x11 0x0 0x4 0x14  200 OK");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        type(field(pvz, "prsSetTx"), "256");
        click("prsSetBt");
        assertEquals(List.of("010011000414", "01001d00ffe3"), sent());
        JTextField go = field(pvz, "prsGoTx");
        AbstractButton goBt = field(pvz, "prsGoBt");
        // 0 and 257 lie outside 1 to 256 and "five" isn't a number; each must give the dialog, and
        // none of them may send a frame.
        for (String wrong : new String[] { "0", "257", "five" }) {
            go.setText(wrong);
            assertTrue(dialog(goBt::doClick).contains("Preset value must be from 1 to 256"));
        }
        assertEquals(List.of(), sent());
    }

    @Test
    public void customCommandIsCheckedWrittenAndKept() throws Exception {
        JComboBox<?> command = field(pvz, "cmdCb");
        JTextField editor = (JTextField) command.getEditor().getEditorComponent();
        type(editor, "01 0");
        assertEquals(Color.pink, editor.getBackground());
        AbstractButton write = field(pvz, "writeBt");
        assertTrue(dialog(write::doClick).contains("Uncorrect command syntax"));
        type(editor, "01 00 4d ff a0");
        assertEquals(Color.GREEN, editor.getBackground());
        // postActionEvent confirms the edited text, which keeps it as the combo box's one item;
        // the frame is sent as typed, five bytes with nothing added.
        edt(editor::postActionEvent);
        click("writeBt");
        assertEquals(List.of("01004dffa0"), sent());
        assertEquals(1, command.getItemCount());
    }

    @Test
    public void aFailedWriteIsShownAndNotLogged() throws Exception {
        // Closing the Camera first makes the write's HTTP request fail.
        camera.close();
        AbstractButton single = field(pvz, "modeSingleBt");
        assertTrue(dialog(single::doClick).startsWith("Exception: check parameters"));
        assertEquals("", log());
    }
}
