/*
 * Provides a Swing panel, plugged into a UART host, that drives a zoom device over a serial
 * socket: zoom, focus, illumination, frame mode and presets. Each control builds a frame as
 * comma-separated hex text, usually six bytes whose last byte is the XOR of the five before it,
 * and passes it to write(), which sends it through the socket and appends it with the socket's
 * response to the log area. The host must supply the socket with setSerialSocket before any
 * control that sends is used, and it learns of panel resizes through the listener given to
 * setUpdateListener. State shared between handlers: counter numbers every log line, stepZoom and
 * stepFocus decide whether a press or a release ends a motion, and cmdCorrect carries the
 * key-by-key check of the custom command to the Write button.
 */
package com.lanvivio.uart.module.pvz;

import com.lanvivio.uart.UartPlugin;
import com.lanvivio.uart.UpdateListener;
import com.lanvivio.uart.serial.UartSerialSocket;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.lang.reflect.Method;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 *
 * PVZ zoom module configurator
 * 
 * 
 * Commands are sent as comma separated hex bytes: 01 00 command ... | checksum
 * 
 * Mode values sent with the 0x1d command:
 * 
 * 150 (0x96) single
 * 152 (0x98) 25 fps
 * 153 (0x99) 12.5 fps
 * 154        6.25 fps
 * 155        3.13 fps
 * 156        1.56 fps
 * 
 */
public class PVZ extends javax.swing.JPanel implements UartPlugin {
    
    /**
     * Numbers each line appended to the log area. write() and the read handler both pre-increment
     * it, so writes and reads share one sequence that starts at 1.
     */
    int counter = 0;
    
    /**
     * Mirrors stepZoomCb, which also starts selected. When true, each zoom press handler sends
     * both the start frame and the end frame, and the release handlers send nothing. When false,
     * the motion runs from press until release.
     */
    private boolean stepZoom = true;
    
    /**
     * Plays the same role as stepZoom for the Focus Near and Focus Far buttons and mirrors
     * stepFocusCb.
     */
    private boolean stepFocus = true;
    
    /** custom command check */
    private boolean cmdCorrect = false;
    
    /** for plug-in interface */
    UartSerialSocket uss;
    
    /** for plug-in interface */
    private UpdateListener listener;

