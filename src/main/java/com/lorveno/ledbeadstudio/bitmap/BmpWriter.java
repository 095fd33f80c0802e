package com.lorveno.ledbeadstudio.bitmap;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 将 Bitmap 写入 BMP 文件（24 位 BGR 无压缩）。
 */
public class BmpWriter {

    private BmpWriter() {}

    /**
     * @param output 目标 .bmp 文件
     * @return 写入成功
     */
    public static boolean save(Bitmap bitmap, File output) throws IOException {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 24-bit: each row is padded to a multiple of 4 bytes
        int rowSize = ((width * 3 + 3) / 4) * 4;
        // Example: width 5 gives 15 pixel bytes, padded to a rowSize of 16; pixelDataSize is
        // rowSize × height.
        int pixelDataSize = rowSize * height;
        // The 14-byte file header and the 40-byte info header come before the pixel data.
        int fileSize = 14 + 40 + pixelDataSize;

        try (FileOutputStream fos = new FileOutputStream(output)) {
            // ---- BITMAPFILEHEADER (14 bytes) ----
            ByteBuffer fileHeader = ByteBuffer.allocate(14);
            fileHeader.order(ByteOrder.LITTLE_ENDIAN);
            fileHeader.put((byte) 'B');
            fileHeader.put((byte) 'M');
            fileHeader.putInt(fileSize);
            fileHeader.putShort((short) 0); // reserved
            fileHeader.putShort((short) 0); // reserved
            fileHeader.putInt(14 + 40);     // pixel data offset
            fos.write(fileHeader.array());

            // ---- BITMAPINFOHEADER (40 bytes) ----
            ByteBuffer infoHeader = ByteBuffer.allocate(40);
            infoHeader.order(ByteOrder.LITTLE_ENDIAN);
            infoHeader.putInt(40);          // header size
            infoHeader.putInt(width);
            infoHeader.putInt(height);       // positive = bottom-to-top
            infoHeader.putShort((short) 1);  // planes
            infoHeader.putShort((short) 24); // bits per pixel
            infoHeader.putInt(0);            // compression = none
            infoHeader.putInt(pixelDataSize);
            infoHeader.putInt(0);            // x pixels per meter
            infoHeader.putInt(0);            // y pixels per meter
            infoHeader.putInt(0);            // colors used
            infoHeader.putInt(0);            // colors important
            fos.write(infoHeader.array());

            // ---- Pixel data (bottom-up, BGR) ----
            int[] row = new int[width];
            // One buffer is reused for every row. Trailing padding bytes are never written, so
            // they stay zero.
            byte[] rowBytes = new byte[rowSize];
            // Rows go last to first because a positive height in the header marks the image as
            // bottom-up.
            for (int y = height - 1; y >= 0; y--) {
                // Android pixels are ARGB ints. Blue is the low byte and alpha is dropped.
                bitmap.getPixels(row, 0, width, 0, y, width, 1);
                int offset = 0;
                for (int x = 0; x < width; x++) {
                    int pixel = row[x];
                    rowBytes[offset]     = (byte)  (pixel        & 0xFF); // B
                    rowBytes[offset + 1] = (byte) ((pixel >>  8) & 0xFF); // G
                    rowBytes[offset + 2] = (byte) ((pixel >> 16) & 0xFF); // R
                    offset += 3;
                }
                fos.write(rowBytes);
            }
        }
        // Always true when it returns; failures surface as IOException.
        return true;
    }
}
