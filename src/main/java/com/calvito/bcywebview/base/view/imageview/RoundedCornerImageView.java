/*
 * Image view that wraps each image, and optionally its background, in a RoundedDrawable, then
 * pushes corner radii, border, oval shape, tile modes and scale type onto it. The constructor
 * reads these settings from XML. Each setter stores its value, then calls refreshDrawable and
 * updateBackground to reapply every setting, and finally invalidates. Setters for the image
 * convert the incoming image to a RoundedDrawable before passing it to the base view. The measured
 * height always equals the measured width times scale. Each patched method asks the hotfix proxy
 * first and returns early if the proxy handles the call.
 */
package com.calvito.bcywebview.base.view.imageview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import com.garnomex.biz.base.R;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.makeramen.roundedimageview.RoundedDrawable;

public class RoundedCornerImageView extends AppCompatImageView {
    /**
     * Hotfix hook read by PatchProxy.proxy at the top of the patched methods.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static final String TAG = "RoundedImageView";

    public static final float DEFAULT_RADIUS = 0f;
    public static final float DEFAULT_BORDER_WIDTH = 0f;

    /**
     * Set to true in the static block, so the null check in setScaleType never throws.
     */
    private static final boolean $assertionsOff;

    static {
        $assertionsOff = true;
    }

    /**
     * Sentinel used as the attribute default, so an unset tile mode can be told apart from CLAMP
     * (0), REPEAT (1) and MIRROR (2).
     */
    private static final int TILE_MODE_UNSET = -2;
    private static final int TILE_MODE_CLAMP = 0;
    private static final int TILE_MODE_REPEAT = 1;
    private static final int TILE_MODE_MIRROR = 2;

    public static final Shader.TileMode DEFAULT_TILE_MODE = Shader.TileMode.CLAMP;

    /**
     * Indexed by the integer value of the android:scaleType attribute; for example, 3 selects
     * FIT_CENTER.
     */
    private static final ScaleType[] SCALE_TYPES = {
            ScaleType.MATRIX,
            ScaleType.FIT_XY,
            ScaleType.FIT_START,
            ScaleType.FIT_CENTER,
            ScaleType.FIT_END,
            ScaleType.CENTER,
            ScaleType.CENTER_CROP,
            ScaleType.CENTER_INSIDE
    };

    private Drawable imageDrawable;
    private Drawable backgroundDrawable;

    private int resourceId;
    /**
     * Slot order is 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left. The array is final and
     * is only changed in place.
     */
    private final float[] cornerRadii = new float[]{DEFAULT_RADIUS, DEFAULT_RADIUS, DEFAULT_RADIUS, DEFAULT_RADIUS};
    private ColorStateList borderColors = ColorStateList.valueOf(Color.BLACK);
    private float borderWidth = DEFAULT_BORDER_WIDTH;
    private ColorFilter colorFilter = null;
    /**
     * Both flags are set together in setColorFilter and are never cleared, so once a filter is
     * set, every refresh mutates the image again and reapplies the filter.
     */
    private boolean colorFilterDirty = false;
    private boolean colorFilterSet = false;
    private boolean oval = false;
    private boolean mutateBackground = false;
    /**
     * Ratio of height to width used in onMeasure, for example 1.5 turns a width of 400 into a
     * height of 600.
     */
    private float scale = 1.5f;

    /**
     * The scale type the caller asked for, which is passed on to RoundedDrawable. For every type
     * except MATRIX, the base view itself is given FIT_XY.
     */
    private ScaleType scaleType = ScaleType.FIT_CENTER;
    private Shader.TileMode tileModeX = DEFAULT_TILE_MODE;
    private Shader.TileMode tileModeY = DEFAULT_TILE_MODE;

    public RoundedCornerImageView(Context context) {
        super(context);
    }