    /** Creates new form PVZ */
    public PVZ() {
        // initComponents must run first because collapse() and the key listener below use the
        // components it creates. collapse() starts the panel in its short form, and since no
        // update listener is set yet, its "size" notice goes nowhere.
        initComponents();
        collapse();
        // The listener sits on the combo box's editor component, its text field, so the typed
        // command is checked after every key release and not only when the entry is committed.
        cmdCb.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                cmdCbEditorKeyReleased(e);
            }
        });
    }

    /**
     * Returns the fixed name by which the host identifies this plugin.
     */
    @Override
    public String getPluginName() {
        return "PVZoomConfigurator";
    }
    
    @Override
    public void setSerialSocket(UartSerialSocket socket) {
        // The socket is stored as given, and every write and read in this panel goes through it.
        uss = socket;
    }
    
    /**
     * Builds a frame for command 0x1d with the value as fifth byte. The sixth byte is the XOR of
     * the five before it, and since 0x01^0x00^0x1d^0x00 = 0x1c, only the value varies. Example:
     * value 0x98 gives 0x1c^0x98 = 0x84, so "0x01,0x00,0x1d,0x00,0x98,0x84". Callers pass mode
     * values 0x96 to 0x9C or preset indexes 0 to 255, so %02x always yields two digits here.
     */
    private String setPreset(int value){
        int ck = 0x1c ^ value;
        String message = String.format("0x01,0x00,0x1d,0x00,0x%02x,0x%02x", value, ck);
        return message;
    }
    
    /**
     * Builds the same frame shape for command 0x11, where the constant bytes fold to 0x01^0x11 =
     * 0x10. Example: value 0 gives "0x01,0x00,0x11,0x00,0x00,0x10", and value 255 gives checksum
     * 0x10^0xff = 0xef.
     */
    private String goPreset(int value){
        int ck = 0x10 ^ value;
        String message = String.format("0x01,0x00,0x11,0x00,0x%02x,0x%02x", value, ck);
        return message;
    }
    
    /**
     * Writes the message to the serial socket and logs it with the response.
     * @return false if the write failed
     */
    private boolean write(String message){
        // The socket receives the frame text as it stands, with null as its second argument. Any
        // exception, including the NullPointerException raised when no socket has been set, is
        // shown as an error dialog and turned into false. The press handlers use that false to
        // skip their delay and end frame.
        try {
            uss.write(message, null);
            // The counter is incremented only after the socket write has returned, so a frame that
            // failed to send gets no number in the log.
            readAtx.append(++counter + "- " + "Write " + message + " " + uss.getResponse() + "\n");
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Exception: check parameters", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }
    
    /**
     * Shows the Custom and Preset panels and the log with its scroll pane. It then sets the height
     * to 510 pixels, keeping the preferred width, and reports the new Dimension so the host can
     * resize around the panel.
     */
    private void expand() {
        customPl.setVisible(true);
        presetPl.setVisible(true);
        readAtx.setVisible(true);
        readAtxScr.setVisible(true);
        // The size is set directly rather than left to the layout, so the host learns of the new
        // height only through the "size" update on the next line.
        setSize(getPreferredSize().width, 510);
        update("size", getSize());
    }
    
    /**
     * Does the reverse of expand(): it hides the same four components, shrinks the panel to 220
     * pixels high and reports the new size under the same "size" key.
     */
    private void collapse() {
        customPl.setVisible(false);
        presetPl.setVisible(false);
        readAtx.setVisible(false);
        readAtxScr.setVisible(false);
        setSize(getPreferredSize().width, 220);
        update("size", getSize());
    }
    
    /**
     * Forwards a name and value pair to the host's listener. It does nothing until
     * setUpdateListener has been called, which covers the collapse() done in the constructor.
     */
    private void update(String name, Object value) {
        if (listener != null) {
            listener.update(name, value);
        }
    }
    
    /**
     * Checks the editor text, not the selected item. After trimming, splitting on single spaces
     * must give tokens that are each exactly two hex digits in either case. Example: "01 00 4d"
     * passes. "1 00" fails, "01  00" fails because the double space yields an empty token, and
     * empty text fails because it splits to one empty token. The result goes to cmdCorrect for the
     * Write button.
     */
    private void cmdCbEditorKeyReleased(KeyEvent evt) {
        String cmd = (String)cmdCb.getEditor().getItem();
        String[] bytes = cmd.trim().split(" ");
        // The flag is assumed true and cleared at the first bad token, so an all-valid list of any
        // length leaves it true.
        cmdCorrect = true;
        for (String s: bytes) {
            if (!s.matches("[a-fA-F0-9][a-fA-F0-9]")) {
                cmdCorrect = false;
                break;
            }
        }
        java.awt.Component c = cmdCb.getEditor().getEditorComponent();
        // Green or pink feedback on the editor shows at each keystroke whether Write will accept
        // the command.
        if (cmdCorrect) {
            c.setBackground(java.awt.Color.GREEN);
        } else {
            c.setBackground(java.awt.Color.pink);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Creates every component before any listener, border or layout uses it. The field
        // declarations at the end of the class hold these references for the handlers.
        zoomPl = new javax.swing.JPanel();
        zoomInBt = new javax.swing.JButton();
        zoomOutBt = new javax.swing.JButton();
        stepZoomCb = new javax.swing.JCheckBox();
        stepZoomTx = new javax.swing.JTextField();
        msZoomLb = new javax.swing.JLabel();
        focusPl = new javax.swing.JPanel();
        focusNBt = new javax.swing.JButton();
        focusFBt = new javax.swing.JButton();
        stepFocusCb = new javax.swing.JCheckBox();
        stepFocusTx = new javax.swing.JTextField();
        msFocusLb = new javax.swing.JLabel();
        irPl = new javax.swing.JPanel();
        irPlusBt = new javax.swing.JButton();
        irMinusBt = new javax.swing.JButton();
        irListScrol = new javax.swing.JScrollPane();
        irList = new javax.swing.JList();
        irPresetLb = new javax.swing.JLabel();
        irSeparator = new javax.swing.JSeparator();
        modePl = new javax.swing.JPanel();
        modePulseBt = new javax.swing.JButton();
        modeSingleBt = new javax.swing.JButton();
        modeFpsCb = new javax.swing.JComboBox();
        advancedCb = new javax.swing.JCheckBox();
        customPl = new javax.swing.JPanel();
        jLabel5 = new javax.swing.JLabel();
        cmdCb = new javax.swing.JComboBox();
        writeBt = new javax.swing.JButton();
        readBt = new javax.swing.JButton();
        presetPl = new javax.swing.JPanel();
        prsGoBt = new javax.swing.JButton();
        prsSetBt = new javax.swing.JButton();
        prsGoTx = new javax.swing.JTextField();
        prsSetTx = new javax.swing.JTextField();
        readAtxScr = new javax.swing.JScrollPane();
        readAtx = new javax.swing.JTextArea();

        // The Zoom panel holds the two motion buttons stacked above a row with the step checkbox,
        // the delay field and its unit label.
        zoomPl.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), "Zoom"));

        zoomInBt.setText("Zoom In");
        // Press and release are handled separately so that a held button can start motion on press
        // and, in continuous mode, end it on release.
        zoomInBt.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                zoomInBtMousePressed(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                zoomInBtMouseReleased(evt);
            }
        });

        zoomOutBt.setText("Zoom Out");
        zoomOutBt.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                zoomOutBtMousePressed(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                zoomOutBtMouseReleased(evt);
            }
        });

        // Starts selected to match the initial true of stepZoom. The action handler keeps the two
        // in line only when the user clicks the box.
        stepZoomCb.setSelected(true);
        stepZoomCb.setText("Step");
        stepZoomCb.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                stepZoomCbActionPerformed(evt);
            }
        });

        // The default step length is 200 milliseconds. The text is parsed again on every press, so
        // edits take effect at once.
        stepZoomTx.setText("200");

        msZoomLb.setText("ms");

        javax.swing.GroupLayout zoomPlLayout = new javax.swing.GroupLayout(zoomPl);
        zoomPl.setLayout(zoomPlLayout);
        zoomPlLayout.setHorizontalGroup(
            zoomPlLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(zoomPlLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(zoomPlLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, zoomPlLayout.createSequentialGroup()
                        .addComponent(stepZoomCb)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(stepZoomTx, javax.swing.GroupLayout.PREFERRED_SIZE, 38, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(msZoomLb))
                    .addComponent(zoomInBt, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(zoomOutBt, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        zoomPlLayout.setVerticalGroup(
            zoomPlLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(zoomPlLayout.createSequentialGroup()
                .addComponent(zoomInBt)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(zoomOutBt)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 12, Short.MAX_VALUE)
                .addGroup(zoomPlLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(stepZoomCb)
                    .addComponent(stepZoomTx, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(msZoomLb)))
        );

        // Laid out like the Zoom panel, with Focus Near and Focus Far in place of the zoom
        // buttons.
        focusPl.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), "Focus"));

        focusNBt.setText("Focus Near");
        // Uses the same press and release split as the zoom buttons, governed by stepFocus.
        focusNBt.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                focusNBtMousePressed(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                focusNBtMouseReleased(evt);
            }
        });

        focusFBt.setText("Focus Far");
        focusFBt.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                focusFBtMousePressed(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                focusFBtMouseReleased(evt);
            }
        });

        // Starts selected to match the initial true of stepFocus.
        stepFocusCb.setSelected(true);
        stepFocusCb.setText("Step");
        stepFocusCb.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                stepFocusCbActionPerformed(evt);
            }
        });

        // The default focus step length is 100 milliseconds, read at each press.
        stepFocusTx.setText("100");

        msFocusLb.setText("ms");

        javax.swing.GroupLayout focusPlLayout = new javax.swing.GroupLayout(focusPl);
        focusPl.setLayout(focusPlLayout);
        focusPlLayout.setHorizontalGroup(
            focusPlLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(focusPlLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(focusPlLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addComponent(focusNBt, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(focusFBt, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, focusPlLayout.createSequentialGroup()
                        .addComponent(stepFocusCb)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(stepFocusTx, javax.swing.GroupLayout.PREFERRED_SIZE, 38, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(msFocusLb)))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        focusPlLayout.setVerticalGroup(
            focusPlLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(focusPlLayout.createSequentialGroup()
                .addComponent(focusNBt)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(focusFBt)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 12, Short.MAX_VALUE)
                .addGroup(focusPlLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(stepFocusCb)
                    .addComponent(stepFocusTx, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(msFocusLb)))
        );

        irPl.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), "Illumination"));
        // With no layout manager, each child is placed by the setBounds calls that follow it.
        irPl.setLayout(null);

        irPlusBt.setText("IR +");
        irPlusBt.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                irPlusBtActionPerformed(evt);
            }
        });
        irPl.add(irPlusBt);
        irPlusBt.setBounds(10, 30, 55, 23);

        irMinusBt.setText("IR -");
        irMinusBt.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                irMinusBtActionPerformed(evt);
            }
        });
        irPl.add(irMinusBt);
        irMinusBt.setBounds(10, 60, 55, 23);

        // The six preset values are boxed as Integer. irListValueChanged unboxes them with an int
        // cast and sends them unchanged.
        irList.setModel(new javax.swing.AbstractListModel() {
            int[] ints = {1, 5, 10, 15, 20, 25};
            public int getSize() { return ints.length; }
            public Object getElementAt(int i) { return ints[i]; }
        });
        // Selection changes are the only trigger for sending an illumination preset, so the IR
        // buttons clear the selection to allow the same value to be sent again.
        irList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                irListValueChanged(evt);
            }
        });
        irListScrol.setViewportView(irList);

        irPl.add(irListScrol);
        irListScrol.setBounds(90, 30, 73, 70);

        irPresetLb.setText("Presets");
        irPl.add(irPresetLb);
        irPresetLb.setBounds(90, 10, 50, 14);

        irSeparator.setOrientation(javax.swing.SwingConstants.VERTICAL);
        irPl.add(irSeparator);
        irSeparator.setBounds(80, 10, 20, 100);

        modePl.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), "Mode"));

        modePulseBt.setText("Pulse");
        modePulseBt.setMargin(new java.awt.Insets(2, 2, 2, 2));
        modePulseBt.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                modePulseBtActionPerformed(evt);
            }
        });

        modeSingleBt.setText("Single");
        modeSingleBt.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                modeSingleBtActionPerformed(evt);
            }
        });

        // Indexes 0 to 4 map to the pulse rates in modePulseBtActionPerformed. The blank sixth
        // entry falls to that switch's default branch.
        modeFpsCb.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "25fps", "12.5fps", "6.25fps", "3.13fps", "1.56fps", " " }));

        javax.swing.GroupLayout modePlLayout = new javax.swing.GroupLayout(modePl);
        modePl.setLayout(modePlLayout);
        modePlLayout.setHorizontalGroup(
            modePlLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(modePlLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(modePlLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(modePlLayout.createSequentialGroup()
                        .addComponent(modeFpsCb, javax.swing.GroupLayout.PREFERRED_SIZE, 58, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(modePulseBt, javax.swing.GroupLayout.PREFERRED_SIZE, 44, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(modeSingleBt, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        modePlLayout.setVerticalGroup(
            modePlLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(modePlLayout.createSequentialGroup()
                .addGroup(modePlLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(modeFpsCb, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(modePulseBt))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 30, Short.MAX_VALUE)
                .addComponent(modeSingleBt)
                .addContainerGap())
        );

        // Toggling the box calls expand() or collapse(), which show or hide the advanced part and
        // resize the panel.
        advancedCb.setText("Advanced");
        advancedCb.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                advancedCbActionPerformed(evt);
            }
        });

        customPl.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), "Custom"));

        jLabel5.setText("Example: 01 00 4d ff a0 ...");

        // Editable so any command can be typed. writeBtActionPerformed appends each command it
        // handles to the list for reuse.
        cmdCb.setEditable(true);

        writeBt.setText("Write");
        writeBt.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                writeBtActionPerformed(evt);
            }
        });

        readBt.setText("Read");
        readBt.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                readBtActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout customPlLayout = new javax.swing.GroupLayout(customPl);
        customPl.setLayout(customPlLayout);
        customPlLayout.setHorizontalGroup(
            customPlLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(customPlLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(customPlLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel5)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, customPlLayout.createSequentialGroup()
                        .addComponent(cmdCb, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(customPlLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(readBt, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(writeBt, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGap(19, 19, 19))))
        );
        customPlLayout.setVerticalGroup(
            customPlLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(customPlLayout.createSequentialGroup()
                .addComponent(jLabel5)
                .addGap(2, 2, 2)
                .addGroup(customPlLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(cmdCb, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(writeBt))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(readBt)
                .addContainerGap())
        );

        presetPl.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), "Preset"));

        prsGoBt.setText("Go");
        prsGoBt.setMargin(new java.awt.Insets(2, 2, 2, 2));
        prsGoBt.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                prsGoBtActionPerformed(evt);
            }
        });

        prsSetBt.setText("Set");
        prsSetBt.setMargin(new java.awt.Insets(2, 2, 2, 2));
        prsSetBt.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                prsSetBtActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout presetPlLayout = new javax.swing.GroupLayout(presetPl);
        presetPl.setLayout(presetPlLayout);
        presetPlLayout.setHorizontalGroup(
            presetPlLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(presetPlLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(presetPlLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(prsGoTx)
                    .addComponent(prsSetTx))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(presetPlLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(prsSetBt, javax.swing.GroupLayout.Alignment.TRAILING, 0, 44, Short.MAX_VALUE)
                    .addComponent(prsGoBt, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(23, 23, 23))
        );
        presetPlLayout.setVerticalGroup(
            presetPlLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(presetPlLayout.createSequentialGroup()
                .addGroup(presetPlLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(prsGoBt)
                    .addComponent(prsGoTx, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(presetPlLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(prsSetBt)
                    .addComponent(prsSetTx, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(15, Short.MAX_VALUE))
        );

        // The log area receives every write and read line, each numbered by counter.
        readAtx.setColumns(20);
        readAtx.setRows(5);
        readAtxScr.setViewportView(readAtx);

        // The outer layout puts the four top panels in one row. In a parallel group, it places the
        // Advanced checkbox, the Custom and Preset panels and the log below them after a fixed
        // 142-pixel gap. GroupLayout by default leaves out invisible components, so collapse()
        // frees their space.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(zoomPl, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(focusPl, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(irPl, javax.swing.GroupLayout.PREFERRED_SIZE, 173, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(modePl, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                        .addComponent(readAtxScr, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 607, Short.MAX_VALUE)
                        .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                            .addComponent(advancedCb)
                            .addGap(0, 0, Short.MAX_VALUE))
                        .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                            .addComponent(customPl, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(presetPl, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addContainerGap()))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addComponent(modePl, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(zoomPl, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(irPl, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(focusPl, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(142, 142, 142)
                    .addComponent(advancedCb)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                        .addComponent(customPl, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(presetPl, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(readAtxScr, javax.swing.GroupLayout.DEFAULT_SIZE, 152, Short.MAX_VALUE)
                    .addContainerGap()))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * The Zoom In start frame has 0x01 in the fourth byte, while Zoom Out uses 0x00. The end frame
     * with 0x04 is shared by both and has checksum 0x01^0x24^0x04 = 0x21. If the start frame fails
     * to send, the method returns and no end frame follows.
     */
    private void zoomInBtMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_zoomInBtMousePressed
        String message = "0x01,0x00,0x24,0x01,0x00,0x24";
        if (!write(message)) {
            return;
        }
        // In step mode the motion is stopped after the typed delay (at once when the delay is not
        // a number, or is negative), so the release handler does nothing. The sleep runs on the
        // event dispatch thread, so the panel neither repaints nor takes input for that many
        // milliseconds. A release during the pause is handled only afterwards and is ignored
        // because stepZoom is true.
        if (stepZoom) {
            try {
                // A single catch clause covers both a non-numeric field and a negative delay,
                // because NumberFormatException from parseLong is a subclass of
                // IllegalArgumentException, which sleep throws for negative values.
                Thread.sleep(Long.parseLong(stepZoomTx.getText()));
            } catch (InterruptedException | IllegalArgumentException ex) {
            }
            message = "0x01,0x00,0x24,0x04,0x00,0x21";
            write(message);
        }
    }//GEN-LAST:event_zoomInBtMousePressed

    /**
     * In continuous mode the end frame is sent here, so the motion lasts as long as the button is
     * held. In step mode the press handler has already sent it.
     */
    private void zoomInBtMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_zoomInBtMouseReleased
        if (!stepZoom) {
            String message = "0x01,0x00,0x24,0x04,0x00,0x21";
            write(message);
        }
    }//GEN-LAST:event_zoomInBtMouseReleased

    /**
     * Follows the same sequence as Zoom In, but the start frame carries 0x00 in the fourth byte,
     * so its checksum is 0x01^0x24 = 0x25.
     */
    private void zoomOutBtMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_zoomOutBtMousePressed
        String message = "0x01,0x00,0x24,0x00,0x00,0x25";
        if (!write(message)) {
            return;
        }
        if (stepZoom) {
            try {
                // The delay comes from the same stepZoomTx field that Zoom In uses.
                Thread.sleep(Long.parseLong(stepZoomTx.getText()));
            } catch (InterruptedException | IllegalArgumentException ex) {
            }
            message = "0x01,0x00,0x24,0x04,0x00,0x21";
            write(message);
        }
    }//GEN-LAST:event_zoomOutBtMousePressed

    /**
     * Sends the shared end frame only in continuous mode, as for Zoom In.
     */
    private void zoomOutBtMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_zoomOutBtMouseReleased
        if (!stepZoom) {
            String message = "0x01,0x00,0x24,0x04,0x00,0x21";
            write(message);
        }
    }//GEN-LAST:event_zoomOutBtMouseReleased

    /**
     * Keeps stepZoom in line with the checkbox. It disables the delay field and its label in
     * continuous mode, where the delay is not read.
     */
    private void stepZoomCbActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_stepZoomCbActionPerformed
        if (stepZoomCb.isSelected()) {
            stepZoomTx.setEnabled(true);
            msZoomLb.setEnabled(true);
            stepZoom = true;
        } else {
            stepZoomTx.setEnabled(false);
            msZoomLb.setEnabled(false);
            stepZoom = false;
        }
    }//GEN-LAST:event_stepZoomCbActionPerformed

    /**
     * The focus counterpart uses command 0x25. Focus Near sends 0x01 in the fourth byte (checksum
     * 0x25), and the end frame with 0x04 has checksum 0x01^0x25^0x04 = 0x20. As with zoom,
     * stepFocus decides whether this press or the later release sends the end frame.
     */
    private void focusNBtMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_focusNBtMousePressed
        String message = "0x01,0x00,0x25,0x01,0x00,0x25";
        if (!write(message)) {
            return;
        }
        if (stepFocus) {
            try {
                // The focus delay comes from stepFocusTx, and bad text is caught the same way as
                // in the zoom handlers.
                Thread.sleep(Long.parseLong(stepFocusTx.getText()));
            } catch (InterruptedException | IllegalArgumentException ex) {
            }
            message = "0x01,0x00,0x25,0x04,0x00,0x20";
            write(message);
        }
    }//GEN-LAST:event_focusNBtMousePressed

    /**
     * Ends a continuous Focus Near motion on release and does nothing in step mode.
     */
    private void focusNBtMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_focusNBtMouseReleased
        if (!stepFocus) {
            String message = "0x01,0x00,0x25,0x04,0x00,0x20";
            write(message);
        }
    }//GEN-LAST:event_focusNBtMouseReleased

    /**
     * Focus Far differs from Focus Near only in the start frame's fourth byte 0x00, which makes
     * its checksum 0x01^0x25 = 0x24.
     */
    private void focusFBtMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_focusFBtMousePressed
        String message = "0x01,0x00,0x25,0x00,0x00,0x24";
        if (!write(message)) {
            return;
        }
        if (stepFocus) {
            try {
                Thread.sleep(Long.parseLong(stepFocusTx.getText()));
            } catch (InterruptedException | IllegalArgumentException ex) {
            }
            message = "0x01,0x00,0x25,0x04,0x00,0x20";
            write(message);
        }
    }//GEN-LAST:event_focusFBtMousePressed

    /**
     * Ends a continuous Focus Far motion on release, sending the shared focus end frame.
     */
    private void focusFBtMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_focusFBtMouseReleased
        if (!stepFocus) {
            String message = "0x01,0x00,0x25,0x04,0x00,0x20";
            write(message);
        }
    }//GEN-LAST:event_focusFBtMouseReleased

    /**
     * Keeps stepFocus in line with its checkbox and enables the focus delay field only in step
     * mode.
     */
    private void stepFocusCbActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_stepFocusCbActionPerformed
        if (stepFocusCb.isSelected()) {
            stepFocusTx.setEnabled(true);
            msFocusLb.setEnabled(true);
            stepFocus = true;
        } else {
            stepFocusTx.setEnabled(false);
            msFocusLb.setEnabled(false);
            stepFocus = false;
        }
    }//GEN-LAST:event_stepFocusCbActionPerformed

    /**
     * Sends command 0xa0 with bytes 0x44 and 0x55, whose checksum is 0x01^0xa0^0x44^0x55 = 0xb0.
     * Clearing the list selection afterwards makes a later click on the same preset a real change,
     * so it is sent again. The clear itself fires a selection event, which irListValueChanged
     * skips because the selection is then empty.
     */
    private void irPlusBtActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_irPlusBtActionPerformed
        String message = "0x01,0x00,0xa0,0x44,0x55,0xb0";
        write(message);
        irList.clearSelection();
    }//GEN-LAST:event_irPlusBtActionPerformed

    /**
     * Differs from IR + only in the fifth byte 0x44, giving checksum 0x01^0xa0^0x44^0x44 = 0xa1.
     * It also clears the preset selection for the same reason.
     */
    private void irMinusBtActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_irMinusBtActionPerformed
        String message = "0x01,0x00,0xa0,0x44,0x44,0xa1";
        write(message);
        irList.clearSelection();
    }//GEN-LAST:event_irMinusBtActionPerformed

    private void irListValueChanged(javax.swing.event.ListSelectionEvent evt) {//GEN-FIRST:event_irListValueChanged
        // Skipping adjusting events means a drag across several items sends only the final
        // selection.
        if (evt.getValueIsAdjusting()) {
            return;
        }
        if (!irList.isSelectionEmpty()) {
            // The list value goes to goPreset as it is, so picking 5 sends 0x05 with checksum
            // 0x10^0x05 = 0x15. The Go button, by contrast, subtracts one from the number typed.
            String message = goPreset((int) irList.getSelectedValue());
            write(message);
        }
    }//GEN-LAST:event_irListValueChanged

    private void modePulseBtActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_modePulseBtActionPerformed
        int value;
        // Index 0 maps to 0x98, 1 to 0x99, 2 to 0x9A, 3 to 0x9B and 4 to 0x9C, following the fps
        // table in the class comment. The blank entry at index 5, and -1 when nothing is selected,
        // both take the default 0x98.
        switch (modeFpsCb.getSelectedIndex()) {
            case 0:
                value = 0x98;
                break;
            case 1:
                value = 0x99;
                break;
            case 2:
                value = 0x9A;
                break;
            case 3:
                value = 0x9B;
                break;
            case 4:
                value = 0x9C;
                break;
            default:
                value = 0x98;
        }
        String message = setPreset(value);
        write(message);
    }//GEN-LAST:event_modePulseBtActionPerformed

    private void modeSingleBtActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_modeSingleBtActionPerformed
        // Single mode sends value 0x96 through command 0x1d, giving checksum 0x1c^0x96 = 0x8a.
        String message = setPreset(0x96);
        write(message);
    }//GEN-LAST:event_modeSingleBtActionPerformed

    private void advancedCbActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_advancedCbActionPerformed
        // Chooses expand() or collapse() from the checkbox state after the click.
        if (advancedCb.isSelected()) {
            expand();
        } else {
            collapse();
        }
    }//GEN-LAST:event_advancedCbActionPerformed

    private void writeBtActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_writeBtActionPerformed
        try {
            // Relies on the result of the last key release in the editor. Since cmdCorrect starts
            // false, Write is refused until something has been typed and checked.
            if (!cmdCorrect) {
                throw new IllegalArgumentException("Uncorrect command syntax");
            }
            String[] bytes = null;
            try {
                // The selected item is read here rather than the editor text that was checked. A
                // null item produces a NullPointerException, which is rethrown with a readable
                // message so the dialog below shows it.
                bytes = ((String)cmdCb.getSelectedItem()).split(" ");
            } catch (NullPointerException npe) {
                throw new NullPointerException("Error in input command");
            }
            // The command joins the drop-down list before it is sent, whether or not the write
            // then succeeds, and sending the same text again adds another entry.
            cmdCb.addItem(cmdCb.getSelectedItem());
            String message = "";
            // Each token gets ",0x" prepended, and the first comma is then removed. For example,
            // "01 00 4d" becomes ",0x01,0x00,0x4d" and then "0x01,0x00,0x4d". No checksum is
            // computed here, so the typed bytes must already include any the device needs.
            for (String b: bytes) {
                message += "," + "0x" + b;
            }
            message = message.replaceFirst(",", "");
            // write() handles its own failures with a dialog, so the outer catch here only sees
            // the syntax and null-item errors.
            write(message);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Exception: check parameters", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_writeBtActionPerformed

    /**
     * Reads up to 1024 bytes per call and keeps reading while a call fills the whole buffer, since
     * a full buffer may mean more data is waiting. A shorter count, including zero or a negative
     * one, ends the loop after appending whatever that call returned.
     */
    private void readBtActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_readBtActionPerformed
        int buffSize = 1024;
        byte[] output = new byte[buffSize];
        try {
            int read = 0;
            String message = "";
            do {
                read = uss.read(output);
                // Masking with 0xff gives the unsigned value, so byte -1 prints as 0xff.
                // toHexString does not pad, so byte 5 prints as 0x5 rather than 0x05.
                for (int i=0; i < read; i++)
                    message += "0x" + Integer.toHexString(output[i] & 0xff) + " ";
            } while (read == buffSize);
            // The read line is numbered from the same counter as the write lines, so the log shows
            // each reply directly after the frame that caused it.
            readAtx.append(++counter + "- " + "Read " + message + " " + uss.getResponse() + "\n");
        } catch (Exception ex) {
            // Failures are both printed to the error stream and shown in a dialog, whereas write()
            // only shows the dialog.
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Exception: check parameters", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_readBtActionPerformed

    /** Invokes the named method of this panel reflectively on the event dispatch thread. */
    private void invokeLater(String method, final Class<?>[] parameterTypes, final Object ...parameterValues) {
        // The task is placed on the event queue, so it runs after the current handler has
        // returned. When it runs, it looks up the method by name and parameter types on this
        // object's class and makes it accessible, which lets private handlers be called. Errors
        // there are only printed.
        final Object target = this;
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    Method m = target.getClass().getDeclaredMethod(method, parameterTypes);
                    m.setAccessible(true);
                    // The varargs array becomes the argument list. Callers pass (Object) null, so
                    // the array holds one null ActionEvent rather than being null itself.
                    m.invoke(target, parameterValues);
                } catch (Exception ex) {ex.printStackTrace();}
            }
        });
    }

    /**
     * A typed preset from 1 to 256 is sent as index 0 to 255 through goPreset. For example, typing
     * 1 sends "0x01,0x00,0x11,0x00,0x00,0x10". After sending, a read is queued so the reply is
     * logged once this handler has returned.
     */
    private void prsGoBtActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_prsGoBtActionPerformed
        try {
            int preset = Integer.parseInt(prsGoTx.getText());
            // Out-of-range numbers raise the same error path as non-numeric text, whose
            // NumberFormatException from parseInt lands in the catch below.
            if (preset < 1 || preset > 256) {
                throw new IllegalArgumentException("Preset Value Error");
            }
            String message = goPreset(preset-1);
            write(message);
            invokeLater("readBtActionPerformed", new Class<?>[]{ActionEvent.class}, (Object) null);
        } catch (Exception ex) {
            ex.printStackTrace();
            // The dialog uses the fixed range text as its body and the exception message as its
            // title.
            JOptionPane.showMessageDialog(this, "Preset value must be from 1 to 256, check parameters", ex.getMessage(), JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_prsGoBtActionPerformed

    /**
     * Uses the same range check and decrement as Go, but sends command 0x1d through setPreset, the
     * command the Mode buttons use for their values. For example, typing 256 sends 0xff with
     * checksum 0x1c^0xff = 0xe3.
     */
    private void prsSetBtActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_prsSetBtActionPerformed
        try {
            int preset = Integer.parseInt(prsSetTx.getText());
            if (preset < 1 || preset > 256) {
                throw new IllegalArgumentException("Preset Value Error");
            }
            String message = setPreset(preset-1);
            write(message);
            // Queues the reply read exactly as the Go handler does, through the reflective
            // invokeLater helper.
            invokeLater("readBtActionPerformed", new Class<?>[]{ActionEvent.class}, (Object) null);
        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, "Preset value must be from 1 to 256, check parameters", ex.getMessage(), JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_prsSetBtActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox advancedCb;
    private javax.swing.JComboBox cmdCb;
    private javax.swing.JPanel customPl;
    private javax.swing.JButton focusFBt;
    private javax.swing.JButton focusNBt;
    private javax.swing.JPanel focusPl;
    private javax.swing.JList irList;
    private javax.swing.JScrollPane irListScrol;
    private javax.swing.JButton irMinusBt;
    private javax.swing.JPanel irPl;
    private javax.swing.JButton irPlusBt;
    private javax.swing.JLabel irPresetLb;
    private javax.swing.JSeparator irSeparator;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JComboBox modeFpsCb;
    private javax.swing.JPanel modePl;
    private javax.swing.JButton modePulseBt;
    private javax.swing.JButton modeSingleBt;
    private javax.swing.JLabel msFocusLb;
    private javax.swing.JLabel msZoomLb;
    private javax.swing.JPanel presetPl;
    private javax.swing.JButton prsGoBt;
    private javax.swing.JTextField prsGoTx;
    private javax.swing.JButton prsSetBt;
    private javax.swing.JTextField prsSetTx;
    private javax.swing.JTextArea readAtx;
    private javax.swing.JScrollPane readAtxScr;
    private javax.swing.JButton readBt;
    private javax.swing.JCheckBox stepFocusCb;
    private javax.swing.JTextField stepFocusTx;
    private javax.swing.JCheckBox stepZoomCb;
    private javax.swing.JTextField stepZoomTx;
    private javax.swing.JButton writeBt;
    private javax.swing.JButton zoomInBt;
    private javax.swing.JButton zoomOutBt;
    private javax.swing.JPanel zoomPl;
    // End of variables declaration//GEN-END:variables

    @Override
    public void setUpdateListener(UpdateListener listener) {
        // The host's listener receives the "size" updates from expand() and collapse(). It is
        // normally set after construction, so the initial collapse is not reported to it.
        this.listener = listener;
    }

}
