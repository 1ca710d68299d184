/*
 * Stand-in for the camera streaming library (stubs/ladon): a small working replacement written
 * from the calls of LadonVideoPanel, not the library itself.
 */
package com.lanvivio.ladon.streaming.icantek;

import com.lanvivio.ladon.common.Library;
import com.lanvivio.ladon.core.LadonException;
import com.lanvivio.ladon.icantek.lib.IcaLibrary;
import com.lanvivio.ladon.streaming.SampleListener;
import com.lanvivio.ladon.streaming.StreamSource;

/** One stream of the camera, taken from its library while playing. */
public abstract class IcaLiveStreamSource extends StreamSource {
    private final char stream;
    private final SampleListener relay = this::fire;
    private IcaLibrary lib;

    protected IcaLiveStreamSource(String name, char stream) {
        super(name);
        this.stream = stream;
    }

    public void setLibrary(Library lib) {
        this.lib = (IcaLibrary) lib;
    }

    public void play() throws LadonException {
        if (lib == null) {
            throw new LadonException(getName() + ": no library", null);
        }
        lib.addSampleListener(stream, relay);
    }

    public void stop() {
        lib.removeSampleListener(stream, relay);
    }
}
