/*
 * Computes penalty scores over a ByteMatrix and tests cells against eight mask patterns.
 * calculatePenalty adds the horizontal and vertical run penalties, while the block, finder-pattern
 * and balance penalties are separate methods. The two white-run helpers serve the finder check,
 * and no method writes to the matrix.
 */
package com.zenlalio.android.paysdk.utils;

public final class QrMaskUtil {

    public static int calculatePenalty(ByteMatrix matrix) {
        return computeRunPenalty(matrix, true) + computeRunPenalty(matrix, false);
    }

    public static int computeRunPenalty(ByteMatrix matrix, boolean isHorizontal) {

        int penalty = 0;

        // Horizontal scans walk rows (outer loop over height, inner over width); vertical scans
        // swap the two, so bytes[j][i] walks down a column.
        int outter = isHorizontal ? matrix.getHeight() : matrix.getWidth();
        int inner = isHorizontal ? matrix.getWidth() : matrix.getHeight();
        byte[][] bytes = matrix.getMatrix();
        for (int i = 0; i < outter; ++i) {

            int currRunLen = 0;
            // Even if the first cell is -1, the count goes from 0 to 1, the same as starting a
            // fresh run.
            byte lastValue = -1;
            for (int j = 0; j < inner; ++j) {
                byte value = isHorizontal ? bytes[i][j] : bytes[j][i];
                if (value == lastValue) {
                    currRunLen++;
                } else {
                    if (currRunLen >= 5) {
                        // A run of at least 5 equal cells costs 3 plus 1 for each cell beyond 5;
                        // for example a run of 7 adds 3 + 2 = 5.
                        penalty += currRunLen - 5 + 3;
                    }
                    currRunLen = 1;
                    lastValue = value;
                }
            }
            // The last run of a line never meets a differing cell, so it is scored here.
            if (currRunLen >= 5) {
                penalty += currRunLen - 5 + 3;
            }
        }
        return penalty;
    }

    public static int computeBlockPenalty(ByteMatrix matrix) {
        byte[][] bytes = matrix.getMatrix();
        int width = matrix.getWidth();
        int height = matrix.getHeight();

        int penalty = 0;

        for (int y = 0; y < height - 1; ++y) {
            byte[] bytesY = bytes[y];
            for (int x = 0; x < width - 1; ++x) {

                byte value = bytesY[x];
                // Counts every 2x2 square of one value. Squares overlap, so a solid 3x3 area holds
                // four and scores 4 * 3 = 12.
                if (value == bytesY[x + 1] && value == bytes[y + 1][x] && value == bytes[y + 1][x + 1]) {
                    penalty += 1;
                }
            }
        }

        return penalty * 3;
    }

    public static int computeFinderPenalty(ByteMatrix matrix) {
        byte[][] bytes = matrix.getMatrix();
        int width = matrix.getWidth();
        int height = matrix.getHeight();

        int penalty = 0;

        for (int y = 0; y < height; ++y) {

            for (int x = 0; x < width; ++x) {
                byte[] bytesY = bytes[y]; // y行的数组内容 专门给横排用

                int x6 = x + 6;

                if (x6 < width) {
                    // Matches the 1,0,1,1,1,0,1 pattern starting at x. It counts once when four
                    // non-1 cells sit directly before it or directly after it.
                    if (bytesY[x] == 1 && bytesY[x + 1] == 0 && bytesY[x + 2] == 1 && bytesY[x + 3] == 1 &&
                            bytesY[x + 4] == 1 && bytesY[x + 5] == 0 && bytesY[x6] == 1 && (isWhiteRun(bytesY, x - 4, x)
                            || isWhiteRun(bytesY, x + 7, x + 11))) {
                        penalty += 1;
                    }
                }

                // 垂直竖排判断
                int y6 = y + 6;

                if (y6 < height && bytes[y][x] == 1 && bytes[y + 1][x] == 0 && bytes[y + 2][x] == 1 && bytes[y + 3][x] == 1 &&
                        bytes[y + 4][x] == 1 && bytes[y + 5][x] == 0 && bytes[y6][x] == 1 && (isWhiteColumnRun(bytes, x, y - 4, y)
                        || isWhiteColumnRun(bytes, x, y + 7, y + 11))) {
                    penalty += 1;
                }
            }
        }

        // Each horizontal or vertical match costs 40, and a cell that starts a match in both
        // directions counts twice.
        return penalty * 40;
    }

    public static int computeBalancePenalty(ByteMatrix matrix) {

        byte[][] bytes = matrix.getMatrix();
        int width = matrix.getWidth();
        int height = matrix.getHeight();

        int numberOneBits = 0;

        for (int y = 0; y < height; ++y) {
            byte[] bytesY = bytes[y];
            for (int x = 0; x < width; ++x) {
                if (bytesY[x] == 1) {
                    numberOneBits++;
                }
            }
        }
        int totalBits = matrix.getHeight() * matrix.getWidth();

        int diff = Math.abs(numberOneBits * 2 - totalBits);

        // Integer division floors the share before scaling. For example, 441 cells with 260 ones
        // give diff 79, then 790 / 441 = 1, so the result is 10. An empty matrix makes totalBits
        // 0, and this line throws ArithmeticException.
        return diff * 10 / totalBits * 10;
    }

    public static boolean isWhiteColumnRun(byte[][] bytes, int collum, int start, int end) {

        // A range starting before row 0 or ending past the last row counts as not white; end is
        // exclusive.
        if (start < 0 || bytes.length < end) {
            return false;
        }
        for (int i = start; i < end; i++) {
            if (bytes[i][collum] == 1) {
                return false;
            }
        }
        return true;
    }

    public static boolean isWhiteRun(byte[] bytes, int start, int end) {

        if (start < 0 || bytes.length < end) {
            return false;
        }
        for (int i = start; i < end; i++) {
            // Only the value 1 breaks the run, so cells holding any other value, such as -1, count
            // as white.
            if (bytes[i] == 1) {
                return false;
            }
        }
        return true;
    }


    public static boolean isMaskPatternSet(int maskPattern, int x, int y) {

        int intermediate;
        int temp;
        // Returns true when the pattern's formula gives 0 for the cell; for example, pattern 2 at
        // x=3 gives 3 % 3 = 0, so the result is true.
        switch (maskPattern) {
            case 0:
                intermediate = (y + x) & 0x1;
                break;
            case 1:
                intermediate = y & 0x1;
                break;
            case 2:
                intermediate = x % 3;
                break;
            case 3:
                intermediate = (y + x) % 3;
                break;
            case 4:
                intermediate = ((y / 2) + (x / 3)) & 0x1;
                break;
            case 5:
                temp = y * x;
                // Zero only when x*y is even and divisible by 3, that is a multiple of 6; for
                // example x=2, y=3.
                intermediate = (temp & 0x1) + (temp % 3);
                break;
            case 6:
                temp = y * x;
                intermediate = ((temp & 0x1) + (temp % 3)) & 0x1;
                break;
            case 7:
                temp = y * x;
                intermediate = ((temp % 3) + ((y + x) & 0x1)) & 0x1;
                break;
            default:
                throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
        }
        return intermediate == 0;
    }
}
