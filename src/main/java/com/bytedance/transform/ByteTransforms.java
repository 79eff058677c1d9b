/*
 * Non-instantiable final class whose private constructor blocks instances; it declares no other
 * members.
 */
package com.bytedance.transform;

public final class ByteTransforms {
    private ByteTransforms() {
    }
}
