/*
 * Encodes an Android Bitmap into the QOI image format, either as a byte array or written to a
 * file. The save and encode overloads all lead to encode(Bitmap, int, int). It validates channels
 * and colorspace, unpacks the bitmap's ARGB ints into packed RGB or RGBA bytes, and passes them to
 * encodeRaw. encodeRaw writes the 14-byte header and walks the pixels once. For each pixel it
 * picks a run, index, diff, luma, RGB or RGBA op, based on the previous pixel and a 64-slot hash
 * table of colors already seen. It then appends the padding bytes.
 */
package com.lorveno.ledbeadstudio.bitmap;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Minimal QOI (Quite OK Image) encoder for {@link Bitmap}.
 *
 * 本类不包含解码。
 */
public final class QoiWriter {

    /** sRGB with linear alpha. */
    public static final int COLORSPACE_SRGB = 0;

    // QOI op byte prefixes (2-bit tags in the leading bits)
    private static final byte QOI_OP_INDEX = 0x00; // 00xxxxxx
    private static final byte QOI_OP_DIFF = 0x40;  // 01xxxxxx
    private static final byte QOI_OP_LUMA = (byte) 0x80; // 10xxxxxx
    private static final byte QOI_OP_RUN = (byte) 0xC0;  // 11xxxxxx
    /**
     * These two full-literal tags share the 11 prefix with QOI_OP_RUN, which is why run lengths
     * are capped below their values.
     */
    private static final byte QOI_OP_RGB = (byte) 0xFE;
    private static final byte QOI_OP_RGBA = (byte) 0xFF;

    private static final byte QOI_MASK_2 = (byte) 0xC0;

    /**
     * Appended unchanged after the last pixel op as the end of the stream.
     */
    private static final byte[] QOI_PADDING = {
        0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x01
    };

    private QoiWriter() {}

    /**
     * Encode {@code bitmap} to a QOI file at {@code output} (3 channels, sRGB).
     *
     * @return true if the file was written successfully.
     */
    public static boolean save(Bitmap bitmap, File output) throws IOException {
        // With 3 channels alpha is dropped, so every pixel is encoded as opaque.
        return save(bitmap, output, 3, COLORSPACE_SRGB);
    }

    /**
     * Encode {@code bitmap} to a QOI file at {@code output}.
     *
     * @param channels 3 (RGB) or 4 (RGBA)
     * @param colorspace {@link #COLORSPACE_SRGB} or 1 (linear)
     */
    public static boolean save(Bitmap bitmap, File output, int channels, int colorspace) throws IOException {
        // The image is fully encoded in memory before the file is opened, so an encoding exception
        // creates no file; the method returns true on every path that does not throw.
        byte[] bytes = encode(bitmap, channels, colorspace);
        try (FileOutputStream fos = new FileOutputStream(output)) {
            fos.write(bytes);
        }
        return true;
    }

    /**
     * Encode {@code bitmap} to QOI byte array (3 channels, sRGB).
     */
    public static byte[] encode(Bitmap bitmap) {
        return encode(bitmap, 3, COLORSPACE_SRGB);
    }

    /**
     * Encode {@code bitmap} to QOI byte array.
     */
    public static byte[] encode(Bitmap bitmap, int channels, int colorspace) {
        if (channels != 3 && channels != 4) {
            throw new IllegalArgumentException("channels must be 3 (RGB) or 4 (RGBA)");
        }
        if (colorspace != COLORSPACE_SRGB && colorspace != 1) {
            throw new IllegalArgumentException("colorspace must be 0 (sRGB) or 1 (linear)");
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("invalid bitmap size");
        }

        int pixelCount = width * height;
        int[] pixels = new int[pixelCount];
        // getPixels yields ARGB color ints in row-major order with the top row first, so pixel i
        // sits at (i % width, i / width).
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        byte[] rgba = new byte[pixelCount * channels];
        int j = 0;
        for (int i = 0; i < pixelCount; i++) {
            int c = pixels[i];
            // Reorders each ARGB int into R, G, B and, only with 4 channels, A bytes.
            rgba[j++] = (byte) ((c >> 16) & 0xFF); // R
            rgba[j++] = (byte) ((c >> 8) & 0xFF);  // G
            rgba[j++] = (byte) (c & 0xFF);         // B
            if (channels == 4) {
                rgba[j++] = (byte) ((c >> 24) & 0xFF); // A
            }
        }

        return encodeRaw(rgba, width, height, channels, colorspace);
    }

