/*
 * Stand-in for the camera streaming library (stubs/ladon): a small working replacement written
 * from the calls of LadonVideoPanel, not the library itself.
 */
package com.lanvivio.ladon.streaming;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Logger;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/** Hands each JPEG frame to the renderer, which releases it when drawn. */
public class VideoStreamPlayer extends StreamPlayer {
    private static final Logger LOG = Logger.getLogger(VideoStreamPlayer.class.getName());
    private final JOGLRenderer renderer;
    private volatile Sample last;

    public VideoStreamPlayer(JOGLRenderer renderer) {
        this.renderer = renderer;
        renderer.player = this;
    }

    protected void present(Sample sample) {
        last = sample;
        renderer.renderNewSample(sample);
    }

    /** Writes the last frame as a JPEG file, at a quality from 0 to 10. */
    public void saveSnapshot(File file, int quality) {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        try (OutputStream os = new FileOutputStream(file); ImageOutputStream out = ImageIO.createImageOutputStream(os)) {
            ImageWriteParam param = writer.getDefaultWriteParam();
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionQuality(quality / 10f);
            writer.setOutput(out);
            writer.write(null, new IIOImage(ImageIO.read(new ByteArrayInputStream(last.getData())), null, null), param);
        } catch (IOException e) {
            LOG.warning("snapshot " + file + " failed: " + e);
        } finally {
            writer.dispose();
        }
    }
}
