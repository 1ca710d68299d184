/*
 * Stand-in for the camera streaming library (stubs/ladon): a small working replacement written
 * from the calls of LadonVideoPanel, not the library itself.
 */
package com.lanvivio.ladon.streaming;

/**
 * Decodes IMA ADPCM blocks to 16-bit little-endian PCM. A block starts with the predictor (16-bit
 * little-endian), the step index and a zero byte; then each byte holds two samples, low nibble
 * first.
 */
public class IcaADPCMDecoder2 implements Processor {
    static final int[] INDEX = { -1, -1, -1, -1, 2, 4, 6, 8 };
    static final int[] STEPS = { 7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34,
        37, 41, 45, 50, 55, 60, 66, 73, 80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230,
        253, 279, 307, 337, 371, 408, 449, 494, 544, 598, 658, 724, 796, 876, 963, 1060, 1166,
        1282, 1411, 1552, 1707, 1878, 2066, 2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871,
        5358, 5894, 6484, 7132, 7845, 8630, 9493, 10442, 11487, 12635, 13899, 15289, 16818,
        18500, 20350, 22385, 24623, 27086, 29794, 32767 };

    public byte[] process(byte[] block) {
        int predictor = (short) ((block[0] & 0xff) | block[1] << 8);
        int index = block[2];
        byte[] pcm = new byte[(block.length - 4) * 4];
        for (int i = 0; i < pcm.length; i += 2) {
            int nibble = (block[4 + i / 4] >> (i % 4 == 0 ? 0 : 4)) & 0x0f;
            int step = STEPS[index];
            int diff = step >> 3;
            if ((nibble & 4) != 0) {
                diff += step;
            }
            if ((nibble & 2) != 0) {
                diff += step >> 1;
            }
            if ((nibble & 1) != 0) {
                diff += step >> 2;
            }
            predictor = Math.max(-32768, Math.min(32767, (nibble & 8) != 0 ? predictor - diff : predictor + diff));
            index = Math.max(0, Math.min(88, index + INDEX[nibble & 7]));
            pcm[i] = (byte) predictor;
            pcm[i + 1] = (byte) (predictor >> 8);
        }
        return pcm;
    }
}
