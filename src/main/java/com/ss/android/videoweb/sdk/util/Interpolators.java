/*
 * Holds one fast-out-slow-in curve, built once when the class loads and shared by every animation.
 */
package com.ss.android.videoweb.sdk.util;

import android.view.animation.Interpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

/**
 * The SDK's animation curves.
 */
public class Interpolators {
    public static final Interpolator DEFAULT = new FastOutSlowInInterpolator();
}
