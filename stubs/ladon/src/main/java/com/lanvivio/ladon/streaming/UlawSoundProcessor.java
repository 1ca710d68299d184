/*
 * Stand-in for the camera streaming library (stubs/ladon): a small working replacement written
 * from the calls of LadonVideoPanel, not the library itself.
 */
package com.lanvivio.ladon.streaming;

/** Encodes 16-bit little-endian PCM to G.711 mu-law. */
public class UlawSoundProcessor implements Processor {

    public byte[] process(byte[] pcm) {
        byte[] ulaw = new byte[pcm.length / 2];
        for (int i = 0; i < ulaw.length; i++) {
            int sample = (short) ((pcm[2 * i] & 0xff) | pcm[2 * i + 1] << 8);
            int sign = sample < 0 ? 0x80 : 0;
            sample = Math.min(Math.abs(sample), 32635) + 0x84;
            int exponent = 7;
            for (int mask = 0x4000; (sample & mask) == 0 && exponent > 0; mask >>= 1) {
                exponent--;
            }
            ulaw[i] = (byte) ~(sign | exponent << 4 | (sample >> (exponent + 3)) & 0x0f);
        }
        return ulaw;
    }
}
