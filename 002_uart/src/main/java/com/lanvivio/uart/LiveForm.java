/*
 * Window that shows a video stream through renderer and lets the user limit the shown frame rate,
 * toggle audio and microphone, and save snapshots. play asks the renderer to start and, on
 * success, starts a GetStatus thread that polls the renderer's alarm status and swaps the LED
 * icon. stop undoes both, and closing the window calls stop before the frame is disposed. The
 * controls pass their state straight to renderer methods from their Swing handlers. The frame-rate
 * combo box must hold FpsComboBoxItem objects, which the constructor installs after initComponents
 * has built the components.
 */
package com.lanvivio.uart;

import java.io.File;

import javax.swing.ImageIcon;

public class LiveForm extends javax.swing.JFrame {
    /**
     * Polls about every 200 ms until interrupted; an interrupt during sleep ends run at once, and
     * one between sleeps is caught by the loop check.
     */
    class GetStatus extends Thread {
        public GetStatus() {
            super("GetStatus thread");
            
        }
        public void run() {
            // Both icons are loaded once per thread start and reused for every poll.
            ImageIcon green = new ImageIcon(LiveForm.this.getClass().getResource("/data/led_verde.png"));
            ImageIcon blink = new ImageIcon(LiveForm.this.getClass().getResource("/data/led_blink.gif"));
            while(!isInterrupted()){
                int alarmstatus = renderer.getAlarmStatus();
                
                try {
                    // Any bit in the 0xf0 mask selects blinking: 0x10 or 0x80 blinks and holds for
                    // 3000 ms plus the usual 200, so 3.2 s between polls, while 0x0f or 0 shows
                    // green after 200 ms. The lower four bits are ignored.
                    if ((alarmstatus&0xf0)>0){
                        ledLb.setIcon(blink);
                        sleep(3000);
                    }else{
                        ledLb.setIcon(green);
                    }
                    sleep(200);
                } catch (InterruptedException ex) {
                    return;
                }
            }
        }
    }
    /**
     * Pairs the rate handed to renderer.setViewedFps with its label; toString supplies the text
     * the combo box shows.
     */
    class FpsComboBoxItem{
            float value;
            String name;
            public FpsComboBoxItem(float value,String name) {
                this.value = value;
                this.name = name;
            }
            public String toString(){
                return name;
            }
            
        }
    
    /**
     * Set true by play and false by a successful stop.
     */
    boolean playing =false;
    
    /**
     * Null until the first successful play; each successful play replaces it, so stop interrupts
     * only the newest thread.
     */
    GetStatus statusThread;

    /**
     * The order matches the combo box rows; value 0 goes with the Full frame label, and each later
     * rate halves the one before, from 1 down to 0.125.
     */
    FpsComboBoxItem[] items = new FpsComboBoxItem[]{
                                    new FpsComboBoxItem(0f,"Full frame"),
                                    new FpsComboBoxItem(1f,"1 fps"),
                                    new FpsComboBoxItem(.5f,"0.5 fps"),
                                    new FpsComboBoxItem(.25f,"0.25 fps"),
                                    new FpsComboBoxItem(.125f,"0.125 fps")
                                };

    /**
     * Creates new form LiveForm
     */
    public LiveForm() {

        initComponents();
        // Replaces the String model set in initComponents; without it fpsCbItemStateChanged would
        // fail when casting a String to FpsComboBoxItem.
        fpsCb.setModel(new javax.swing.DefaultComboBoxModel<FpsComboBoxItem>(items));
    }
    /**
     * playing is cleared, and the status thread interrupted, only when the renderer reports a
     * successful stop.
     */
    public boolean stop(){
        // The null check covers a window closed before any successful play, when no thread was
        // started.
        if(renderer.stop()){
            if(statusThread!=null)
                statusThread.interrupt();
            playing=false;
            return true;
        }
        else{
            return false;
                
        }
        
    }
    /**
     * Returns false with no thread started and playing unchanged when the renderer refuses;
     * HeaderPanel calls this before making the window visible.
     */
    public boolean play(String host, int port, String user, String pwd, int ch) {
        if(renderer.play(host, port, user, pwd, ch)){
            statusThread = new GetStatus();
            statusThread.start();
            playing = true;
            return true;
        }
        
        return false;
    }
    
