package com.alvabex.touchtileimageview.utils;

import android.graphics.Matrix;
import android.graphics.RectF;
import com.alvabex.touchtileimageview.ImageRotateDegrees;
import com.alvabex.touchtileimageview.matrix.CenterMatrixHolder;
import com.alvabex.touchtileimageview.matrix.FillMatrixHolder;
import com.alvabex.touchtileimageview.matrix.MatrixHolder;
import com.alvabex.touchtileimageview.matrix.RotatedMatrixHolder;

/**
 * The turned variants of the holders: the content is first turned a quarter about its centre, then
 * placed by the holder's rule as if it were the turned (width and height swapped) rect. resolve picks
 * the plain or the turned matrix for the given turn.
 */
public final class MatrixFactory {
    private MatrixFactory() {
    }

    public static MatrixHolder createRotatedFill(RectF viewRect, RectF contentRect) {
        return turned(new FillMatrixHolder(viewRect, swapped(contentRect)), contentRect);
    }

    public static MatrixHolder createRotatedCenter(RectF viewRect, RectF contentRect) {
        return turned(new CenterMatrixHolder(viewRect, swapped(contentRect)), contentRect);
    }

    public static MatrixHolder createRotatedScaled(RectF viewRect, RectF contentRect) {
        return turned(new RotatedMatrixHolder(viewRect, swapped(contentRect)), contentRect);
    }

    public static Matrix resolve(Matrix matrix, Matrix rotatedMatrix, RectF imageRect, ImageRotateDegrees degrees) {
        return new Matrix(degrees == ImageRotateDegrees.ROTATE_90 ? rotatedMatrix : matrix);
    }

    public static Matrix resolveFill(Matrix matrix, Matrix rotatedMatrix, RectF imageRect, ImageRotateDegrees degrees) {
        return resolve(matrix, rotatedMatrix, imageRect, degrees);
    }

    public static Matrix resolveCenter(Matrix matrix, Matrix rotatedMatrix, RectF imageRect, ImageRotateDegrees degrees) {
        return resolve(matrix, rotatedMatrix, imageRect, degrees);
    }

    public static Matrix resolveScaled(Matrix matrix, Matrix rotatedMatrix, RectF imageRect, ImageRotateDegrees degrees) {
        return resolve(matrix, rotatedMatrix, imageRect, degrees);
    }

    private static RectF swapped(RectF contentRect) {
        float halfWidth = contentRect.height() / 2F;
        float halfHeight = contentRect.width() / 2F;
        return new RectF(contentRect.centerX() - halfWidth, contentRect.centerY() - halfHeight,
                contentRect.centerX() + halfWidth, contentRect.centerY() + halfHeight);
    }

    private static MatrixHolder turned(MatrixHolder placed, RectF contentRect) {
        Matrix matrix = new Matrix();
        matrix.setRotate(90F, contentRect.centerX(), contentRect.centerY());
        matrix.postConcat(placed.getMatrix());
        return new MatrixHolder(matrix);
    }
}
