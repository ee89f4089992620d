/*
 * Groups two byte arrays as one value; the constructor stores the given references as they are, so
 * callers share the arrays.
 */
package com.zenlalio.android.paysdk.utils;

public final class ByteArrayPair {

    public final byte[] first;
    public final byte[] second;

    public ByteArrayPair(byte[] first, byte[] second) {
        this.first = first;
        this.second = second;
    }

    public byte[] getFirst() {
        return first;
    }

    public byte[] getSecond() {
        return second;
    }
}
