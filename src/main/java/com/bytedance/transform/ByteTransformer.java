/*
 * Single-method contract that maps a byte array and an int skip argument to a byte array.
 */
package com.bytedance.transform;

public interface ByteTransformer {
    byte[] transform(byte[] bytes, int skip);
}
