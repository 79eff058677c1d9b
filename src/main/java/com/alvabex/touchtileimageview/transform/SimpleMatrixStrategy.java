/*
 * Computes candidate matrices for showing contentRect inside viewRect. initRects builds holders in
 * pairs, one unrotated and one rotated from MatrixFactory. Each getter hands such a pair, with
 * imageRect and the rotation, to a MatrixFactory resolve method. updateMatrix rescales two derived
 * holders against the current display scale, and getBestMatrix steps to the next larger candidate
 * scale, wrapping around. Every field starts null, so initRects must run first.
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
import com.alvabex.touchtileimageview.utils.tile.MatrixTile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SimpleMatrixStrategy implements MatrixStrategy {
    protected RectF imageRect;
    protected MatrixHolder fitMatrix;
    protected MatrixHolder fillMatrix;
    protected MatrixHolder baseMatrix;
    protected MatrixHolder centerMatrix;
    protected MatrixHolder cropMatrix;

    protected MatrixHolder rotateFitMatrix;
    protected MatrixHolder rotateFillMatrix;
    protected MatrixHolder rotateCenterMatrix;

    public SimpleMatrixStrategy() {
    }

    @Override
    public void initRects(RectF viewRect, RectF contentRect) {
        // Copied, so later changes to the caller's rect do not move the centre that updateMatrix
        // scales about.
        this.imageRect = new RectF(contentRect);
        this.fitMatrix = new FillMatrixHolder(viewRect, contentRect);
        this.fillMatrix = new CenterMatrixHolder(viewRect, contentRect);
        this.centerMatrix = new RotatedMatrixHolder(viewRect, contentRect);
        // centerMatrix and baseMatrix start identical, but baseMatrix is never written afterwards
        // and serves as the fixed source that updateMatrix scales from.
        this.baseMatrix = new RotatedMatrixHolder(viewRect, contentRect);
        this.cropMatrix = MatrixFactory.createRotatedFill(viewRect, contentRect);

        this.rotateFitMatrix = MatrixFactory.createRotatedCenter(viewRect, contentRect);
        this.rotateCenterMatrix = MatrixFactory.createRotatedScaled(viewRect, contentRect);
        this.rotateFillMatrix = MatrixFactory.createRotatedScaled(viewRect, contentRect);
    }

    @Override
    public void updateMatrix(Matrix matrix) {
        // Works from copies of baseMatrix and rotateFillMatrix rather than the current centre
        // matrices, so repeated calls do not compound. With a reported scale of 2 the multiplier
        // is 0.5, and preScale about the image centre halves the base's scaling while keeping that
        // centre point fixed.
        float currentScale = ScaleCalculator.getScale(matrix);
        float scaleMultiplier = 1.0F / currentScale;
        Matrix newCenterMatrix = new Matrix(this.baseMatrix.getMatrix());
        newCenterMatrix.preScale(scaleMultiplier, scaleMultiplier, this.imageRect.centerX(), this.imageRect.centerY());
        // Overwrites the Matrix held by centerMatrix in place instead of replacing the holder, so
        // any existing reference to that Matrix sees the new value.
        this.centerMatrix.getMatrix().set(newCenterMatrix);

        Matrix temp = new Matrix(this.rotateFillMatrix.getMatrix());
        temp.preScale(scaleMultiplier, scaleMultiplier, this.imageRect.centerX(), this.imageRect.centerY());
        this.rotateCenterMatrix.getMatrix().set(temp);
    }

    @Override
    public Matrix getFillMatrix(ImageRotateDegrees rotateDegrees) {
        // getFillMatrix, getFitMatrix, getMatrices and getTile all resolve the same
        // fitMatrix/cropMatrix pair, so they return the same transform in different wrappers.
        return MatrixFactory.resolveFill(this.fitMatrix.getMatrix(), this.cropMatrix.getMatrix(), this.imageRect, rotateDegrees);
    }

    @Override
    public Matrix[] getMatrices(ImageRotateDegrees degrees) {
        return new Matrix[]{MatrixFactory.resolveFill(this.fitMatrix.getMatrix(), this.cropMatrix.getMatrix(), this.imageRect, degrees)};
    }

    @Override
    public ImageTile getTile(ImageRotateDegrees degrees) {
        return new MatrixTile(MatrixFactory.resolveFill(this.fitMatrix.getMatrix(), this.cropMatrix.getMatrix(), this.imageRect, degrees));
    }

    @Override
    public ImageTile[] getTiles() {
        // Returns a new single EmptyTile on each call; nothing in this class produces other tiles.
        return new ImageTile[]{new EmptyTile()};
    }

    @Override
    public Matrix getBestMatrix(Matrix current, ImageRotateDegrees rotateDegrees) {
        Matrix matrix1 = MatrixFactory.resolveFill(this.fitMatrix.getMatrix(), this.cropMatrix.getMatrix(), this.imageRect, rotateDegrees);
        Matrix matrix2 = MatrixFactory.resolveCenter(this.fillMatrix.getMatrix(), this.rotateFitMatrix.getMatrix(), this.imageRect, rotateDegrees);
        Matrix matrix3 = MatrixFactory.resolveScaled(this.centerMatrix.getMatrix(), this.rotateCenterMatrix.getMatrix(), this.imageRect, rotateDegrees);
        float fs = ScaleCalculator.getScale(matrix1);
        float ds = ScaleCalculator.getScale(matrix2);
        float ss = ScaleCalculator.getScale(matrix3);
        List<Pair<Float, Matrix>> orders = new ArrayList();
        orders.add(Pair.create(fs, matrix1));
        orders.add(Pair.create(ds, matrix2));
        // The third candidate is added only when its scale exceeds the first's, so the list holds
        // two or three entries.
        if (ss > fs) {
            orders.add(Pair.create(ss, matrix3));
        }

        // Sorts ascending by scale; Collections.sort is stable, so equal scales keep their
        // insertion order.
        Collections.sort(orders, new Comparator<Pair<Float, Matrix>>() {
            @Override
            public int compare(Pair<Float, Matrix> o1, Pair<Float, Matrix> o2) {
                if (o1.first > o2.first) {
                    return 1;
                } else if (o1.first < o2.first) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        float currentScale = ScaleCalculator.getScale(current);

        // Returns the smallest candidate whose scale is greater than the current one. With scales
        // 1.0, 2.0 and 3.0 and a current scale of 1.5, the 2.0 matrix is chosen; at 4.0 none is
        // greater, so the lowest, 1.0, is returned.
        for (int index = 0; index < orders.size(); ++index) {
            Pair<Float, Matrix> pair = (Pair) orders.get(index);
            if (FloatCompare.isGreater(pair.first, currentScale)) {
                return pair.second;
            }
        }

        return (Matrix) ((Pair) orders.get(0)).second;
    }

    @Override
    public Matrix getFitMatrix(ImageRotateDegrees rotateDegrees) {
        return MatrixFactory.resolveFill(this.fitMatrix.getMatrix(), this.cropMatrix.getMatrix(), this.imageRect, rotateDegrees);
    }

    @Override
    public Matrix getCropMatrix(ImageRotateDegrees rotateDegrees) {
        Matrix matrix1 = MatrixFactory.resolveCenter(this.fillMatrix.getMatrix(), this.rotateFitMatrix.getMatrix(), this.imageRect, rotateDegrees);
        Matrix matrix2 = MatrixFactory.resolveScaled(this.centerMatrix.getMatrix(), this.rotateCenterMatrix.getMatrix(), this.imageRect, rotateDegrees);
        float ds = ScaleCalculator.getScale(matrix1);
        float ss = ScaleCalculator.getScale(matrix2);
        // Returns whichever candidate has the larger scale; ties go to matrix1.
        return ds >= ss ? matrix1 : matrix2;
    }
}
