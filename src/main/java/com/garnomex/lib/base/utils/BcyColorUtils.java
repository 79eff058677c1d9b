/*
 * Color helpers. One picks a theme color from a bitmap through AndroidX Palette, others blend two
 * colors, convert and parse #RRGGBBAA strings, and replace a color's alpha. The bitmap overload of
 * getThemeColor builds a Palette and, in its callback, defers to the Palette overload. That
 * overload tries swatches in a fixed order and falls back to the given default.
 */
package com.garnomex.lib.base.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.palette.graphics.Palette;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class BcyColorUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    private BcyColorUtils() {
    }

    /**
     * Generates a theme color from the given bitmap asynchronously and passes it to the listener
     */
    public static void getThemeColor(Bitmap bitmap, @ColorInt int defaultColor, final ColorGeneratedListener listener) {
        if (PatchProxy.proxy(new Object[]{bitmap, new Integer(defaultColor), listener}, null, changeQuickRedirect, true, 23439).isSupported) {
            return;
        }
        // generate with a listener runs the analysis asynchronously, so the listener receives the
        // color from the callback, not before this method returns.
        Palette.from(bitmap).generate((p) -> {
            if (PatchProxy.proxy(new Object[]{listener, new Integer(defaultColor), p}, null, changeQuickRedirect, true, 23438).isSupported) {
                return;
            }
            listener.onGenerated(BcyColorUtils.getThemeColor(p, defaultColor));
        });
    }

    public static int getThemeColor(Palette palette, @ColorInt int defaultColor) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{palette, new Integer(defaultColor)}, null, changeQuickRedirect, true, 23437);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Darker and muted tones are preferred: dark muted, then dark vibrant, muted and vibrant,
        // then the first non-null swatch in the list.
        Palette.Swatch swatch = palette.getDarkMutedSwatch();
        if (swatch != null) {
            return swatch.getRgb();
        }

        swatch = palette.getDarkVibrantSwatch();
        if (swatch != null) {
            return swatch.getRgb();
        }

        swatch = palette.getMutedSwatch();
        if (swatch != null) {
            return swatch.getRgb();
        }

        swatch = palette.getVibrantSwatch();
        if (swatch != null) {
            return swatch.getRgb();
        }

        for (Palette.Swatch swatchTmp : palette.getSwatches()) {
            if (swatchTmp != null) {
                return swatchTmp.getRgb();
            }
        }

        // Reached only when no swatch is available.
        return defaultColor;
    }

    public static int getColorBetween(@ColorInt int colorA, @ColorInt int colorB, float fraction) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(colorA), new Integer(colorB), new Float(fraction)}, null, changeQuickRedirect, true, 23435);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        int redA = Color.red(colorA);
        int greenA = Color.green(colorA);
        int blueA = Color.blue(colorA);
        int redB = Color.red(colorB);
        int greenB = Color.green(colorB);
        int blueB = Color.blue(colorB);
        // Each channel is interpolated linearly and rounded by adding 0.5: red 0 to 255 at
        // fraction 0.5 gives 128. The inputs' alpha is ignored, the result is opaque, and the
        // fraction is not clamped here.
        int red = (int) (redA + (redB - redA) * fraction + 0.5);
        int green = (int) (greenA + (greenB - greenA) * fraction + 0.5);
        int blue = (int) (blueA + (blueB - blueA) * fraction + 0.5);
        return Color.argb(255, red, green, blue);
    }

    /**
     * 十六进制转化
     * #RGBA -> #ARGB
     */
    public static String convertRgba2Argb(String in) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{in}, null, changeQuickRedirect, true, 23436);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Only a 9-character string starting with # is rearranged: the last two hex digits move to
        // the front, so #11223344 becomes #44112233. Anything else, including #RRGGBB or null, is
        // returned unchanged.
        if (!TextUtils.isEmpty(in)
                && in.startsWith("#")
                && in.length() == 9) {
            return "#" + in.substring(7) + in.substring(1, 7);
        } else {
            return in;
        }
    }

    /**
     * 十六进制色值解析
     */
    public static int parseRgbaColor(String i) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{i}, null, changeQuickRedirect, true, 23440);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        try {
            String argb = convertRgba2Argb(i);
            // Any exception from conversion or parsing of malformed text yields Color.TRANSPARENT.
            // A 7-character #RRGGBB passes through unchanged and parses as an opaque color.
            return Color.parseColor(argb);
        } catch (Exception e) {
            return Color.TRANSPARENT;
        }
    }


    public static int getColorAlpha(@ColorInt int color, float alpha) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(color), new Float(alpha)}, null, changeQuickRedirect, true, 23434);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // alpha is a 0..1 fraction scaled to 0..255 with rounding, so 0.5 gives 128; the RGB
        // channels are kept.
        return Color.argb((int) ((alpha * 255.0f) + 0.5f),
                Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Receives the color chosen by the asynchronous getThemeColor.
     */
    public interface ColorGeneratedListener {
        public void onGenerated(int color);
    }

}
