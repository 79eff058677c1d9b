/*
 * Holds danmaku display settings as plain fields with defaults, read through getters and set
 * through the nested Builder. The builder fills one instance that it creates up front and hands
 * out that same instance, so setters called before or after build all reach it. Per-type limits
 * live in two maps keyed by the scroll type. The stroke flag is turned into a style code with its
 * values only when it is read.
 */
package com.garnomex.commonbiz.danmaku.control.config;

import android.util.Pair;

import com.garnomex.commonbiz.danmaku.controller.config.DanmakuStyles;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * How danmakus look and move, handed to the renderer's context by DanmakuPresenter.applyDanmakuConfig.
 * Built with {@link Builder}, as DanmakuConfigFactory does.
 */
public class DanmakuAppearance {
    /**
     * Key for the right-to-left scroll type in maxLines and overlapping; the builder writes only
     * this key.
     */
    private static final int TYPE_SCROLL_RL = 1;

    private int maxVisibleSize;
    /**
     * Transparency, text scale and speed factor start at 1 and stay there unless the builder sets
     * them.
     */
    private float transparency = 1f;
    private boolean bold;
    private float scaleTextSize = 1f;
    private float scrollSpeedFactor = 1f;
    private boolean duplicateMergingEnabled;
    private final Map<Integer, Integer> maxLines = new HashMap<>();
    private final Map<Integer, Boolean> overlapping = new HashMap<>();
    private boolean topVisible = true;
    private boolean bottomVisible = true;
    private boolean scrollVisible = true;
    private boolean specialVisible = true;
    private int margin;
    private int marginTop;
    private boolean stroke;
    private boolean alignBottom;
    private int mode = TYPE_SCROLL_RL;
    private boolean debug;

    public int getMaxVisibleSize() {
        return maxVisibleSize;
    }

    public float getTransparency() {
        return transparency;
    }

    public boolean isBold() {
        return bold;
    }

    public float getScaleTextSize() {
        return scaleTextSize;
    }

    public float getScrollSpeedFactor() {
        return scrollSpeedFactor;
    }

    public boolean isDuplicateMergingEnabled() {
        return duplicateMergingEnabled;
    }

    /**
     * Returns the map itself, not a copy, so a caller's change alters this config.
     */
    public Map<Integer, Integer> getMaxLines() {
        return maxLines;
    }

    public Map<Integer, Boolean> getOverlapping() {
        return overlapping;
    }

    public boolean isTopVisible() {
        return topVisible;
    }

    public boolean isBottomVisible() {
        return bottomVisible;
    }

    public boolean isScrollVisible() {
        return scrollVisible;
    }

    public boolean isSpecialVisible() {
        return specialVisible;
    }

    public int getMargin() {
        return margin;
    }

    public int getMarginTop() {
        return marginTop;
    }

    /** first: the style (0 none, 1 stroke); second: its values. */
    public Pair<Integer, float[]> getDanmakuStyle() {
        // Builds a new Pair on each call: stroke on gives (1, [3f]), stroke off gives (0, []).
        return stroke ? new Pair<>(1, new float[]{3f}) : new Pair<>(0, new float[0]);
    }

    public boolean isAlignBottom() {
        return alignBottom;
    }

    public List<Integer> getBlockedTypes() {
        // Always an empty list that can't be modified, so no type is blocked.
        return Collections.emptyList();
    }

    public static class Builder {
        private final DanmakuAppearance appearance = new DanmakuAppearance();

        public Builder setDurationScale(float scale) {
            appearance.scrollSpeedFactor = scale;
            return this;
        }

        public Builder setTextScale(float scale) {
            appearance.scaleTextSize = scale;
            return this;
        }

        public Builder setOverlapEnabled(boolean enabled) {
            // Stores the inverse: setOverlapEnabled(true) puts false under key 1, and false puts
            // true.
            appearance.overlapping.put(TYPE_SCROLL_RL, !enabled);
            return this;
        }

        public Builder setFixedTopEnabled(boolean enabled) {
            appearance.topVisible = enabled;
            return this;
        }

        public Builder setFixedBottomEnabled(boolean enabled) {
            appearance.bottomVisible = enabled;
            return this;
        }

        public Builder setMaxPerScreen(int max) {
            appearance.maxVisibleSize = max;
            return this;
        }

        public Builder setLineConfig(int maxLines, float lineSpacing) {
            appearance.maxLines.put(TYPE_SCROLL_RL, maxLines);
            // Line spacing is rounded to the nearest int for margin, e.g. 2.5f gives 3 and 2.4f
            // gives 2.
            appearance.margin = Math.round(lineSpacing);
            return this;
        }

        public Builder setStrokeEnabled(boolean enabled) {
            appearance.stroke = enabled;
            return this;
        }

        /** 1: scrolling right to left, the only mode the view draws. */
        public Builder setMode(int mode) {
            appearance.mode = mode;
            return this;
        }

        public Builder setDebugEnabled(boolean enabled) {
            appearance.debug = enabled;
            return this;
        }

        public Builder setTextStyle(DanmakuStyles.TextStyle style) {
            appearance.transparency = style.getTransparency();
            return this;
        }

        public DanmakuAppearance build() {
            // Returns the one instance the builder holds, so building twice gives the same object.
            return appearance;
        }
    }
}
