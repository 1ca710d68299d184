/*
 * Stand-in for the camera streaming library (stubs/ladon): a small working replacement written
 * from the calls of LadonVideoPanel, not the library itself.
 */
package com.lanvivio.ladon.log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Sets up the library's logging once: the config (a properties XML with "file" and "level") names
 * the log file, written in the given folder, and the level.
 */
public class LogManager {
    private static LogManager instance;

    public static synchronized LogManager getInstance(String folder, URL config) {
        if (instance == null) {
            instance = new LogManager(folder, config);
        }
        return instance;
    }

    private LogManager(String folder, URL config) {
        Properties properties = new Properties();
        try (InputStream in = config.openStream()) {
            properties.loadFromXML(in);
            Files.createDirectories(Path.of(folder));
            FileHandler handler = new FileHandler(Path.of(folder, properties.getProperty("file")).toString(), true);
            handler.setFormatter(new SimpleFormatter());
            Logger logger = Logger.getLogger("com.lanvivio.ladon");
            logger.addHandler(handler);
            logger.setLevel(Level.parse(properties.getProperty("level")));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
