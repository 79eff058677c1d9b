package com.alvabex.touchtileimageview.matrix;

import android.graphics.Matrix;
import android.graphics.RectF;

/** The content at its own size, centred in the view; the strategies rescale it in place. */
public class RotatedMatrixHolder extends MatrixHolder {
    public RotatedMatrixHolder(RectF viewRect, RectF contentRect) {
        super(centered(viewRect, contentRect, 1.0F));
    }

    static Matrix centered(RectF viewRect, RectF contentRect, float scale) {
        Matrix matrix = new Matrix();
        matrix.setTranslate(-contentRect.centerX(), -contentRect.centerY());
        matrix.postScale(scale, scale);
        matrix.postTranslate(viewRect.centerX(), viewRect.centerY());
        return matrix;
    }
}
