/*
 * Adjusts a drawee view's wrap_content layout size to the pixel size of its loaded image once the
 * final image is set. onFinalImageSet casts the image info and hands it to applyFinalImage, which
 * calls resizeToImage. That method either sets both sides, leaves the view alone, or derives the
 * wrapped side from the fixed one through adjustWidth or adjustHeight. The view is held only
 * weakly, so a view already cleared by callback time is skipped. When the fixed side is
 * match_parent and not yet measured, the adjust method retries itself once on the next global
 * layout pass.
 */
package com.garnomex.imageloader.fresco;

import android.graphics.drawable.Animatable;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.GenericDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.lang.ref.WeakReference;

/**
 * Resizes wrap_content dimensions of the view to fit the loaded image.
 */
public class FrescoResizeListener extends BaseControllerListener {

    /**
     * Held weakly so this listener does not keep the view reachable; resizeToImage returns early
     * once the reference is cleared.
     */
    private WeakReference<GenericDraweeView> viewRef;


    @Override
    public void onFinalImageSet(String id, final Object imageInfo, Animatable anim) {
        // The cast expects an ImageInfo; a null passes the cast and is dropped in applyFinalImage.
        applyFinalImage(id, (ImageInfo) imageInfo, anim);
    }

    public FrescoResizeListener(GenericDraweeView view) {
        viewRef = new WeakReference<>(view);
    }

    /**
     * Runs the base listener callback first, then resizes only when image info is present.
     */
    public void applyFinalImage(String id, final ImageInfo imageInfo, Animatable anim) {
        super.onFinalImageSet(id, imageInfo, anim);
        if (imageInfo == null) {
            return;
        }
        resizeToImage(imageInfo.getWidth(), imageInfo.getHeight());
    }


    private void resizeToImage(int imageWidth, int imageHeight) {
        if (viewRef == null || viewRef.get() == null) {
            return;
        }
        GenericDraweeView view = viewRef.get();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        if (layoutParams == null) {
            return;
        }
        int width = layoutParams.width;
        int height = layoutParams.height;
        boolean isWrapWidth = width == ViewGroup.LayoutParams.WRAP_CONTENT;
        boolean isWrapHeight = height == ViewGroup.LayoutParams.WRAP_CONTENT;
        // Both sides wrap, so the view takes the image's exact pixel size: a 640x480 image gives a
        // 640x480 layout.
        if (isWrapWidth && isWrapHeight) {
            setViewSize(view, imageWidth, imageHeight);
        } else if (!isWrapWidth && !isWrapHeight) {
            //do nothing
        } else {
            // Exactly one side wraps here; it is derived from the other only when the view's
            // aspect ratio is 0, and any other ratio leaves the params unchanged.
            float aspectRatio = view.getAspectRatio();
            if (aspectRatio == 0) {
                if (isWrapWidth) {//settings width is wrap height fixed
                    adjustWidth(view, imageWidth, imageHeight, false);
                } else {
                    adjustHeight(view, imageWidth, imageHeight, false);
                }
            }
        }
    }

    /**
     * Writes both dimensions into the existing params and reapplies them so the view lays out
     * again with the new size.
     */
    private void setViewSize(GenericDraweeView view, int w, int h) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = h;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Derives height from a fixed width using the image's aspect ratio. A match_parent width is
     * swapped for the measured width; if that is still 0 on the first try, a one-shot layout
     * listener calls back with isMeasureBack true, so no second listener is queued.
     */
    private void adjustHeight(final GenericDraweeView view, final int imageWidth, final int imageHeight, boolean isMeasureBack) {
        int fxiedViewWidth = view.getLayoutParams().width;
        if (fxiedViewWidth == ViewGroup.LayoutParams.MATCH_PARENT) {
            fxiedViewWidth = view.getMeasuredWidth();

            if (fxiedViewWidth <= 0 && !isMeasureBack) {
                view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Unregistered before retrying so each queued listener fires only once.
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        adjustHeight(view, imageWidth, imageHeight, true);
                    }
                });
            }
        }

        // A width that is still not positive ends here; on the first try the queued layout
        // listener repeats the work after measurement.
        if (fxiedViewWidth <= 0) {
            return;
        }

        // Height = width / (imageWidth / imageHeight), truncated: a 1080-wide view with an 800x600
        // image gives 1080 / 1.333 = 810.
        int h = (int) (fxiedViewWidth / (imageWidth / (float) imageHeight));
        // Passes the original width param back, so match_parent stays match_parent and only the
        // height becomes a pixel value.
        setViewSize(view, view.getLayoutParams().width, h);
    }

    /**
     * Mirror of adjustHeight for a fixed height and a wrap_content width, with the same one-shot
     * deferral while a match_parent height is still unmeasured.
     */
    private void adjustWidth(final GenericDraweeView view, final int imageWidth, final int imageHeight, boolean isMeasureBack) {
        int viewHeight = view.getLayoutParams().height;
        if (viewHeight == ViewGroup.LayoutParams.MATCH_PARENT) {
            viewHeight = view.getMeasuredHeight();
            if (viewHeight <= 0 && !isMeasureBack) {
                view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        adjustWidth(view, imageWidth, imageHeight, true);
                    }
                });
            }
        }

        if (viewHeight <= 0) {
            return;
        }

        // Width = height * (imageWidth / imageHeight), truncated: a 300-tall view with an 800x600
        // image gives 300 * 1.333 = 400.
        int w = (int) (viewHeight * (imageWidth / (float) imageHeight));
        setViewSize(view, w, view.getLayoutParams().height);
    }
}
