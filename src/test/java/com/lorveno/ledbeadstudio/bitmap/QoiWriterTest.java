/*
 * Checks QoiWriter by encoding Android bitmaps built from a fixed pixel pattern and decoding the
 * bytes with QoiTestDecoder, then comparing size, channel count and every pixel. mixedPixels gives
 * the same sequence on every call, so both tests are deterministic. The plain encode is expected
 * to write three channels, while the RGBA test asks for four and also checks the stream's closing
 * bytes.
 */
package com.lorveno.ledbeadstudio.bitmap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QoiWriterTest {

    /** Runs longer than 62, repeats (index), small and medium steps (diff, luma) and jumps (rgb). */
    private static int[] mixedPixels(int count, boolean alpha) {
        int[] px = new int[count];
        for (int i = 0; i < count; i++) {
            // Only in the alpha case, every 17th pixel from index 3 on (3, 20, 37, ...) gets alpha
            // 0x40; all other pixels stay opaque.
            int a = alpha && i % 17 == 3 ? 0x40 : 0xFF;
            int rgb;
            // The first 70 pixels share one colour, so the run has to be split, because one QOI
            // run covers at most 62 pixels.
            if (i < 70) {
                rgb = 0x102030;
            } else if (i % 5 == 0) {
                rgb = 0xFF0000;
            } else if (i % 5 == 1) {
                // Odd i adds one to each channel of the base colour and even i keeps it, which
                // gives the small per-channel steps.
                rgb = 0x102030 + (i % 2) * 0x010101;
            } else if (i % 5 == 2) {
                rgb = 0x102030 + 0x0A0C0B;
            } else {
                rgb = (i * 0x3F1B7) & 0xFFFFFF;
            }
            px[i] = (a << 24) | rgb;
        }
        return px;
    }

    private static Bitmap bitmapOf(int[] px, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(px, 0, width, 0, 0, width, height);
        return bitmap;
    }

    @Test
    public void rgbEncodingDecodesToSamePixelsWithOpaqueAlpha() {
        int[] px = mixedPixels(20 * 12, false);
        QoiTestDecoder decoded = QoiTestDecoder.decode(QoiWriter.encode(bitmapOf(px, 20, 12)));
        assertEquals(20, decoded.width);
        assertEquals(12, decoded.height);
        assertEquals(3, decoded.channels);
        // Exact equality holds because every pixel is opaque, so no alpha has to survive a
        // three-channel stream.
        assertArrayEquals(px, decoded.argb);
    }

    @Test
    public void rgbaEncodingKeepsAlphaAndEndsWithPadding() {
        int[] px = mixedPixels(9 * 9, true);
        Bitmap bitmap = bitmapOf(px, 9, 9);
        int[] stored = new int[px.length];
        // The expected pixels are read back from the bitmap rather than taken from px, since
        // partly transparent pixels may not read back unchanged from the bitmap.
        bitmap.getPixels(stored, 0, 9, 0, 0, 9, 9);
        byte[] qoi = QoiWriter.encode(bitmap, 4, QoiWriter.COLORSPACE_SRGB);
        assertArrayEquals(stored, QoiTestDecoder.decode(qoi).argb);
        byte[] tail = new byte[8];
        System.arraycopy(qoi, qoi.length - 8, tail, 0, 8);
        // Seven zero bytes followed by a one are the QOI end marker.
        assertArrayEquals(new byte[] {0, 0, 0, 0, 0, 0, 0, 1}, tail);
    }
}
