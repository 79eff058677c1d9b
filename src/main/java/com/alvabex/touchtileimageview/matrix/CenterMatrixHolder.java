package com.alvabex.touchtileimageview.matrix;

import android.graphics.Matrix;
import android.graphics.RectF;

/** The content scaled to cover the whole view, centred, aspect kept (a centre crop). */
public class CenterMatrixHolder extends MatrixHolder {
    public CenterMatrixHolder(RectF viewRect, RectF contentRect) {
        super(create(viewRect, contentRect));
    }

    static Matrix create(RectF viewRect, RectF contentRect) {
        float scale = Math.max(viewRect.width() / contentRect.width(), viewRect.height() / contentRect.height());
        return RotatedMatrixHolder.centered(viewRect, contentRect, scale);
    }
}
