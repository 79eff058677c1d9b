package com.alvabex.touchtileimageview.utils;

import android.graphics.Matrix;

/** The scale a matrix applies, whatever its turn. */
public final class ScaleCalculator {
    private ScaleCalculator() {
    }

    public static float getScale(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }
}