    private static byte[] encodeRaw(byte[] data, int width, int height, int channels, int colorspace) {
        // Capacity hint for the worst case: every pixel as an RGB or RGBA op (one tag byte plus
        // the channels), plus header and padding; the stream still grows if needed.
        int maxSize = width * height * (channels + 1) + 14 + QOI_PADDING.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream(maxSize);

        // Header is the magic, then width and height as big-endian ints, then one byte each for
        // channels and colorspace: 14 bytes.
        writeBE32(out, 0x716F6966); // "qoif"
        writeBE32(out, width);
        writeBE32(out, height);
        out.write(channels);
        out.write(colorspace);

        // Slots start at 0, so a fully transparent black pixel (packed value 0, reachable only
        // with 4 channels) matches an unused slot and is emitted as index op 0x00.
        int[] index = new int[64];
        // Decoder initial state: RGBA (0, 0, 0, 255)
        int px = rgbaToInt(0, 0, 0, 255);
        int pxPrev = px;

        int n = width * height * channels;
        // Byte offset of the final pixel, used to flush an open run at the end.
        int lastIndex = n - channels;
        int run = 0;

        for (int i = 0; i < n; i += channels) {
            int r = data[i] & 0xFF;
            int g = data[i + 1] & 0xFF;
            int b = data[i + 2] & 0xFF;
            // With 3 channels alpha is copied from pxPrev, which starts at 255 and therefore stays
            // 255, so the RGBA branch is never taken.
            int a = channels == 4 ? (data[i + 3] & 0xFF) : (pxPrev >> 24) & 0xFF;

            px = rgbaToInt(r, g, b, a);

            if (px == pxPrev) {
                run++;
                // A run op stores run-1 in 6 bits, and values past 61 would form the 0xFE/0xFF
                // tags, so a run is flushed at 62: 62 repeats emit 0xC0|61 = 0xFD. It is also
                // flushed at the last pixel because no later pixel would do it.
                if (run == 62 || i == lastIndex) {
                    out.write(QOI_OP_RUN | (run - 1));
                    run = 0;
                }
                continue;
            }

            if (run > 0) {
                // flush pending run
                out.write(QOI_OP_RUN | (run - 1));
                run = 0;
            }

            // colorHash already masks to 6 bits; the formula is the QOI index hash, so a decoder
            // rebuilds the same table.
            int hash = colorHash(r, g, b, a) & 0x3F;

            if (index[hash] == px) {
                // QOI_OP_INDEX
                out.write(QOI_OP_INDEX | hash);
            } else {
                // The table changes only on a miss; on a hit the slot already holds px.
                index[hash] = px;

                // rgbaToInt keeps R in the low byte, so the unpacking mirrors that layout.
                int pr = pxPrev & 0xFF;
                int pg = (pxPrev >> 8) & 0xFF;
                int pb = (pxPrev >> 16) & 0xFF;
                int pa = (pxPrev >> 24) & 0xFF;

                if (a == pa) {
                    int vr = r - pr;
                    int vg = g - pg;
                    int vb = b - pb;
                    int vg_r = vr - vg;
                    int vg_b = vb - vg;

                    // Each delta must fall in -2..1 to fit 2 bits with a bias of 2; e.g. prev
                    // (10,20,30) to (11,19,30) gives 0x40|3<<4|1<<2|2 = 0x76.
                    if (vr > -3 && vr < 2 && vg > -3 && vg < 2 && vb > -3 && vb < 2) {
                        // QOI_OP_DIFF
                        out.write(QOI_OP_DIFF | (vr + 2) << 4 | (vg + 2) << 2 | (vb + 2));
                    } else if (vg_r > -9 && vg_r < 8 && vg > -33 && vg < 32 && vg_b > -9 && vg_b < 8) {
                        // QOI_OP_LUMA
                        out.write(QOI_OP_LUMA | (vg + 32));
                        // Luma keeps green's delta in 6 bits (-32..31) and red and blue relative
                        // to it in 4 bits (-8..7); e.g. deltas (10,8,5) give vg_r 2 and vg_b -3,
                        // so the bytes are 0xA8 and 0xA5.
                        out.write((vg_r + 8) << 4 | (vg_b + 8));
                    } else {
                        // QOI_OP_RGB
                        out.write(QOI_OP_RGB);
                        // RGB carries no alpha and is used only when alpha equals the previous
                        // pixel's.
                        out.write(r);
                        out.write(g);
                        out.write(b);
                    }
                } else {
                    // QOI_OP_RGBA
                    out.write(QOI_OP_RGBA);
                    out.write(r);
                    out.write(g);
                    out.write(b);
                    out.write(a);
                }
            }

            // Reached only for non-run pixels; within a run px already equals pxPrev.
            pxPrev = px;
        }

        // ByteArrayOutputStream inherits write(byte[]) from OutputStream, which declares
        // IOException, so the exception must be caught even though the in-memory write does not
        // throw it.
        try {
            out.write(QOI_PADDING);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        return out.toByteArray();
    }

    private static void writeBE32(OutputStream out, int v) throws IOException {
        out.write((v >> 24) & 0xFF);
        out.write((v >> 16) & 0xFF);
        out.write((v >> 8) & 0xFF);
        out.write(v & 0xFF);
    }

    /**
     * This overload is chosen for ByteArrayOutputStream arguments; its write(int) declares no
     * IOException, which lets encodeRaw go without a throws clause.
     */
    private static void writeBE32(ByteArrayOutputStream out, int v) {
        out.write((v >> 24) & 0xFF);
        out.write((v >> 16) & 0xFF);
        out.write((v >> 8) & 0xFF);
        out.write(v & 0xFF);
    }

    private static int colorHash(int r, int g, int b, int a) {
        // E.g. opaque white (255,255,255,255) gives 255*26 = 6630, and 6630 & 63 = 38.
        return (r * 3 + g * 5 + b * 7 + a * 11) & 0x3F;
    }

    /**
     * Packs R into bits 0-7, G into 8-15, B into 16-23 and A into 24-31, the reverse of Android's
     * ARGB order; equal pixels compare equal as ints.
     */
    private static int rgbaToInt(int r, int g, int b, int a) {
        return (r & 0xFF) | ((g & 0xFF) << 8) | ((b & 0xFF) << 16) | ((a & 0xFF) << 24);
    }
}
