/*
 * Follows the same contract and flow as the simpler strategy, but initRects also chooses which
 * holders getFillMatrix uses by comparing the content size with the view in both orientations.
 * Those choices can alias holders that updateMatrix rewrites. All getters resolve an unrotated and
 * a rotated matrix through MatrixFactory.resolve. getBestMatrix always ranks three candidates,
 * getFitMatrix keeps the smaller of two scales and getCropMatrix keeps the larger.
 */
package com.alvabex.touchtileimageview.transform;

import android.graphics.Matrix;
import android.graphics.RectF;

import androidx.core.util.Pair;

import com.alvabex.touchtileimageview.ImageRotateDegrees;
import com.alvabex.touchtileimageview.matrix.CenterMatrixHolder;
import com.alvabex.touchtileimageview.matrix.FillMatrixHolder;
import com.alvabex.touchtileimageview.matrix.MatrixHolder;
import com.alvabex.touchtileimageview.matrix.RotatedMatrixHolder;
import com.alvabex.touchtileimageview.utils.FloatCompare;
import com.alvabex.touchtileimageview.utils.ImageTile;
import com.alvabex.touchtileimageview.utils.MatrixFactory;
import com.alvabex.touchtileimageview.utils.ScaleCalculator;
import com.alvabex.touchtileimageview.utils.tile.EmptyTile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TileMatrixStrategy implements MatrixStrategy {
    protected RectF imageRect;
    protected MatrixHolder fitMatrix;
    protected MatrixHolder zoomMatrix;
    protected MatrixHolder centerMatrix;
    protected MatrixHolder baseMatrix;
    protected MatrixHolder fillMatrix;


    protected MatrixHolder rotateFitMatrix;
    protected MatrixHolder rotateCenterMatrix;
    protected MatrixHolder rotateZoomMatrix;
    protected MatrixHolder rotateBaseMatrix;
    protected MatrixHolder rotateFillMatrix;


    @Override
    public void initRects(RectF viewRect, RectF contentRect) {
        // Copied, so the centre used by updateMatrix stays fixed even if the caller's rect later
        // changes.
        this.imageRect = new RectF(contentRect);
        this.zoomMatrix = new FillMatrixHolder(viewRect, contentRect);
        this.centerMatrix = new CenterMatrixHolder(viewRect, contentRect);

        this.fillMatrix = new RotatedMatrixHolder(viewRect, contentRect);
        // baseMatrix is never written after this, giving updateMatrix a fixed source so that
        // repeated rescaling does not compound.
        this.baseMatrix = new RotatedMatrixHolder(viewRect, contentRect);
        // fitMatrix aliases one of the holders rather than copying it. If the content fits the
        // view, for example 800x600 in 1080x1920, it is fillMatrix itself, so updateMatrix's
        // in-place writes also change what getFillMatrix returns; otherwise it is zoomMatrix.
        if (contentRect.width() <= viewRect.width() && contentRect.height() <= viewRect.height()) {
            this.fitMatrix = this.fillMatrix;
        } else {
            this.fitMatrix = this.zoomMatrix;
        }

        this.rotateCenterMatrix = MatrixFactory.createRotatedFill(viewRect, contentRect);
        this.rotateZoomMatrix = MatrixFactory.createRotatedCenter(viewRect, contentRect);
        this.rotateFillMatrix = MatrixFactory.createRotatedScaled(viewRect, contentRect);
        this.rotateBaseMatrix = MatrixFactory.createRotatedScaled(viewRect, contentRect);
        // A rotated image swaps width and height against the view
        if (contentRect.width() <= viewRect.height() && contentRect.height() <= viewRect.width()) {
            // Width is checked against the view's height here. For example, 1200x600 in 1080x1920
            // fails the unrotated check (1200 > 1080) but passes this one (1200 <= 1920 and 600 <=
            // 1080), so rotateFillMatrix is chosen.
            this.rotateFitMatrix = this.rotateFillMatrix;
        } else {
            this.rotateFitMatrix = this.rotateCenterMatrix;
        }
    }

    @Override
    public void updateMatrix(Matrix matrix) {
        // Copies of baseMatrix and rotateBaseMatrix are pre-scaled by 1/currentScale about the
        // image centre, which is 0.25 for a reported scale of 4. The results are written into the
        // fill holders' matrices in place.
        float currentScale = ScaleCalculator.getScale(matrix);
        float acc = 1.0F / currentScale;
        Matrix newCenterMatrix = new Matrix(this.baseMatrix.getMatrix());
        newCenterMatrix.preScale(acc, acc, this.imageRect.centerX(), this.imageRect.centerY());
        this.fillMatrix.getMatrix().set(newCenterMatrix);

        Matrix r = new Matrix(this.rotateBaseMatrix.getMatrix());
        r.preScale(acc, acc, this.imageRect.centerX(), this.imageRect.centerY());
        this.rotateFillMatrix.getMatrix().set(r);
    }

    @Override
    public Matrix getFillMatrix(ImageRotateDegrees rotateDegrees) {
        return MatrixFactory.resolve(this.fitMatrix.getMatrix(), this.rotateFitMatrix.getMatrix(), this.imageRect, rotateDegrees);
    }

    @Override
    public Matrix[] getMatrices(ImageRotateDegrees rotateDegrees) {
        // Gives the same transform as the first candidate in getBestMatrix and in getFitMatrix.
        return new Matrix[]{MatrixFactory.resolve(this.zoomMatrix.getMatrix(), this.rotateCenterMatrix.getMatrix(), this.imageRect, rotateDegrees)};
    }

    @Override
    public ImageTile[] getTiles() {
        return new ImageTile[]{new EmptyTile()};
    }

    @Override
    public Matrix getBestMatrix(Matrix current, ImageRotateDegrees rotateDegrees) {
        Matrix matrix1 = MatrixFactory.resolve(this.zoomMatrix.getMatrix(), this.rotateCenterMatrix.getMatrix(), this.imageRect, rotateDegrees);
        Matrix matrix2 = MatrixFactory.resolve(this.centerMatrix.getMatrix(), this.rotateZoomMatrix.getMatrix(), this.imageRect, rotateDegrees);
        Matrix matrix3 = MatrixFactory.resolve(this.fillMatrix.getMatrix(), this.rotateFillMatrix.getMatrix(), this.imageRect, rotateDegrees);
        float scale1 = ScaleCalculator.getScale(matrix1);
        float scale2 = ScaleCalculator.getScale(matrix2);
        float scale3 = ScaleCalculator.getScale(matrix3);
        List<Pair<Float, Matrix>> orders = new ArrayList();
        orders.add(Pair.create(scale1, matrix1));
        orders.add(Pair.create(scale2, matrix2));
        // Unlike the simpler strategy, every candidate is always added, so the list always holds
        // three entries.
        orders.add(Pair.create(scale3, matrix3));
        // Sorts ascending by scale; the sort is stable, so ties keep insertion order.
        Collections.sort(orders, new Comparator<Pair<Float, Matrix>>() {
            @Override
            public int compare(Pair<Float, Matrix> o1, Pair<Float, Matrix> o2) {
                if (o1.first > o2.first) {
                    return 1;
                } else if (o1.first < o2.first) {
                    return -1;
                }
                return 0;
            }
        });
        float currentScale = ScaleCalculator.getScale(current);

        // Picks the smallest scale greater than the current one, or wraps to the lowest when none
        // is greater. For example, scales 0.5, 1.0 and 2.0 with a current scale of 2.5 return the
        // 0.5 matrix.
        for (int index = 0; index < orders.size(); ++index) {
            Pair<Float, Matrix> pair = (Pair) orders.get(index);
            if (FloatCompare.isGreater(pair.first, currentScale)) {
                return pair.second;
            }
        }

        return (Matrix) ((Pair) orders.get(0)).second;
    }

    @Override
    public ImageTile getTile(ImageRotateDegrees rotateDegrees) {
        return null;
    }

    @Override
    public Matrix getFitMatrix(ImageRotateDegrees rotateDegrees) {
        Matrix zoomRotateMatrix = MatrixFactory.resolve(this.zoomMatrix.getMatrix(), this.rotateCenterMatrix.getMatrix(), this.imageRect, rotateDegrees);
        Matrix fillRotateMatrix = MatrixFactory.resolve(this.fillMatrix.getMatrix(), this.rotateFillMatrix.getMatrix(), this.imageRect, rotateDegrees);
        float ds = ScaleCalculator.getScale(zoomRotateMatrix);
        float ss = ScaleCalculator.getScale(fillRotateMatrix);
        // Returns the candidate with the smaller scale; equal scales favour the zoomMatrix pair.
        return ds <= ss ? zoomRotateMatrix : fillRotateMatrix;
    }

    @Override
    public Matrix getCropMatrix(ImageRotateDegrees rotateDegrees) {
        Matrix matrix1 = MatrixFactory.resolve(this.centerMatrix.getMatrix(), this.rotateZoomMatrix.getMatrix(), this.imageRect, rotateDegrees);
        Matrix matrix2 = MatrixFactory.resolve(this.fillMatrix.getMatrix(), this.rotateFillMatrix.getMatrix(), this.imageRect, rotateDegrees);
        float ds = ScaleCalculator.getScale(matrix1);
        float ss = ScaleCalculator.getScale(matrix2);
        // The larger scale wins; equal scales favour the centerMatrix pair.
        return ds >= ss ? matrix1 : matrix2;
    }
}