    public RoundedCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyle, 0);
        // The -1 default means the attribute is absent, so FIT_CENTER is used.
        int index = a.getInt(R.styleable.RoundedImageView_android_scaleType, -1);
        if (index >= 0) {
            setScaleType(SCALE_TYPES[index]);
        } else {
            setScaleType(ScaleType.FIT_CENTER);
        }

        // Corner attributes default to -1. The loop turns negative values into 0 and records
        // whether any corner was given. Only if none was given is the uniform radius, or 0, copied
        // to all four corners. So top_left=8 alone gives [8,0,0,0] and ignores riv_corner_radius,
        // while riv_corner_radius=12 alone gives [12,12,12,12].
        int cornerRadiusDimension = a.getDimensionPixelSize(R.styleable.RoundedImageView_riv_corner_radius, -1);
        cornerRadii[0] = a.getDimensionPixelSize(R.styleable.RoundedImageView_riv_corner_radius_top_left, -1);
        cornerRadii[1] = a.getDimensionPixelSize(R.styleable.RoundedImageView_riv_corner_radius_top_right, -1);
        cornerRadii[2] = a.getDimensionPixelSize(R.styleable.RoundedImageView_riv_corner_radius_bottom_right, -1);
        cornerRadii[3] = a.getDimensionPixelSize(R.styleable.RoundedImageView_riv_corner_radius_bottom_left, -1);
        boolean any = false;
        for (int i = 0, len = cornerRadii.length; i < len; i++) {
            if (cornerRadii[i] < 0) {
                cornerRadii[i] = 0f;
            } else {
                any = true;
            }
        }
        if (!any) {
            if (cornerRadiusDimension < 0) {
                cornerRadiusDimension = 0;
            }
            for (int i = 0, len = cornerRadii.length; i < len; i++) {
                cornerRadii[i] = cornerRadiusDimension;
            }
        }
        // A missing border width comes back as -1 and falls back to 0, which means no border.
        borderWidth = a.getDimensionPixelSize(R.styleable.RoundedImageView_riv_border_width, -1);
        if (borderWidth < 0) {
            borderWidth = DEFAULT_BORDER_WIDTH;
        }
        // getColorStateList returns null when the attribute is absent, so black is used instead.
        borderColors = a.getColorStateList(R.styleable.RoundedImageView_riv_border_color);
        if (borderColors == null) {
            borderColors = ColorStateList.valueOf(Color.BLACK);
        }
        mutateBackground = a.getBoolean(R.styleable.RoundedImageView_riv_mutate_background, false);
        oval = a.getBoolean(R.styleable.RoundedImageView_riv_oval, false);

        // A second styleable supplies the height-to-width ratio, with 1.5 as the default.
        TypedArray a1 = context.obtainStyledAttributes(attrs, R.styleable.ScaleImageView, defStyle, 0);
        scale = a1.getFloat(R.styleable.ScaleImageView_scale, 1.5f);

        // The shared tile mode is applied first, then the per-axis attributes override it. So
        // tile_mode=1 with tile_mode_y=2 gives REPEAT on X and MIRROR on Y.
        final int tileMode = a.getInt(R.styleable.RoundedImageView_riv_tile_mode, TILE_MODE_UNSET);
        if (tileMode != TILE_MODE_UNSET) {
            setTileModeX(toTileMode(tileMode));
            setTileModeY(toTileMode(tileMode));
        }

        final int tileModeX = a.getInt(R.styleable.RoundedImageView_riv_tile_mode_x, TILE_MODE_UNSET);
        if (tileModeX != TILE_MODE_UNSET) {
            setTileModeX(toTileMode(tileModeX));
        }

        final int tileModeY = a.getInt(R.styleable.RoundedImageView_riv_tile_mode_y, TILE_MODE_UNSET);
        if (tileModeY != TILE_MODE_UNSET) {
            setTileModeY(toTileMode(tileModeY));
        }

        // Applies the settings read above to any current image, and wraps the background only when
        // mutateBackground is on. In that case the wrapped background is installed on the base
        // view.
        refreshDrawable();
        updateBackground(true);
        if (mutateBackground) {
            super.setBackgroundDrawable(backgroundDrawable);
        }
        a.recycle();
        a1.recycle();
    }

    /**
     * Maps attribute values 0 to 2 to tile modes; any other value yields null.
     */
    private static Shader.TileMode toTileMode(int tileMode) {
        switch (tileMode) {
            case TILE_MODE_CLAMP:
                return Shader.TileMode.CLAMP;
            case TILE_MODE_REPEAT:
                return Shader.TileMode.REPEAT;
            case TILE_MODE_MIRROR:
                return Shader.TileMode.MIRROR;
            default:
                return null;
        }
    }

    /**
     * Redraws after a state change, so state-dependent values such as a border ColorStateList are
     * drawn for the new state.
     */
    @Override
    public void drawableStateChanged() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 239).isSupported) {
            return;
        }
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    public ScaleType getScaleType() {
        return scaleType;
    }

    /**
     * Does nothing when the type is unchanged. Otherwise it stores the requested type, gives the
     * base view FIT_XY except for MATRIX, and reapplies the settings to the image and background.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        if (PatchProxy.proxy(new Object[]{scaleType}, this, changeQuickRedirect, false, 226).isSupported) {
            return;
        }
        if (!$assertionsOff && scaleType == null) {
            throw new AssertionError();
        }

        if (this.scaleType != scaleType) {
            this.scaleType = scaleType;

            switch (scaleType) {
                case CENTER:
                case CENTER_CROP:
                case CENTER_INSIDE:
                case FIT_CENTER:
                case FIT_START:
                case FIT_END:
                case FIT_XY:
                    super.setScaleType(ScaleType.FIT_XY);
                    break;
                default:
                    super.setScaleType(scaleType);
                    break;
            }

            refreshDrawable();
            updateBackground(false);
            invalidate();
        }
    }

    /**
     * Resetting resourceId lets a later setImageResource with the same id load it again. The
     * drawable is wrapped and configured before the base view receives it.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        if (PatchProxy.proxy(new Object[]{drawable}, this, changeQuickRedirect, false, 232).isSupported) {
            return;
        }
        resourceId = 0;

        imageDrawable = RoundedDrawable.fromDrawable(drawable);
        refreshDrawable();
        super.setImageDrawable(imageDrawable);
    }


    @Override
    public void setImageBitmap(Bitmap bitmap) {
        if (PatchProxy.proxy(new Object[]{bitmap}, this, changeQuickRedirect, false, 241).isSupported) {
            return;
        }
        resourceId = 0;

        imageDrawable = RoundedDrawable.fromBitmap(bitmap);
        refreshDrawable();
        super.setImageDrawable(imageDrawable);
    }

    /**
     * Repeating the current id is ignored, so the resource is not loaded again.
     */
    @Override
    public void setImageResource(int resId) {
        if (PatchProxy.proxy(new Object[]{new Integer(resId)}, this, changeQuickRedirect, false, 218).isSupported) {
            return;
        }
        if (resourceId != resId) {
            resourceId = resId;
            imageDrawable = loadResourceDrawable();
            refreshDrawable();
            super.setImageDrawable(imageDrawable);
        }
    }

    /**
     * The base view decodes the URI first. The result is then wrapped by routing it back through
     * setImageDrawable.
     */
    @Override
    public void setImageURI(Uri uri) {
        if (PatchProxy.proxy(new Object[]{uri}, this, changeQuickRedirect, false, 219).isSupported) {
            return;
        }
        super.setImageURI(uri);
        setImageDrawable(getDrawable());
    }

    /**
     * Returns null if there are no Resources. If loading fails, it logs the error, resets
     * resourceId to 0 and returns the result of RoundedDrawable.fromDrawable(null). With
     * resourceId 0 no load is tried at all.
     */
    private Drawable loadResourceDrawable() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 235);
        if (result.isSupported) {
            return (Drawable) result.result;
        }
        Resources resources = getResources();
        if (resources == null) {
            return null;
        }
        Drawable d = null;
        if (resourceId != 0) {
            try {
                d = resources.getDrawable(resourceId);
            } catch (Exception exception) {
                Log.w(TAG, "Unable to find resource: " + resourceId,
                        exception);
                resourceId = 0;
            }
        }
        return RoundedDrawable.fromDrawable(d);
    }

    /**
     * Routed through setBackgroundDrawable, so both ways of setting a background store it and wrap
     * it in the same way.
     */
    @Override
    public void setBackground(Drawable background) {
        if (PatchProxy.proxy(new Object[]{background}, this, changeQuickRedirect, false, 243).isSupported) {
            return;
        }
        setBackgroundDrawable(background);
    }

    private void refreshDrawable() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 229).isSupported) {
            return;
        }
        applyToDrawable(imageDrawable);
    }

    /**
     * Does nothing unless mutateBackground is on. With true, the stored background is first
     * replaced by a RoundedDrawable wrapper; with false, the settings are only reapplied to the
     * existing one.
     */
    private void updateBackground(boolean isInitializing) {
        if (PatchProxy.proxy(new Object[]{new Byte(isInitializing ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 237).isSupported) {
            return;
        }
        if (mutateBackground) {
            if (isInitializing) {
                backgroundDrawable = RoundedDrawable.fromDrawable(backgroundDrawable);
            }
            applyToDrawable(backgroundDrawable);
        }
    }

    /**
     * Passing the same filter instance is ignored. A new filter is stored, marked pending and
     * applied to the image at once.
     */
    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (PatchProxy.proxy(new Object[]{colorFilter}, this, changeQuickRedirect, false, 224).isSupported) {
            return;
        }
        if (this.colorFilter != colorFilter) {
            this.colorFilter = colorFilter;
            colorFilterSet = true;
            colorFilterDirty = true;
            mutateDrawable();
            invalidate();
        }
    }

    /**
     * mutate() gives the image its own drawable state before the filter is applied. It always acts
     * on imageDrawable, even when it is reached through applyToDrawable for the background.
     */
    private void mutateDrawable() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 227).isSupported) {
            return;
        }
        if (null != imageDrawable && colorFilterDirty) {
            imageDrawable = imageDrawable.mutate();
            if (colorFilterSet) {
                imageDrawable.setColorFilter(colorFilter);
            }
        }
    }

    /**
     * Null is ignored. A RoundedDrawable receives every current setting, and a LayerDrawable is
     * handled layer by layer through recursion. Any other kind of drawable is left unchanged.
     */
    private void applyToDrawable(Drawable drawable) {
        if (PatchProxy.proxy(new Object[]{drawable}, this, changeQuickRedirect, false, 231).isSupported) {
            return;
        }
        if (null == drawable) {
            return;
        }

        if (drawable instanceof RoundedDrawable) {
            RoundedDrawable roundedDrawable = (RoundedDrawable) drawable;
            roundedDrawable
                    .setScaleType(scaleType)
                    .setBorderWidth(borderWidth)
                    .setBorderColor(borderColors)
                    .setOval(oval)
                    .setTileModeX(tileModeX)
                    .setTileModeY(tileModeY);

            if (cornerRadii != null) {
                roundedDrawable.setCornerRadius(cornerRadii[0], cornerRadii[1], cornerRadii[2], cornerRadii[3]);
            }

            mutateDrawable();
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            for (int i = 0, layers = layerDrawable.getNumberOfLayers(); i < layers; i++) {
                applyToDrawable(layerDrawable.getDrawable(i));
            }
        }
    }

    /**
     * Not patched through the proxy. It stores the background, wraps it when mutateBackground is
     * on, and hands the result to the base view.
     */
    @Override
    @Deprecated
    @SuppressWarnings("deprecation")
    public void setBackgroundDrawable(Drawable background) {
        this.backgroundDrawable = background;
        updateBackground(true);
        super.setBackgroundDrawable(backgroundDrawable);
    }

    /**
     * With per-corner radii, the largest of the four is reported.
     */
    public float getCornerRadius() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 220);
        if (result.isSupported) {
            return ((Float) result.result).floatValue();
        }
        return getMaxCornerRadius();
    }

    public float getMaxCornerRadius() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 225);
        if (result.isSupported) {
            return ((Float) result.result).floatValue();
        }
        float max = 0;
        for (float r : cornerRadii) {
            max = Math.max(r, max);
        }
        return max;
    }

    public float getCornerRadiusAt(int index) {
        return cornerRadii[index];
    }

    /**
     * Uses getDimension, so fractional pixels are kept. setCornerRadiusDimenAt rounds to whole
     * pixels instead.
     */
    public void setCornerRadiusDimen(int resId) {
        if (PatchProxy.proxy(new Object[]{new Integer(resId)}, this, changeQuickRedirect, false, 223).isSupported) {
            return;
        }
        float radius = getResources().getDimension(resId);
        setCornerRadii(radius, radius, radius, radius);
    }

    public void setCornerRadiusDimenAt(int index, int resId) {
        if (PatchProxy.proxy(new Object[]{new Integer(index), new Integer(resId)}, this, changeQuickRedirect, false, 247).isSupported) {
            return;
        }
        int radius = getResources().getDimensionPixelSize(resId);
        setCornerRadiusAt(index, radius);
    }

    public void setCornerRadius(float radius) {
        if (PatchProxy.proxy(new Object[]{new Float(radius)}, this, changeQuickRedirect, false, 238).isSupported) {
            return;
        }
        setCornerRadii(radius, radius, radius, radius);
    }

    /**
     * Index follows the cornerRadii slot order (0 to 3); any other index throws
     * ArrayIndexOutOfBoundsException. Setting the same value skips the refresh.
     */
    public void setCornerRadiusAt(int index, float radius) {
        if (PatchProxy.proxy(new Object[]{new Integer(index), new Float(radius)}, this, changeQuickRedirect, false, 234).isSupported) {
            return;
        }
        if (cornerRadii[index] == radius) {
            return;
        }
        cornerRadii[index] = radius;

        refreshDrawable();
        updateBackground(false);
        invalidate();
    }

    /**
     * The parameter order differs from the slot order: bottomLeft goes to slot 3 and bottomRight
     * to slot 2. So (1, 2, 3, 4) is stored as [1, 2, 4, 3], and the equality check uses the same
     * mapping.
     */
    public void setCornerRadii(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        if (PatchProxy.proxy(new Object[]{new Float(topLeft), new Float(topRight), new Float(bottomLeft), new Float(bottomRight)}, this, changeQuickRedirect, false, 228).isSupported) {
            return;
        }
        if (cornerRadii[0] == topLeft && cornerRadii[1] == topRight && cornerRadii[2] == bottomRight && cornerRadii[3] == bottomLeft) {
            return;
        }

        cornerRadii[0] = topLeft;
        cornerRadii[1] = topRight;
        cornerRadii[3] = bottomLeft;
        cornerRadii[2] = bottomRight;

        refreshDrawable();
        updateBackground(false);
        invalidate();
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    /**
     * An int argument selects this overload and is resolved as a dimension resource.
     */
    public void setBorderWidth(int resId) {
        if (PatchProxy.proxy(new Object[]{new Integer(resId)}, this, changeQuickRedirect, false, 248).isSupported) {
            return;
        }
        setBorderWidth(getResources().getDimension(resId));
    }

    public void setBorderWidth(float width) {
        if (PatchProxy.proxy(new Object[]{new Float(width)}, this, changeQuickRedirect, false, 244).isSupported) {
            return;
        }
        if (borderWidth == width) {
            return;
        }

        borderWidth = width;
        refreshDrawable();
        updateBackground(false);
        invalidate();
    }

    public int getBorderColor() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 242);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        return borderColors.getDefaultColor();
    }

    /**
     * The int is handed directly to ColorStateList.valueOf, which treats it as a color value; it
     * is not looked up as a resource.
     */
    public void setBorderColor(int resId) {
        if (PatchProxy.proxy(new Object[]{new Integer(resId)}, this, changeQuickRedirect, false, 246).isSupported) {
            return;
        }
        setBorderColor(ColorStateList.valueOf(resId));
    }

    public ColorStateList getBorderColors() {
        return borderColors;
    }

    /**
     * Null falls back to black. The redraw is skipped when the border width is 0, because no
     * border is drawn at that width.
     */
    public void setBorderColor(ColorStateList colors) {
        if (PatchProxy.proxy(new Object[]{colors}, this, changeQuickRedirect, false, 245).isSupported) {
            return;
        }
        if (borderColors.equals(colors)) {
            return;
        }

        borderColors = (colors != null) ? colors : ColorStateList.valueOf(Color.BLACK);
        refreshDrawable();
        updateBackground(false);
        if (borderWidth > 0) {
            invalidate();
        }
    }

    public boolean isOval() {
        return oval;
    }

    /**
     * Unlike the other setters, this one refreshes even when the value is unchanged.
     */
    public void setOval(boolean oval) {
        if (PatchProxy.proxy(new Object[]{new Byte(oval ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 222).isSupported) {
            return;
        }
        this.oval = oval;
        refreshDrawable();
        updateBackground(false);
        invalidate();
    }

    public Shader.TileMode getTileModeX() {
        return tileModeX;
    }

    public void setTileModeX(Shader.TileMode tileModeX) {
        if (PatchProxy.proxy(new Object[]{tileModeX}, this, changeQuickRedirect, false, 240).isSupported) {
            return;
        }
        if (this.tileModeX == tileModeX) {
            return;
        }

        this.tileModeX = tileModeX;
        refreshDrawable();
        updateBackground(false);
        invalidate();
    }

    public Shader.TileMode getTileModeY() {
        return tileModeY;
    }

    public void setTileModeY(Shader.TileMode tileModeY) {
        if (PatchProxy.proxy(new Object[]{tileModeY}, this, changeQuickRedirect, false, 221).isSupported) {
            return;
        }
        if (this.tileModeY == tileModeY) {
            return;
        }

        this.tileModeY = tileModeY;
        refreshDrawable();
        updateBackground(false);
        invalidate();
    }

    public boolean isMutateBackground() {
        return mutateBackground;
    }

    /**
     * Passes true to updateBackground, so turning the flag on wraps the current background.
     * Turning it off skips the background work and leaves the existing background in place.
     */
    public void setMutateBackground(boolean mutateBackground) {
        if (PatchProxy.proxy(new Object[]{new Byte(mutateBackground ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 230).isSupported) {
            return;
        }
        if (this.mutateBackground == mutateBackground) {
            return;
        }

        this.mutateBackground = mutateBackground;
        updateBackground(true);
        invalidate();
    }

    /**
     * The height spec is ignored and the base class measure is skipped. For example, a width of
     * 400 and a scale of 1.5 give a height of 600, truncated by the int cast.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 233).isSupported) {
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, (int) (width * scale));
    }

    /**
     * requestLayout is needed because onMeasure reads scale.
     */
    public void setmScale(float scale) {
        if (PatchProxy.proxy(new Object[]{new Float(scale)}, this, changeQuickRedirect, false, 236).isSupported) {
            return;
        }
        this.scale = scale;
        requestLayout();
    }
}