    // Variables declaration - do not modify                     
    private javax.swing.JToggleButton audioTBt;
    private javax.swing.JComboBox fpsCb;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JLabel ledLb;
    private javax.swing.JToggleButton micTBt;
    public com.lanvivio.panel.LadonVideoPanel renderer;
    private javax.swing.JButton snapBt;
    // End of variables declaration                    
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        fpsCb = new javax.swing.JComboBox<>();
        snapBt = new javax.swing.JButton();
        audioTBt = new javax.swing.JToggleButton();
        micTBt = new javax.swing.JToggleButton();
        ledLb = new javax.swing.JLabel();
        renderer = new com.lanvivio.panel.LadonVideoPanel();

        // DISPOSE_ON_CLOSE closes only this frame, and the windowClosing listener first asks stop
        // to end the stream and the status thread.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jPanel1.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        fpsCb.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Full frame", "1 fps", "0.5 fps", "0.25 fps", "0.125 fps" }));
        fpsCb.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                fpsCbItemStateChanged(evt);
            }
        });

        snapBt.setText("Snapshot");
        snapBt.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                snapBtActionPerformed(evt);
            }
        });

        // Starts selected, but the renderer learns the state only when the button is clicked;
        // micTBt starts unselected the same way.
        audioTBt.setSelected(true);
        audioTBt.setLabel("Audio");
        audioTBt.setMargin(new java.awt.Insets(2, 0, 2, 0));
        audioTBt.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                audioTBtActionPerformed(evt);
            }
        });

        micTBt.setText("Mic");
        micTBt.setMargin(new java.awt.Insets(2, 0, 2, 0));
        micTBt.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                micTBtActionPerformed(evt);
            }
        });

        ledLb.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        ledLb.setIcon(new javax.swing.ImageIcon(getClass().getResource("/data/led_verde.png"))); // NOI18N

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // fpsCb stretches with the width from 103 pixels; the two toggles stay at 45 and the LED
        // at 38.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(fpsCb, 0, 103, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(audioTBt, javax.swing.GroupLayout.PREFERRED_SIZE, 45, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(micTBt, javax.swing.GroupLayout.PREFERRED_SIZE, 45, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(ledLb, javax.swing.GroupLayout.PREFERRED_SIZE, 38, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(snapBt)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(fpsCb, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(snapBt)
                    .addComponent(audioTBt)
                    .addComponent(micTBt))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addComponent(ledLb, javax.swing.GroupLayout.DEFAULT_SIZE, 45, Short.MAX_VALUE)
        );

        // The renderer's preferred size is 356 by 260 with no minimum, and pack below sizes the
        // frame from these preferred sizes.
        javax.swing.GroupLayout rendererLayout = new javax.swing.GroupLayout(renderer);
        renderer.setLayout(rendererLayout);
        rendererLayout.setHorizontalGroup(
            rendererLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 356, Short.MAX_VALUE)
        );
        rendererLayout.setVerticalGroup(
            rendererLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 260, Short.MAX_VALUE)
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(renderer, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(renderer, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Ignores the result of stop, so the frame is disposed even when the renderer fails to stop.
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        stop();
    }//GEN-LAST:event_formWindowClosing

    /**
     * Runs for both the deselect and the select event of one change and reads the current
     * selection each time, so setViewedFps gets the same value twice.
     */
    private void fpsCbItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_fpsCbItemStateChanged
        renderer.setViewedFps(((FpsComboBoxItem)fpsCb.getSelectedItem()).value);
    }//GEN-LAST:event_fpsCbItemStateChanged

    private void snapBtActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_snapBtActionPerformed
        // The path is relative to the working directory and is the same on every click.
        renderer.saveSnapshot(new File("./snapshot.jpg"));
    }//GEN-LAST:event_snapBtActionPerformed

    private void audioTBtActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_audioTBtActionPerformed
        // Passes the toggle's state after the click, so the renderer follows the button.
        renderer.setAudioEnabled(audioTBt.isSelected());
    }//GEN-LAST:event_audioTBtActionPerformed

    private void micTBtActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_micTBtActionPerformed
        renderer.setMicrophoneEnabled(micTBt.isSelected());
    }//GEN-LAST:event_micTBtActionPerformed

}
