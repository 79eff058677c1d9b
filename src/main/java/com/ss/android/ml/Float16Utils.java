/*
 * Decodes hex strings of IEEE 754 half-precision values into boxed floats. parseHalfFloats cuts
 * the text into four-digit groups and passes each 16-bit pattern to halfToFloat, which rebuilds
 * sign, exponent and mantissa in single-precision layout.
 */
package com.ss.android.ml;

public class Float16Utils {

    private static final int HALF_SIGN_SHIFT      = 15;
    private static final int HALF_SIGN_BIT        = 0x8000;
    private static final int HALF_MANTISSA_SHIFT  = 10;
    private static final int HALF_EXP_MASK        = 0x1f;
    private static final int HALF_MANTISSA_MASK   = 0x03ff;
    private static final int HALF_EXP_BIAS        = 15;
    private static final int HALF_MAGNITUDE_MASK  = 0x07fff;
    private static final int HALF_EXP_FIELD       = 0x7c00;
    private static final int HALF_EXP_MAX         = 0x1f;
    private static final int FLOAT_EXP_SHIFT      = 23;
    private static final int FLOAT_EXP_MASK       = 0xff;
    private static final int FLOAT_MANTISSA_MASK  = 0x07fffff;
    private static final int FLOAT_EXP_BIAS       = 127;
    private static final int FLOAT_HALF_BITS      = 0x3f000000;

    private static final float FLOAT_HALF = Float.intBitsToFloat(FLOAT_HALF_BITS);

    // Every 4 hex digits of the input encode one half-precision value.
    public static void parseHalfFloats(String hex, Float[] output, int sampleSize) {
        // Stops at the smaller of the whole four-digit group count and sampleSize; leftover digits
        // are ignored, output needs that many slots, and non-hex digits make parseInt throw
        // NumberFormatException.
        for (int i = 0; i < hex.length() / 4 && i < sampleSize; i++) {
            char[] raw = new char[4];
            hex.getChars(i * 4, i * 4 + 4, raw, 0);
            String seg = new String(raw);
            int bits = Integer.parseInt(seg, 16);
            output[i] = halfToFloat(bits);
        }
    }

    private static float halfToFloat(int halfBits) {
        int bits = halfBits & 0xffff;
        int sign = bits & HALF_SIGN_BIT;
        int exp = (bits >>> HALF_MANTISSA_SHIFT) & HALF_EXP_MASK;
        int mantissa = bits & HALF_MANTISSA_MASK;
        if (exp == 0) {
            if (mantissa == 0) {
                bits = 0;
                exp = 0;
            } else {
                // Subnormal: (0.5 + mantissa * 2^-24) - 0.5 yields mantissa * 2^-24.
                float m = Float.intBitsToFloat(FLOAT_HALF_BITS + mantissa) - FLOAT_HALF;
                return sign != 0 ? -m : m;
            }
        } else {
            // Widens the 10-bit mantissa to 23 bits; for 0x3C00, exp 15 becomes 15-15+127=127,
            // giving 1.0f.
            bits = mantissa << 13;
            // An all-ones exponent keeps infinity or NaN, so 0x7C00 decodes to positive infinity.
            if (exp == HALF_EXP_MAX) {
                exp = FLOAT_EXP_MASK;
            } else {
                exp -= HALF_EXP_BIAS;
                exp += FLOAT_EXP_BIAS;
            }
        }
        // The half sign sits at bit 15, so shifting by 16 moves it to float bit 31.
        int merged = (sign << 16) | (exp << FLOAT_EXP_SHIFT) | bits;
        return Float.intBitsToFloat(merged);
    }
}
