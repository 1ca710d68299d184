/*
 * Swing panel that collects the camera connection settings and passes them on. Key-release
 * handlers keep both port fields digit-only, and they push the ip and http port to the
 * UpdateListener as they are typed, under the names "connection.ip" and "connection.httpPort". The
 * Live button reads the ip, rtsp port, user and password fields when clicked, and opens a LiveForm
 * beside the main window. The listener given to the constructor must also be a JFrame, because the
 * Live handler casts it to one to place the new window.
 */
package com.lanvivio.uart;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class HeaderPanel extends javax.swing.JPanel {
    /**
     * Receives every ip and http port change; the Live handler also casts it to JFrame.
     */
    private final UpdateListener main;
    
    public HeaderPanel(UpdateListener main) {
        initComponents();
        this.main = main;
    }
    
    /**
     * Returns the raw text with no validation, so it can be empty or partly typed.
     */
    public String getIp(){
        return ipTx.getText();
    }
    /**
     * Empty or non-numeric text, or a number too big for an int, shows an error dialog and yields
     * 0, so callers get 0 rather than an exception.
     */
    public int getHttpPort(){
        try{
            return Integer.parseInt(httpPortTx.getText());
        }catch(NumberFormatException nfe){
            JOptionPane.showMessageDialog (this, "Http port error!",  "Exception: check parameters", JOptionPane.ERROR_MESSAGE);
            
            return 0;
        }
    }
    
    
    /**
     * Builds a fixed layout: the connection fields sit at absolute pixel positions in
     * connectionPl, with the logo panel to its right, and default texts are placed in the port,
     * user and password fields. Both icons are read from /data on the classpath while the panel is
     * constructed.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        connectionPl = new javax.swing.JPanel();
        ipTx = new javax.swing.JTextField();
        httpPortTx = new javax.swing.JTextField();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        usrTx = new javax.swing.JTextField();
        pwdTx = new javax.swing.JTextField();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        rtspPortTx = new javax.swing.JTextField();
        jLabel6 = new javax.swing.JLabel();
        liveBt = new javax.swing.JButton();
        logoPl = new javax.swing.JPanel();
        jLabel9 = new javax.swing.JLabel();

        // Preferred size is 490 by 120; MainForm reads this panel's width and height when sizing
        // its own window.
        setPreferredSize(new java.awt.Dimension(490, 120));

        connectionPl.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), "Connection"));
        connectionPl.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        // Every key release, including arrows and Shift, forwards the full ip text to the
        // listener.
        ipTx.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                ipTxKeyReleased(evt);
            }
        });
        connectionPl.add(ipTx, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 20, 110, -1));

        httpPortTx.setText("80");
        httpPortTx.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                httpPortTxKeyReleased(evt);
            }
        });
        // Top to bottom, the first column holds ip at 20, rtsp port at 50 and http port at 80,
        // with user, password and Live in a second column from x 190.
        connectionPl.add(httpPortTx, new org.netbeans.lib.awtextra.AbsoluteConstraints(60, 80, 60, -1));

        jLabel1.setText("Ip");
        connectionPl.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 20, -1, -1));

        jLabel2.setText("http port");
        connectionPl.add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 80, -1, -1));

        usrTx.setText("root");
        connectionPl.add(usrTx, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 20, 90, -1));

        pwdTx.setText("admin");
        connectionPl.add(pwdTx, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 50, 90, -1));

        jLabel3.setText("user");
        connectionPl.add(jLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 20, -1, -1));

        jLabel4.setText("pwd");
        connectionPl.add(jLabel4, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 50, 30, -1));

        rtspPortTx.setText("554");
        rtspPortTx.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                rtspPortTxKeyReleased(evt);
            }
        });
        connectionPl.add(rtspPortTx, new org.netbeans.lib.awtextra.AbsoluteConstraints(60, 50, 60, -1));

        jLabel6.setText("rtsp port");
        connectionPl.add(jLabel6, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 50, -1, -1));

        liveBt.setFont(new java.awt.Font("MS Reference Sans Serif", 1, 14)); // NOI18N
        liveBt.setIcon(new javax.swing.ImageIcon(getClass().getResource("/data/Play-Hot-icon3.png"))); // NOI18N
        liveBt.setText("Live");
        liveBt.setToolTipText("Play Live");
        liveBt.setMargin(new java.awt.Insets(0, 0, 0, 0));
        liveBt.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                liveBtActionPerformed(evt);
            }
        });
        connectionPl.add(liveBt, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 80, 90, -1));

        jLabel9.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel9.setIcon(new javax.swing.ImageIcon(getClass().getResource("/data/LogoLadon-trasp.png"))); // NOI18N

        javax.swing.GroupLayout logoPlLayout = new javax.swing.GroupLayout(logoPl);
        logoPl.setLayout(logoPlLayout);
        // The logo label is held at 96 pixels tall, with free space to its right.
        logoPlLayout.setHorizontalGroup(
            logoPlLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(logoPlLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel9)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        logoPlLayout.setVerticalGroup(
            logoPlLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(logoPlLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel9, javax.swing.GroupLayout.PREFERRED_SIZE, 96, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(connectionPl, javax.swing.GroupLayout.PREFERRED_SIZE, 328, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(logoPl, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(logoPl, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(connectionPl, javax.swing.GroupLayout.DEFAULT_SIZE, 118, Short.MAX_VALUE)
        );
    }                       

    private void liveBtActionPerformed(java.awt.event.ActionEvent evt) {                                       
        //play ip,port,usr,pwd,ch
        System.out.println("action performed");
        LiveForm lf = new LiveForm();
        // The RTSP port, user and password are taken from the fields as they are now, and channel
        // 0 is always used. On failure, or when the RTSP port is not a number, the dialog is shown
        // and no window opens.
        boolean played;
        try{
            // The window is made visible only after play succeeds, so a failed connection never
            // shows an empty window.
            played = lf.play(ipTx.getText(),Integer.parseInt(rtspPortTx.getText()),usrTx.getText(),pwdTx.getText(),0);
        }catch(NumberFormatException nfe){
            played = false;
        }
        if(!played){
            JOptionPane.showMessageDialog (this, "Impossible to connect the camera: check connection parameters",  "Exception: check parameters", JOptionPane.ERROR_MESSAGE);
            return;
        }
        JFrame mainFrame = (JFrame)main;
        // Places the live window against the right edge of the main window, at the same top; a
        // main window at x 100 and 490 wide puts it at x 590.
        lf.setLocation(mainFrame.getWidth()+mainFrame.getX(),mainFrame.getY());
        lf.setVisible(true);
    }                                      

    /**
     * The parse comes first, so a valid number is forwarded without getHttpPort showing its
     * dialog. On failure the non-digits are stripped, so "8a0" becomes "80", but no update is sent
     * until a later key release parses cleanly. Empty text, and digit strings too large for an
     * int, stay as they are and send nothing.
     */
    private void httpPortTxKeyReleased(java.awt.event.KeyEvent evt) {                                       
        try{
            Integer.parseInt(httpPortTx.getText());
            main.update("connection.httpPort",getHttpPort());
        }catch(NumberFormatException nfe){
            httpPortTx.setText(httpPortTx.getText().replaceAll("\\D", ""));
        }
    }                                      

    private void ipTxKeyReleased(java.awt.event.KeyEvent evt) {                                 
        main.update("connection.ip",getIp());
    }                                

    /**
     * Only cleaned here, never forwarded; the Live handler reads the field when clicked, and a
     * value that still fails to parse there counts as a failed play.
     */
    private void rtspPortTxKeyReleased(java.awt.event.KeyEvent evt) {                                       
        try{
            Integer.parseInt(rtspPortTx.getText());
        }catch(NumberFormatException nfe){
            rtspPortTx.setText(rtspPortTx.getText().replaceAll("\\D", ""));
        }
    }                                      



 



    // Variables declaration - do not modify                     
    private javax.swing.JPanel connectionPl;
    private javax.swing.JTextField httpPortTx;
    private javax.swing.JTextField ipTx;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JButton liveBt;
    private javax.swing.JPanel logoPl;
    private javax.swing.JTextField pwdTx;
    private javax.swing.JTextField rtspPortTx;
    private javax.swing.JTextField usrTx;
    // End of variables declaration                   
}
