/*
 * Turns an Android Bitmap into a BMP file on disk. save checks its input, derives the padded row
 * size and the file size, and writes both fixed headers through the little-endian helpers writeInt
 * and writeShort. It then streams pixel rows from the last row up, without alpha. I/O and runtime
 * failures give false.
 */
package com.torrovik.Utils;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a Bitmap as an uncompressed 24-bit BMP file (BITMAPINFOHEADER, rows bottom-up, each row
 * padded to 4 bytes). Used for the profile picture thumbnail.
 */
public class AndroidBmpUtil {

    private static final int FILE_HEADER_SIZE = 14;
    private static final int INFO_HEADER_SIZE = 40;

    /** Writes bitmap to absolutePath; false when there is no bitmap or anything fails. */
    public boolean save(Bitmap bitmap, String absolutePath) {
        if (bitmap == null || absolutePath == null) {
            return false;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= 0 || height <= 0) {
            return false;
        }
        // Three bytes per pixel, rounded up to a multiple of four: width 5 gives (15 + 3) & ~3 =
        // 16, and width 4 gives (12 + 3) & ~3 = 12.
        int rowSize = (width * 3 + 3) & ~3;
        int imageSize = rowSize * height;
        int fileSize = FILE_HEADER_SIZE + INFO_HEADER_SIZE + imageSize;

        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(absolutePath));
            // file header
            out.write('B');
            out.write('M');
            writeInt(out, fileSize);
            writeInt(out, 0);
            writeInt(out, FILE_HEADER_SIZE + INFO_HEADER_SIZE);
            // info header
            writeInt(out, INFO_HEADER_SIZE);
            writeInt(out, width);
            // A positive height marks the rows as stored bottom-up, which matches the loop below.
            writeInt(out, height);
            writeShort(out, 1);
            writeShort(out, 24);
            // Compression 0 means the pixel data is raw, and the next field gives its byte size.
            writeInt(out, 0);
            writeInt(out, imageSize);
            writeInt(out, 2835);
            writeInt(out, 2835);
            writeInt(out, 0);
            writeInt(out, 0);
            // pixels, bottom row first, blue-green-red
            int[] pixels = new int[width];
            // Allocated once, so the padding bytes past width * 3 start at zero, and since no pass
            // writes them every row ends in zeros.
            byte[] row = new byte[rowSize];
            for (int y = height - 1; y >= 0; y--) {
                bitmap.getPixels(pixels, 0, width, 0, y, width, 1);
                int i = 0;
                for (int x = 0; x < width; x++) {
                    int color = pixels[x];
                    // Blue, then green, then red are taken from the ARGB int; the alpha byte is
                    // not written.
                    row[i++] = (byte) (color & 0xFF);
                    row[i++] = (byte) ((color >> 8) & 0xFF);
                    row[i++] = (byte) ((color >> 16) & 0xFF);
                }
                out.write(row);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Least significant byte first: 54 is written as the hex bytes 36 00 00 00.
     */
    private static void writeInt(OutputStream out, int value) throws IOException {
        out.write(value & 0xFF);
        out.write((value >> 8) & 0xFF);
        out.write((value >> 16) & 0xFF);
        out.write((value >> 24) & 0xFF);
    }

    private static void writeShort(OutputStream out, int value) throws IOException {
        out.write(value & 0xFF);
        out.write((value >> 8) & 0xFF);
    }
}
