package com.alvabex.touchtileimageview.matrix;

import android.graphics.Matrix;

/** Holds one matrix that places a content rect in a view rect; callers may change it in place. */
public class MatrixHolder {
    private final Matrix matrix;

    public MatrixHolder(Matrix matrix) {
        this.matrix = matrix;
    }

    public Matrix getMatrix() {
        return this.matrix;
    }
}
