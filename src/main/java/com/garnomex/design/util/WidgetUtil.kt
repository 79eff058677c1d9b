/*
 * Loads drawables by resource id, optionally tinting them, and renders drawables into bitmaps.
 * getDrawable turns a colour resource id into a colour int and passes it to getTintDrawable.
 * getTintDrawable loads the drawable, wraps and tints it, and caches tinted results under weak
 * references keyed by resource id and colour. Int.MIN_VALUE is the shared sentinel for no size, no
 * colour and no colour resource, so the three constants pass each other's checks.
 */
package com.garnomex.design.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Build

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.garnomex.lib.base.App
import com.garnomex.lib.base.framework.DeviceGrade

import java.lang.ref.WeakReference

object WidgetUtil {
    /**
     * 无效尺寸
     */
    const val INVALID_SIZE = Int.MIN_VALUE

    /**
     * 无效颜色
     */
    const val INVALID_COLOR = Int.MIN_VALUE

    /**
     * 无效颜色资源
     */
    const val INVALID_COLOR_ID = Int.MIN_VALUE

    /**
     * Drawable缓存
     *
     */
    private val sDrawableCache = HashMap<String, WeakReference<Drawable>>()

    /**
     * 根据颜色值获取着色的Drawable
     *
     * @param resId     drawable资源id
     * @param tintColor 颜色值
     * INVALID_COLOR_ID 不对图片做处理
     */
    @JvmStatic
    fun getTintDrawable(resId: Int, tintColor: Int = INVALID_COLOR_ID): Drawable? {
        try {
            val dids: String?
            if (tintColor != INVALID_COLOR_ID) {
                // The key joins id and colour: resId 42 with tint 255 gives "42_255". A hit
                // returns the same instance to every caller, so changes one caller makes are seen
                // by all; untinted loads are never cached.
                dids = resId.toString() + "_" + tintColor
                val sreDrawable = sDrawableCache[dids]
                sreDrawable?.let {
                    if (it.get() != null) {
                        return it.get()
                    }
                }
            } else {
                dids = null
            }

            //VectorDrawable
            var drawable: Drawable?
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                drawable = AppCompatResources.getDrawable(App.context() as Context, resId)
            } else {
                drawable = ContextCompat.getDrawable(App.context() ?: return null, resId)
            }

            if (tintColor != INVALID_COLOR_ID) {
                drawable?.let {
                    // mutate() gives the wrapped drawable its own state, so the tint does not
                    // spread to other drawables loaded from the same resource.
                    val wrapped = DrawableCompat.wrap(it).mutate()
                    drawable = wrapped
                    DrawableCompat.setTint(wrapped, tintColor)
                    if (dids != null) {
                        sDrawableCache[dids] = WeakReference<Drawable>(wrapped)
                    }
                }
            }

            return drawable

        } catch (e: Exception) {
            // Any exception, such as an unknown drawable id or a null context in the cast above,
            // yields null.
            return null
        }
    }

    /**
     * 获取不着色的Drawable
     *
     * @param drawableId drawable资源id
     */
    @JvmStatic
    fun getTintDrawable(drawableId: Int): Drawable? {
        return getTintDrawable(drawableId, INVALID_COLOR_ID)
    }

    /**
     * 根据颜色资源获取着色的Drawable
     *
     * @param resId       drawable资源id
     * @param tintColorId color资源id
     * INVALID_COLOR_ID 不对图片做处理
     */
    @JvmStatic
    fun getDrawable(resId: Int, tintColorId: Int = INVALID_COLOR_ID): Drawable? {
        var colorInt = INVALID_COLOR
        if (tintColorId != INVALID_COLOR_ID) {
            // This runs outside getTintDrawable's try block, so an unknown colour id throws here
            // instead of returning null. If this branch is skipped, colorInt stays INVALID_COLOR,
            // which equals INVALID_COLOR_ID, so no tint is applied.
            colorInt = ContextCompat.getColor(App.context() as Context, tintColorId)
        }
        return getTintDrawable(resId, colorInt)
    }

    /**
     * 获取不着色的Drawable
     *
     * @param drawableId drawable资源id
     */
    @JvmStatic
    fun getDrawable(drawableId: Int): Drawable? {
        return getDrawable(drawableId, INVALID_COLOR_ID)
    }

    /**
     * drawable转bitmap
     *
     * @param drawable
     * @param w 宽，小于等于0时使用drawable的固有宽度
     * @param h 高，小于等于0时使用drawable的固有高度
     */
    @JvmStatic
    fun drawableToBitmap(drawable: Drawable, w: Int = INVALID_SIZE, h: Int = INVALID_SIZE): Bitmap {
        var width = w
        var height = h
        // Sizes of zero or less, including the INVALID_SIZE default, fall back to the intrinsic
        // size, or 1 when the drawable has none.
        if (width <= 0) {
            width = drawable.intrinsicWidth.coerceAtLeast(1)
        }
        if (height <= 0) {
            height = drawable.intrinsicHeight.coerceAtLeast(1)
        }
        // ARGB_4444 takes 2 bytes per pixel against 4 for ARGB_8888: a 100 x 50 bitmap needs
        // 10,000 bytes instead of 20,000, at a lower colour depth.
        val bitmap = Bitmap.createBitmap(width, height,
                if (DeviceGrade.isWeak) Bitmap.Config.ARGB_4444 else Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // setBounds changes the drawable passed in, so a cached or shared drawable keeps these
        // bounds after the call.
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * drawable转bitmap，使用固有宽高
     *
     * @param drawable
     */
    @JvmStatic
    fun drawableToBitmap(drawable: Drawable): Bitmap {
        return drawableToBitmap(drawable, INVALID_SIZE, INVALID_SIZE)
    }

    /**
     * drawable转bitmap，使用固有高度
     *
     * @param drawable
     * @param width    宽
     */
    @JvmStatic
    fun drawableToBitmap(drawable: Drawable, width: Int): Bitmap {
        return drawableToBitmap(drawable, width, INVALID_SIZE)
    }
}
