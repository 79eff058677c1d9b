package com.alvabex.touchtileimageview.utils.tile;

import android.graphics.Matrix;
import com.alvabex.touchtileimageview.utils.ImageTile;

/** The whole image drawn with one matrix. */
public class MatrixTile implements ImageTile {
    private final Matrix matrix;

    public MatrixTile(Matrix matrix) {
        this.matrix = matrix;
    }

    @Override
    public Matrix getMatrix() {
        return this.matrix;
    }
}
