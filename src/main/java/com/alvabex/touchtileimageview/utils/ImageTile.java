package com.alvabex.touchtileimageview.utils;

import android.graphics.Matrix;

/** A part of the image drawn with its own matrix; null when the tile draws nothing. */
public interface ImageTile {
    Matrix getMatrix();
}
