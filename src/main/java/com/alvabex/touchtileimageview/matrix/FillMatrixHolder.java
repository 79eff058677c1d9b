package com.alvabex.touchtileimageview.matrix;

import android.graphics.Matrix;
import android.graphics.RectF;

/** The whole content shown inside the view, centred, aspect kept. */
public class FillMatrixHolder extends MatrixHolder {
    public FillMatrixHolder(RectF viewRect, RectF contentRect) {
        super(create(viewRect, contentRect));
    }

    static Matrix create(RectF viewRect, RectF contentRect) {
        Matrix matrix = new Matrix();
        matrix.setRectToRect(contentRect, viewRect, Matrix.ScaleToFit.CENTER);
        return matrix;
    }
}
