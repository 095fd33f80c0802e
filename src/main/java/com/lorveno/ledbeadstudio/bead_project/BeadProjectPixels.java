/*
 * Converts a BeadPattern to and from raw pixel data holding one little-endian uint16 per cell, in
 * the order of the codes array. Empty cells are stored as the number of MardColorCode values,
 * which is one past the last real ordinal. write goes through a temporary file and a rename. read
 * and readBytes first check for an exact byte length, then share readFromStream for decoding.
 */
package com.lorveno.ledbeadstudio.bead_project;

import com.lorveno.ledbeadstudio.import_image.BeadPattern;
import com.lorveno.ledbeadstudio.import_pattern.PatternColorCode;
import com.lorveno.ledbeadstudio.mard.MardColorCode;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 像素二进制读写：每格 uint16 Little-Endian，体积恒为 width*height*2。
 */
final class BeadProjectPixels {

    /** 存储序数 = 颜色总数时表示空白 */
    static final int STORAGE_ORDINAL_EMPTY = MardColorCode.values().length;

    private BeadProjectPixels() {}

    static void write(File file, BeadPattern pattern) throws IOException {
        int total = pattern.width * pattern.height;
        // This guard keeps the output length at exactly width*height*2 bytes, which read and
        // readBytes require.
        if (pattern.codes.length != total) {
            throw new IOException("Code count mismatch");
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Cannot create directory: " + parent);
        }
        // Data goes to a sibling ".tmp" file first, so an error while writing bytes leaves any
        // existing pixel file untouched.
        File tmp = new File(file.getAbsolutePath() + ".tmp");
        try (DataOutputStream dos = new DataOutputStream(
                new BufferedOutputStream(new FileOutputStream(tmp)))) {
            for (int i = 0; i < pattern.codes.length; i++) {
                int code = pattern.codes[i];
                if (PatternColorCode.isEmpty(code)) {
                    writeUint16Le(dos, STORAGE_ORDINAL_EMPTY & 0xFFFF);
                } else {
                    // Non-empty codes are written as their low 16 bits, taken as the color
                    // ordinal.
                    writeUint16Le(dos, code & 0xFFFF);
                }
            }
            dos.flush();
        }
        if (file.exists() && !file.delete()) {
            tmp.delete();
            throw new IOException("Cannot replace file: " + file);
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
            throw new IOException("Cannot rename temp file: " + tmp);
        }
    }

    static BeadPattern read(File file, int width, int height) throws IOException {
        // Each cell takes 2 bytes, so a 10×8 grid must be exactly 160 bytes. A missing file or any
        // other length is rejected before anything is read.
        long expected = width * height * 2L;
        if (!file.exists() || file.length() != expected) {
            throw new IOException("Invalid pixel file size: " + file);
        }
        try (DataInputStream dis = new DataInputStream(
                new BufferedInputStream(new FileInputStream(file)))) {
            return readFromStream(dis, width, height);
        }
    }

    static BeadPattern readBytes(byte[] bytes, int width, int height) throws IOException {
        long expected = width * height * 2L;
        if (bytes.length != expected) {
            throw new IOException("Invalid pixel data size: expected "
                    + expected + " bytes, got " + bytes.length);
        }
        try (DataInputStream dis = new DataInputStream(new ByteArrayInputStream(bytes))) {
            return readFromStream(dis, width, height);
        }
    }

    private static BeadPattern readFromStream(DataInputStream dis, int width, int height)
            throws IOException {
        int total = width * height;
        int[] codes = new int[total];
        int colorCount = MardColorCode.values().length;
        for (int i = 0; i < total; i++) {
            int v = readUint16Le(dis);
            // Every value at or above the empty ordinal decodes as EMPTY, so for example 0xFFFF
            // reads back as a blank cell rather than an error.
            if (v >= STORAGE_ORDINAL_EMPTY) {
                codes[i] = PatternColorCode.EMPTY;
            } else if (v < 0 || v >= colorCount) {
                throw new IOException("Invalid color ordinal at index " + i + ": " + v);
            } else {
                codes[i] = v;
            }
        }
        return new BeadPattern(width, height, codes);
    }

    /**
     * The low byte is written first: 0x0123 is written as 0x23 then 0x01.
     */
    private static void writeUint16Le(DataOutputStream dos, int value) throws IOException {
        dos.write(value & 0xFF);
        dos.write((value >> 8) & 0xFF);
    }

    private static int readUint16Le(DataInputStream dis) throws IOException {
        int lo = dis.readUnsignedByte();
        int hi = dis.readUnsignedByte();
        // Bytes 0x23 and 0x01 rebuild 0x0123. readUnsignedByte throws EOFException if the input
        // ends early.
        return lo | (hi << 8);
    }
}
