/*
 * Holds the settings for one image request, which a caller fills in and passes to the XImageLoader
 * display, bitmap and stream methods. Most setters return the same object so that calls can be
 * chained. setForceStaticImage, setDrawableResource and setRetryEnabled return nothing, so a chain
 * ends at them. Every setter stores its value as given, with no range or null check. Resource ids,
 * blur radius and iterations start at 0, auto-play starts at true, fade duration at -1, and the
 * object-typed options at null until set.
 */
package com.garnomex.imageloader;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.request.ImageRequest;

public class CommonImageOptions {

    private boolean forceStaticImage;

    /**
     * Starts true, so animations auto-play unless a caller switches them off with
     * setAutoPlayAnimations.
     */
    private boolean mAutoPlayAnimtionsEnabled = true;

    /**
     * Both counters start at 0, and their setters accept any int, including negatives.
     */
    private int iterations = 0;

    private int blurRadius = 0;

    /**
     * Resource ids default to 0, which Android never assigns to a real resource.
     */
    private int mImageOnLoadingResId;

    private int mImageOnFailResId;

    private int drawableResource;

    private ScalingUtils.ScaleType mPlaceHolderScaleType;

    private ScalingUtils.ScaleType mFailureScaleType;

    private ResizeOptions resizeOptions;

    private RotationOptions rotationOptions;

    private boolean retryEnabled;

    /**
     * Starts at -1 rather than 0, so a fade the caller never set stays distinct from an explicit
     * zero-length one.
     */
    private int fadeDuration = -1;

    private CacheKeyProvider callerContext;

    private ScalingUtils.ScaleType scaleType;

    private ImageRequest.CacheChoice cacheChoice;

    public boolean isForceStaticImage() {
        return forceStaticImage;
    }

    /**
     * Returns void, unlike most setters here, so it cannot sit in the middle of a chain.
     */
    public void setForceStaticImage(boolean forceStaticImage) {
        this.forceStaticImage = forceStaticImage;
    }

    public CommonImageOptions setAutoPlayAnimations(boolean autoPlay) {
        mAutoPlayAnimtionsEnabled = autoPlay;
        return this;
    }

    /**
     * Only reads the flag stored by setAutoPlayAnimations and changes nothing.
     */
    public boolean enableAutoPlayAnimations() {
        return mAutoPlayAnimtionsEnabled;
    }

    public CommonImageOptions setImageOnLoading(int resId) {
        mImageOnLoadingResId = resId;
        return this;
    }

    public int getImageOnLoadingResId() {
        return mImageOnLoadingResId;
    }

    public CommonImageOptions setImageOnFail(int resId) {
        mImageOnFailResId = resId;
        return this;
    }

    public int getImageOnFailResId() {
        return mImageOnFailResId;
    }

    public int getIterations() {
        return iterations;
    }

    public CommonImageOptions setIterations(int iterations) {
        this.iterations = iterations;
        return this;
    }

    public int getBlurRadius() {
        return blurRadius;
    }

    public CommonImageOptions setBlurRadius(int blurRadius) {
        this.blurRadius = blurRadius;
        return this;
    }

    public ScalingUtils.ScaleType getPlaceHolderScaleType() {
        return mPlaceHolderScaleType;
    }

    public CommonImageOptions setPlaceHolderScaleType(ScalingUtils.ScaleType placeHolderScaleType) {
        this.mPlaceHolderScaleType = placeHolderScaleType;
        return this;
    }

    public ScalingUtils.ScaleType getFailureScaleType() {
        return mFailureScaleType;
    }

    public CommonImageOptions setFailureScaleType(ScalingUtils.ScaleType mFailureScaleType) {
        this.mFailureScaleType = mFailureScaleType;
        return this;
    }

    public int getDrawableResource() {
        return drawableResource;
    }

    public void setDrawableResource(int drawableResource) {
        this.drawableResource = drawableResource;
    }

    public ResizeOptions getResizeOptions() {
        return resizeOptions;
    }

    public CommonImageOptions setResizeOptions(ResizeOptions resizeOptions) {
        this.resizeOptions = resizeOptions;
        return this;
    }

    public RotationOptions getRotationOptions() {
        return rotationOptions;
    }

    public CommonImageOptions setRotationOptions(RotationOptions rotationOptions) {
        this.rotationOptions = rotationOptions;
        return this;
    }

    public boolean isRetryEnabled() {
        return retryEnabled;
    }

    public void setRetryEnabled(boolean retryEnabled) {
        this.retryEnabled = retryEnabled;
    }

    public int getFadeDuration() {
        return fadeDuration;
    }

    public CommonImageOptions setFadeDuration(int fadeDuration) {
        this.fadeDuration = fadeDuration;
        return this;
    }

    public CacheKeyProvider getCallerContext() {
        return callerContext;
    }

    public CommonImageOptions setCallerContext(CacheKeyProvider callerContext) {
        this.callerContext = callerContext;
        return this;
    }

    public ScalingUtils.ScaleType getScaleType() {
        return scaleType;
    }

    public CommonImageOptions setScaleType(ScalingUtils.ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public ImageRequest.CacheChoice getCacheChoice() {
        return cacheChoice;
    }

    public CommonImageOptions setCacheChoice(ImageRequest.CacheChoice cacheChoice) {
        this.cacheChoice = cacheChoice;
        return this;
    }

}
