/*
 * A small QOI decoder used to turn the app's encoded output, or the files sent to the pad, into
 * ARGB pixels for comparison. decode reads the 14-byte header, then walks one op per pixel,
 * keeping the previous pixel, a 64-entry colour index and a pending run count.
 */
package com.lorveno.ledbeadstudio.bitmap;

import java.nio.ByteBuffer;

/**
 * Test helper: a plain QOI decoder (the app only encodes), for reading back what the app wrote or
 * sent to the device.
 */
public final class QoiTestDecoder {

    public final int width;
    public final int height;
    public final int channels;
    /** Decoded pixels as ARGB, row-major. */
    public final int[] argb;

    private QoiTestDecoder(int width, int height, int channels, int[] argb) {
        this.width = width;
        this.height = height;
        this.channels = channels;
        this.argb = argb;
    }

    /**
     * The header integers are big-endian, ByteBuffer's default; the colour-space byte is skipped.
     * The decoder starts from opaque black with an all-zero index, and it stops once width *
     * height pixels are written, without reading the end marker.
     */
    public static QoiTestDecoder decode(byte[] qoi) {
        ByteBuffer in = ByteBuffer.wrap(qoi);
        if (in.getInt() != 0x716F6966) {
            throw new IllegalArgumentException("not a QOI file");
        }
        int width = in.getInt();
        int height = in.getInt();
        int channels = in.get();
        in.get();
        int[] index = new int[64];
        int[] out = new int[width * height];
        int r = 0, g = 0, b = 0, a = 255;
        int run = 0;
        for (int i = 0; i < out.length; i++) {
            if (run > 0) {
                run--;
            } else {
                int op = in.get() & 0xFF;
                if (op == 0xFE) {
                    r = in.get() & 0xFF; g = in.get() & 0xFF; b = in.get() & 0xFF;
                } else if (op == 0xFF) {
                    r = in.get() & 0xFF; g = in.get() & 0xFF; b = in.get() & 0xFF; a = in.get() & 0xFF;
                } else if ((op & 0xC0) == 0x00) {
                    int px = index[op];
                    a = px >>> 24; r = (px >> 16) & 0xFF; g = (px >> 8) & 0xFF; b = px & 0xFF;
                } else if ((op & 0xC0) == 0x40) {
                    // DIFF holds three 2-bit deltas biased by 2 (range -2..1); op 0x7F adds 1 to
                    // each channel.
                    r = (r + ((op >> 4) & 3) - 2) & 0xFF;
                    g = (g + ((op >> 2) & 3) - 2) & 0xFF;
                    b = (b + (op & 3) - 2) & 0xFF;
                } else if ((op & 0xC0) == 0x80) {
                    int second = in.get() & 0xFF;
                    // LUMA: green moves by the 6-bit value minus 32, and red and blue by that
                    // amount plus their 4-bit nibble minus 8. For op 0xA2 with second byte 0x99,
                    // vg is 2 and red and blue each gain 3.
                    int vg = (op & 0x3F) - 32;
                    r = (r + vg - 8 + ((second >> 4) & 0x0F)) & 0xFF;
                    g = (g + vg) & 0xFF;
                    b = (b + vg - 8 + (second & 0x0F)) & 0xFF;
                } else {
                    // RUN stores length minus one. This iteration emits the previous pixel once,
                    // and the next `run` iterations repeat it.
                    run = op & 0x3F;
                }
                int px = (a << 24) | (r << 16) | (g << 8) | b;
                // Every decoded pixel is hashed into the index, so later INDEX ops can recall it.
                index[(r * 3 + g * 5 + b * 7 + a * 11) & 0x3F] = px;
            }
            out[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
        return new QoiTestDecoder(width, height, channels, out);
    }
}
