package com.alvabex.touchtileimageview.utils.tile;

import android.graphics.Matrix;
import com.alvabex.touchtileimageview.utils.ImageTile;

/** A tile that draws nothing. */
public class EmptyTile implements ImageTile {
    @Override
    public Matrix getMatrix() {
        return null;
    }
}
