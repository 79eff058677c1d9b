package com.alvabex.touchtileimageview.transform;

import android.graphics.Matrix;

import com.alvabex.touchtileimageview.ImageRotateDegrees;
import com.alvabex.touchtileimageview.utils.FloatCompare;
import com.alvabex.touchtileimageview.utils.ScaleCalculator;

/**
 * For images wider than the view: shown whole at first, a double tap toggles between that and the
 * image filling the view's height (the crop matrix).
 */
public class FillMatrixStrategy extends SimpleMatrixStrategy {
    @Override
    public Matrix getBestMatrix(Matrix current, ImageRotateDegrees rotateDegrees) {
        Matrix fit = getFitMatrix(rotateDegrees);
        Matrix crop = getCropMatrix(rotateDegrees);
        return FloatCompare.isGreater(ScaleCalculator.getScale(crop), ScaleCalculator.getScale(current)) ? crop : fit;
    }
}
