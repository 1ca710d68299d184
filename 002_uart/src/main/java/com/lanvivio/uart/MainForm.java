/*
 * Main window with a HeaderPanel on top and one tab per plugin loaded from jar files in ./modules.
 * One UartSerialSocket is built from the header's ip and http port and handed to every plugin, so
 * all plugins share it. As the UpdateListener, update retargets that socket when the header fields
 * change and resizes the window when a plugin sends "size". The constructor must run
 * initComponents before reading header, and must create the socket before loadPlugins so that
 * plugins receive it.
 */
package com.lanvivio.uart;

import com.lanvivio.uart.serial.UartSerialSocket;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle;

import sun.misc.JarFilter;

@SuppressWarnings("serial")
public class MainForm extends javax.swing.JFrame implements UpdateListener{
    private HeaderPanel headerPl;
    Set<UartPlugin> plugins = new LinkedHashSet<UartPlugin>();
    UartSerialSocket uss;
    /**
     * Screen size minus the bottom inset, set by the constructor and used by update to cap the
     * window.
     */
    private static Dimension screenSize;

    public MainForm() {

        initComponents();
        tabPl.setSize(tabPl.getMinimumSize());
        headerPl = (HeaderPanel) header;
        screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(getGraphicsConfiguration());
        int taskBarSize = screenInsets.bottom;
        
        screenSize = new Dimension(screenSize.width, screenSize.height - taskBarSize);
        // Fixes the maximum width at the packed width while keeping the default maximum height.
        setMaximumSize(new Dimension(getSize().width, getMaximumSize().height));
        uss = new UartSerialSocket(headerPl.getIp(), headerPl.getHttpPort());
        loadPlugins();
    }

    /**
     * If ./modules is missing, listFiles returns null. The loop then throws, the catch below
     * absorbs it, and the window is sized with no tabs. A class that fails to load or to become a
     * plugin is skipped, and loading goes on with the next one.
     */
    private void loadPlugins() {
        try {
            File[] modules = new File("./modules").listFiles(new JarFilter());
            for(File file : modules){
                URLClassLoader cl = URLClassLoader.newInstance(new URL[] { file.toURI().toURL() });
                JarFile jf = new JarFile(file);
                Enumeration<JarEntry> jarEntries = jf.entries();
                while(jarEntries.hasMoreElements()){
                    JarEntry je = jarEntries.nextElement();
                    if (!je.isDirectory() && je.getName().contains(".class")) try {
                        // Turns the entry path into a class name, so a/b/C.class becomes a.b.C,
                        // then loads and initializes it through the jar's own loader.
                        Class<?> panel = Class.forName(je.getName().replaceAll("/", ".").replace(".class", ""), true, cl);
                        if(!UartPlugin.class.isAssignableFrom(panel)){
                            continue;
                        }
                        // Needs a public no-argument constructor and a Component subclass; if
                        // either is missing, an exception is thrown and the catch below skips the
                        // class.
                        UartPlugin instance = (UartPlugin)panel.newInstance();
                        Component comp = (Component) instance;
                        System.out.println(comp.getSize());
                        System.out.println(comp.getMaximumSize());
                        System.out.println(comp.getMinimumSize());
                        System.out.println(comp.getPreferredSize());
                        comp.setSize(comp.getSize());
                        JScrollPane scrollPane = new JScrollPane(comp);
                        // Grows the tab pane to the larger value in each dimension: a 400 by 177
                        // pane and a 300 by 250 plugin give 400 by 250.
                        tabPl.setSize(tabPl.getWidth() > comp.getWidth()?tabPl.getWidth():comp.getWidth(),tabPl.getHeight() > comp.getHeight()?tabPl.getHeight():comp.getHeight());
                        tabPl.addTab(instance.getPluginName(),scrollPane );
                        instance.setSerialSocket(uss);
                        instance.setUpdateListener(this);
                        plugins.add(instance);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } 
                jf.close();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Width is the larger of the header width and the tab width plus 15; a 490 header and 400
        // tabs give 490. The result, padded by twice the left and top insets, also becomes the
        // minimum size.
        int width = headerPl.getWidth()>tabPl.getWidth()+15?headerPl.getWidth():tabPl.getWidth()+15;
        int height = tabPl.getHeight()+headerPl.getHeight()+30;
        setSize(width+getInsets().left*2,height+getInsets().top*2);
        setMinimumSize(getSize());
        System.out.println(tabPl.getSize());
        System.out.println(tabPl.getMaximumSize());
        System.out.println(tabPl.getMinimumSize());
        System.out.println(tabPl.getPreferredSize());
    }

    private void initComponents() {

        tabPl = new JTabbedPane();
        header = new HeaderPanel(this);

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Uart Command Sender 4.4.1");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(tabPl)
            .addComponent(header, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(header, GroupLayout.PREFERRED_SIZE, 117, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(tabPl, GroupLayout.DEFAULT_SIZE, 177, Short.MAX_VALUE))
        );

        pack();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                new MainForm().setVisible(true);
            }
        });
    }
    private JPanel header;
    private JTabbedPane tabPl;

    /**
     * Unknown names are ignored. The ip value must be a String and the port an Integer, as
     * HeaderPanel sends them. "size" keeps the current width and takes the plugin's height plus
     * the header and top inset, each capped by screenSize, so 500 + 117 + 30 gives 647.
     */
    public void update(String name, Object value) {
        
        if(name.equals("connection.ip")){
            uss.setHost((String)value);
        }
        else if(name.equals("connection.httpPort")){
            uss.setPort((Integer)value);
        }
        else if(name.equals("size")){
            Dimension size = (Dimension)value;
            int width = Math.min(getSize().width, screenSize.width);
            int height = Math.min(size.height+headerPl.getHeight()+getInsets().top,screenSize.height);
            setSize(width, height);
        }
        
    }
}
