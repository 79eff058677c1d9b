/*
 * Contract for computing display matrices for an image inside a view: fit, fill and crop targets,
 * a zoom-cycling choice, and tiles, each resolved for a rotation.
 */
package com.alvabex.touchtileimageview.transform;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.alvabex.touchtileimageview.ImageRotateDegrees;
import com.alvabex.touchtileimageview.utils.ImageTile;

public interface MatrixStrategy {
    /**
     * In both implementations here, initRects creates all the state the other methods read, so it
     * must be called before them.
     */
    void initRects(RectF viewRect, RectF contentRect);

    void updateMatrix(Matrix matrix);

    Matrix getFitMatrix(ImageRotateDegrees degrees);

    Matrix getFillMatrix(ImageRotateDegrees degrees);


    Matrix getCropMatrix(ImageRotateDegrees degrees);

    Matrix[] getMatrices(ImageRotateDegrees degrees);

    ImageTile[] getTiles();

    Matrix getBestMatrix(Matrix matrix, ImageRotateDegrees degrees);

    ImageTile getTile(ImageRotateDegrees degrees);
}
