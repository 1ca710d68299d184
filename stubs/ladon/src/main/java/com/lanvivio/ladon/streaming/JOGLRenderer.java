/*
 * Stand-in for the camera streaming library (stubs/ladon): a small working replacement written
 * from the calls of LadonVideoPanel, not the library itself.
 */
package com.lanvivio.ladon.streaming;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

/** Stands in for the OpenGL renderer: paints each frame with Java2D, scaled to the panel. */
@SuppressWarnings("serial")
public class JOGLRenderer extends JPanel {
    private static final Logger LOG = Logger.getLogger(JOGLRenderer.class.getName());
    StreamPlayer player;
    private volatile BufferedImage image;

    public void renderNewSample(Sample sample) {
        try {
            image = ImageIO.read(new ByteArrayInputStream(sample.getData()));
            repaint();
        } catch (IOException e) {
            LOG.warning("bad frame: " + e);
        }
        player.releaseSample();
    }

    public StreamPlayer getStreamPlayer() {
        return player;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        BufferedImage frame = image;
        if (frame != null) {
            g.drawImage(frame, 0, 0, getWidth(), getHeight(), null);
        }
    }
}
