package com.alvabex.touchtileimageview.utils;

/** Compares scales with a small tolerance, so values that differ only by rounding count as equal. */
public final class FloatCompare {
    private static final float EPSILON = 0.001F;

    private FloatCompare() {
    }

    public static boolean isGreater(float a, float b) {
        return a - b > EPSILON;
    }
}
