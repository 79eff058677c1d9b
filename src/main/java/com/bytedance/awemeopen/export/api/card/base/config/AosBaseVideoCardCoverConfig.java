/*
 * A plain mutable holder of cover settings, with a getter and a setter for each field. Nothing
 * here checks, clamps or converts a value, so any range or unit rule belongs to whoever reads the
 * config.
 */
package com.bytedance.awemeopen.export.api.card.base.config;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.List;

/**
 * How a card draws its cover: size, rounded corners, border, overlay, placeholder and the urls to load.
 */
public class AosBaseVideoCardCoverConfig {
    private int width = 0;
    private int height = 0;
    /**
     * Starts at -1, while width and height start at 0; this class gives neither default a meaning.
     */
    private int targetWidth = -1;
    private int targetHeight = -1;
    private int roundedCornerRadius = 0;
    private int borderWidth = 0;
    /**
     * Colors are Android packed ARGB ints, so the default 0 is fully transparent.
     */
    private int borderColor = 0;
    private int overlayColor = 0;
    /**
     * Null until set.
     */
    private Drawable placeholderDrawable;
    /**
     * CENTER_CROP fills the view and keeps the image's aspect ratio, cropping whatever overflows.
     */
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    /**
     * Null until set. The setter stores the caller's list reference, and the getter returns that
     * same list, so later edits to it show through.
     */
    private List<String> urlList;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getTargetWidth() {
        return targetWidth;
    }

    public void setTargetWidth(int targetWidth) {
        this.targetWidth = targetWidth;
    }

    public int getTargetHeight() {
        return targetHeight;
    }

    public void setTargetHeight(int targetHeight) {
        this.targetHeight = targetHeight;
    }

    public int getRoundedCornerRadius() {
        return roundedCornerRadius;
    }

    public void setRoundedCornerRadius(int roundedCornerRadius) {
        this.roundedCornerRadius = roundedCornerRadius;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public int getOverlayColor() {
        return overlayColor;
    }

    public void setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
    }

    public Drawable getPlaceholderDrawable() {
        return placeholderDrawable;
    }

    public void setPlaceholderDrawable(Drawable placeholderDrawable) {
        this.placeholderDrawable = placeholderDrawable;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public List<String> getUrlList() {
        return urlList;
    }

    public void setUrlList(List<String> urlList) {
        this.urlList = urlList;
    }
}
