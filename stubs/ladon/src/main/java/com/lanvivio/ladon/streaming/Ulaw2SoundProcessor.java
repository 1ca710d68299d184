/*
 * Stand-in for the camera streaming library (stubs/ladon): a small working replacement written
 * from the calls of LadonVideoPanel, not the library itself.
 */
package com.lanvivio.ladon.streaming;

/** For cameras that announce ULA2: the uplink is G.711 mu-law as well. */
public class Ulaw2SoundProcessor extends UlawSoundProcessor {
}
