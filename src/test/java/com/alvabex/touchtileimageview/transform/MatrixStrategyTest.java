/*
 * Tests TileMatrixStrategy and SimpleMatrixStrategy on a 1000x1000 view. initRects sets the view
 * and image rects, and the get*Matrix methods build fit, crop, fill and best matrices for a
 * rotation. updateMatrix passes in the current display matrix, which changes later results. scale
 * reads a matrix's scale through ScaleCalculator. NATIVE graphics mode makes Matrix and RectF
 * compute real results in Robolectric.
 */
package com.alvabex.touchtileimageview.transform;

import static org.junit.Assert.assertEquals;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.alvabex.touchtileimageview.ImageRotateDegrees;
import com.alvabex.touchtileimageview.utils.ScaleCalculator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MatrixStrategyTest {
    private static final RectF VIEW = new RectF(0, 0, 1000, 1000);

    private static float scale(Matrix matrix) {
        return ScaleCalculator.getScale(matrix);
    }

    @Test
    public void tileStrategyFitsCropsAndStepsThroughZoomLevels() {
        TileMatrixStrategy strategy = new TileMatrixStrategy();
        strategy.initRects(VIEW, new RectF(0, 0, 500, 250));

        Matrix fit = strategy.getFitMatrix(ImageRotateDegrees.ROTATE_NORMAL);
        // The 500x250 image already fits inside 1000x1000, so fit keeps scale 1 and only centres
        // the image: (1000-500)/2 = 250 and (1000-250)/2 = 375 give the rect 250,375,750,625.
        assertEquals(1F, scale(fit), 0.001F);
        RectF shown = new RectF(0, 0, 500, 250);
        fit.mapRect(shown);
        assertEquals(new RectF(250, 375, 750, 625), shown);
        // Crop fills the view along the short side: 1000 / 250 = 4.
        assertEquals(4F, scale(strategy.getCropMatrix(ImageRotateDegrees.ROTATE_NORMAL)), 0.001F);

        Matrix current = new Matrix();
        // From the identity the next zoom step is 2. From the crop scale 4 it cycles back to 1.
        assertEquals(2F, scale(strategy.getBestMatrix(current, ImageRotateDegrees.ROTATE_NORMAL)), 0.001F);
        current.setScale(4F, 4F);
        assertEquals(1F, scale(strategy.getBestMatrix(current, ImageRotateDegrees.ROTATE_NORMAL)), 0.001F);

        // A quarter turn shows the 500x250 image as 250x500: the crop then scales by the width.
        Matrix rotatedCrop = strategy.getCropMatrix(ImageRotateDegrees.ROTATE_90);
        RectF turned = new RectF(0, 0, 500, 250);
        // mapRect returns the bounding box of the rotated image: 250 wide times 4 = 1000 and 500
        // high times 4 = 2000.
        rotatedCrop.mapRect(turned);
        assertEquals(1000F, turned.width(), 0.01F);
        assertEquals(2000F, turned.height(), 0.01F);
    }

    @Test
    public void tileStrategyUpdateRescalesTheAliasedFitMatrixOnly() {
        TileMatrixStrategy small = new TileMatrixStrategy();
        small.initRects(VIEW, new RectF(0, 0, 500, 250));
        Matrix zoomed = new Matrix();
        zoomed.setScale(2F, 2F);
        // After the same scale-2 update the expected fill scale is 0.5 for the 500x250 image and
        // 0.25 for the 4000x2000 one.
        small.updateMatrix(zoomed);
        assertEquals(0.5F, scale(small.getFillMatrix(ImageRotateDegrees.ROTATE_NORMAL)), 0.001F);

        TileMatrixStrategy large = new TileMatrixStrategy();
        large.initRects(VIEW, new RectF(0, 0, 4000, 2000));
        large.updateMatrix(zoomed);
        assertEquals(0.25F, scale(large.getFillMatrix(ImageRotateDegrees.ROTATE_NORMAL)), 0.001F);
    }

    @Test
    public void simpleStrategyLeavesTheOwnSizeStepOutWhenItIsBelowTheFit() {
        SimpleMatrixStrategy strategy = new SimpleMatrixStrategy();
        strategy.initRects(VIEW, new RectF(0, 0, 4000, 2000));
        Matrix current = new Matrix();
        current.setScale(0.25F, 0.25F);
        // fit 0.25, crop 0.5, own size 1 (above the fit: a third step)
        assertEquals(0.5F, scale(strategy.getBestMatrix(current, ImageRotateDegrees.ROTATE_NORMAL)), 0.001F);
        current.setScale(0.5F, 0.5F);
        // From the crop scale 0.5 the next step is the image's own size, 1.
        assertEquals(1F, scale(strategy.getBestMatrix(current, ImageRotateDegrees.ROTATE_NORMAL)), 0.001F);

        // Passes a copy, so later changes to current cannot reach the strategy's stored matrix.
        strategy.updateMatrix(new Matrix(current));
        // own size step now 2 (1 / 0.5) and the crop keeps 0.5: the larger wins
        assertEquals(2F, scale(strategy.getCropMatrix(ImageRotateDegrees.ROTATE_NORMAL)), 0.001F);
    }
}
