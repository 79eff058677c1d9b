/*
 * Mutable settings holder for the view's animations: a time interpolator and a duration each for
 * scale, pan, rotate and zoom, plus the PathFactory used to build a movement path. Every instance
 * starts with its own FastOutSlowInInterpolator objects, durations of 250 and the shared
 * straight-line factory. Setters store values exactly as given, so null or negative values reach
 * whoever reads them.
 */
package com.alvabex.touchtileimageview.transform;

import android.animation.TimeInterpolator;
import android.graphics.Path;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.alvabex.touchtileimageview.utils.PathFactory;

public class AnimationConfig {
    /**
     * Builds a fresh Path on each call holding one straight segment from the start point to the
     * end point, so a caller can modify the returned path without affecting other users.
     */
    public static final PathFactory LINE_PATH_FACTORY = new PathFactory() {
        @Override
        public Path createPath(float startX, float startY, float endX, float endY) {
            Path path = new Path();
            path.moveTo(startX, startY);
            path.lineTo(endX, endY);
            return path;
        }
    };
    /**
     * Each kind gets its own interpolator instance, so replacing one through its setter leaves the
     * other three unchanged.
     */
    private TimeInterpolator scaleInterpolator = new FastOutSlowInInterpolator();
    private TimeInterpolator panInterpolator = new FastOutSlowInInterpolator();
    private TimeInterpolator rotateInterpolator = new FastOutSlowInInterpolator();
    private TimeInterpolator zoomInterpolator = new FastOutSlowInInterpolator();
    private long scaleDuration = 250L;
    private long panDuration = 250L;
    private long rotateDuration = 250L;
    private long zoomDuration = 250L;
    private PathFactory pathFactory;

    /**
     * Only the path factory is set here; the interpolators and durations come from the field
     * initialisers.
     */
    public AnimationConfig() {
        this.pathFactory = LINE_PATH_FACTORY;
    }

    public void setScaleInterpolator(TimeInterpolator scaleInterpolator) {
        this.scaleInterpolator = scaleInterpolator;
    }

    public void setPanInterpolator(TimeInterpolator panInterpolator) {
        this.panInterpolator = panInterpolator;
    }

    public TimeInterpolator getScaleInterpolator() {
        return this.scaleInterpolator;
    }

    public TimeInterpolator getPanInterpolator() {
        return this.panInterpolator;
    }

    public long getScaleDuration() {
        return this.scaleDuration;
    }

    public void setScaleDuration(long duration) {
        this.scaleDuration = duration;
    }

    public TimeInterpolator getRotateInterpolator() {
        return this.rotateInterpolator;
    }

    public void setRotateInterpolator(TimeInterpolator rotateInterpolator) {
        this.rotateInterpolator = rotateInterpolator;
    }

    public TimeInterpolator getZoomInterpolator() {
        return this.zoomInterpolator;
    }

    public void setZoomInterpolator(TimeInterpolator zoomInterpolator) {
        this.zoomInterpolator = zoomInterpolator;
    }

    public long getPanDuration() {
        return this.panDuration;
    }

    public void setPanDuration(long duration) {
        this.panDuration = duration;
    }

    public long getRotateDuration() {
        return this.rotateDuration;
    }

    public void setRotateDuration(long rotateDuration) {
        this.rotateDuration = rotateDuration;
    }

    public long getZoomDuration() {
        return this.zoomDuration;
    }

    public void setZoomDuration(long zoomDuration) {
        this.zoomDuration = zoomDuration;
    }

    public PathFactory getPathFactory() {
        return this.pathFactory;
    }

    public void setPathFactory(PathFactory factory) {
        this.pathFactory = factory;
    }
}
