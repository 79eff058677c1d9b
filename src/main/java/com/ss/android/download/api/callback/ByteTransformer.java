/*
 * Turns a byte array, starting at an offset, into a new array.
 */
package com.ss.android.download.api.callback;

public interface ByteTransformer {
    byte[] transform(byte[] data, int offset);
}
