/*
 * Stand-in for sun.misc.JarFilter, a JDK 8 class that Java 9 removed. It is patched into module
 * jdk.unsupported (--patch-module jdk.unsupported=...) so that MainForm's import resolves.
 */
package sun.misc;

import java.io.File;
import java.io.FilenameFilter;

/** Accepts the names of jar and zip archives. */
public class JarFilter implements FilenameFilter {

    public boolean accept(File dir, String name) {
        String lower = name.toLowerCase();
        return lower.endsWith(".jar") || lower.endsWith(".zip");
    }
}
