/*
 * Stores a grid of bytes addressed by column x and row y, backed by a row-major array, so every
 * access is bytes[y][x]. toString renders the grid for inspection, writing 0 and 1 cells as digits
 * and any other value as a blank.
 */
package com.zenlalio.android.paysdk.utils;

public class ByteMatrix {

    /**
     * Indexed as [row][column]; getMatrix hands out this same array, so writes through it change
     * the matrix.
     */
    public final byte[][] bytes;
    public final int width;
    public final int height;

    public ByteMatrix(int width, int height) {
        bytes = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    public byte get(int x, int y) {
        return bytes[y][x];

    }

    public void clear(byte value) {
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                bytes[y][x] = value;
            }
        }
    }

    public void set(int x, int y, int value) {
        // The int is narrowed to a byte, keeping its low 8 bits; for example 300 is stored as 44.
        bytes[y][x] = (byte) value;
    }

    public void set(int x, int y, boolean value) {
        bytes[y][x] = (byte) (value ? 1 : 0);
    }

    public byte[][] getMatrix() {
        return bytes;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder(2 * width * height + 2);
        for (int y = 0; y < height; ++y) {
            byte[] bytesY = bytes[y];
            for (int x = 0; x < width; ++x) {
                switch (bytesY[x]) {
                    case 0:
                        result.append(" 0");
                        break;
                    case 1:
                        result.append(" 1");
                        break;
                    default:
                        result.append("  ");
                        break;
                }
            }
            result.append('\n');
        }
        return result.toString();
    }
}
