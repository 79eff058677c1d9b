/*
 * Overlay that pops up a tilted, rising, fading icon at each given point. Every add call takes an
 * ImageView from a small reuse queue or creates one, and gives it either the passed drawable, a
 * drawable cached under a key, or the default icon. It then places the view so its bottom center
 * sits on the point and runs one animation set. When that set ends, cleanup is posted: the view is
 * removed and kept for reuse while fewer than three are queued.
 */
package com.bytedance.awemeopen.apps.framework.base.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bytedance.awemeopen.apps.framework.R;
import com.bytedance.awemeopen.apps.framework.utils.DimensionUtils;
import com.bytedance.awemeopen.export.api.ext.DimensionKt;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Random;

public class DiggLayout extends FrameLayout {

    public static final String DEFAULT_KEY = "common";
    private static final int MAX_RECYCLED_VIEWS = 3;
    private static final int ICON_WIDTH_DP = 72;
    private static final int ICON_HEIGHT_DP = 79;
    /**
     * Static, so every DiggLayout shares this cache; in this class only the default key is ever
     * filled.
     */
    private static final HashMap<String, Drawable> drawableCache = new HashMap<>();
    Random random;
    /**
     * Views queued here have been removed from the layout, so addView runs only when a view has no
     * parent.
     */
    Queue<ImageView> recycledViews = new LinkedList<>();
    int iconHeight = -1;
    int iconWidth = -1;
    private Context context;

    public DiggLayout(@NonNull Context context) {
        this(context, null);
    }

    public DiggLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiggLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        random = new Random();
        // Every icon gets this fixed 72x79 dp size, whatever the drawable's own size.
        iconWidth = DimensionKt.getDpToPx(ICON_WIDTH_DP);
        iconHeight = DimensionKt.getDpToPx(ICON_HEIGHT_DP);
    }

    /**
     * True while any icon is animating, since each icon is removed once its animation ends.
     */
    public boolean hasDiggs() {
        return getChildCount() > 0;
    }

    /**
     * A key with no cached drawable falls back to the default icon.
     */
    public void addDiggWithKey(float x, float y, String key) {
        showDigg(x, y, key);
    }

    public void addCommonDigg(float x, float y) {
        showDigg(x, y, DEFAULT_KEY);
    }

    public void addDiggWithDrawable(float x, float y, Drawable drawable) {
        // A null drawable uses the default icon instead.
        if(drawable == null){
            addCommonDigg(x, y);
            return;
        }
        ImageView view;
        if (recycledViews.isEmpty()) {
            view = new ImageView(context);
        } else {
            view = recycledViews.poll();
        }
        view.setImageDrawable(drawable);

        LayoutParams lv = new LayoutParams(iconWidth, iconHeight);
        // Centers the icon on x with its bottom edge at y; e.g. x=300, y=500 with a 216x237 px
        // icon gives margins 192 and 263.
        int lMargin = (int) (x - iconWidth / 2);
        int tMargin = (int) (y - iconHeight);
        lv.setMargins(lMargin, tMargin, 0, 0);
        view.setLayoutParams(lv);
        if (view.getParent() == null) {
            addView(view);
        }
        animateDigg(view);
    }

    private void showDigg(float x, float y, String key) {
        ImageView view;
        if (recycledViews.isEmpty()) {
            view = new ImageView(context);
        } else {
            view = recycledViews.poll();
        }
        // Falls back to the default when the key is missing or maps to null.
        Drawable drawable = drawableCache.get(key);
        if (drawable == null) {
            drawable = getCommonDrawable();
        }
        view.setImageDrawable(drawable);

        LayoutParams lv = new LayoutParams(iconWidth, iconHeight);
        int lMargin = (int) (x - iconWidth / 2);
        int tMargin = (int) (y - iconHeight);
        lv.setMargins(lMargin, tMargin, 0, 0);
        view.setLayoutParams(lv);
        if (view.getParent() == null) {
            addView(view);
        }
        animateDigg(view);
    }

    private Drawable getCommonDrawable() {
        Drawable drawable = drawableCache.get(DEFAULT_KEY);
        if (drawable != null) {
            return drawable;
        }
        // The default is loaded once and then served from the shared cache.
        drawable = ContextCompat.getDrawable(context, R.drawable.aos_business_ic_home_biglike);
        drawableCache.put(DEFAULT_KEY, drawable);
        return drawable;
    }

    private void animateDigg(final ImageView imageView) {
        // Tilt is a whole number of degrees from -20 to 19.
        float angle = random.nextInt(40) - 20;
        imageView.setRotation(angle);

        int duration = 300;
        AnimationSet scaleAnimationPart = new AnimationSet(false);

        // Shrinks from 1.6x to normal size about the center over 300 ms; the overshoot gives the
        // pop.
        ScaleAnimation enlargeAnimation = new ScaleAnimation(1.6f, 1f, 1.6f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        enlargeAnimation.setFillAfter(true);

        enlargeAnimation.setInterpolator(new OvershootInterpolator());
        enlargeAnimation.setFillBefore(true);
        enlargeAnimation.setDuration(duration);


        // Starts 500 ms in and runs 500 ms; its children share the decelerate interpolator.
        AnimationSet translationAnimationPart = new AnimationSet(true);
        translationAnimationPart.setDuration(500);
        translationAnimationPart.setStartOffset(500);
        translationAnimationPart.setFillAfter(true);
        translationAnimationPart.setInterpolator(new DecelerateInterpolator());

        // data is 20 to 29, so the icon's scale ends between 2.0x and 2.9x, pivoted at its bottom
        // center.
        float data = random.nextInt(10) + 20f;
        ScaleAnimation smallAnimation = new ScaleAnimation(1.6f, data / 10, 1.6f, data / 10, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 1f);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);

        int minRise = (int) DimensionUtils.dpToPx(context, 50);
        // Rise is between one and two times 50 dp.
        int topDiff = minRise + random.nextInt(minRise);
        // Sideways drift uses half the tilt angle in radians; e.g. angle 20 and rise 200 px give
        // -200 × tan(10°), about -35 px.
        float rightLeftDiff = (float) ((float) -topDiff * Math.tan(angle * Math.PI / 360));
        TranslateAnimation translateAnimation = new TranslateAnimation(0f, rightLeftDiff, 0f, -topDiff);

        translationAnimationPart.addAnimation(smallAnimation);
        translationAnimationPart.addAnimation(alphaAnimation);
        translationAnimationPart.addAnimation(translateAnimation);

        scaleAnimationPart.addAnimation(enlargeAnimation);
        scaleAnimationPart.addAnimation(translationAnimationPart);

        imageView.startAnimation(scaleAnimationPart);

        // Fires once, when the whole set ends about 1000 ms after the start.
        scaleAnimationPart.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Cleanup runs in a posted task, after this callback has returned.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // At most three views are kept; any extra one is just removed. Clearing
                        // the drawable and animation prepares a kept view for reuse.
                        if (recycledViews.size() < MAX_RECYCLED_VIEWS) {
                            recycledViews.add(imageView);
                        }
                        imageView.setImageDrawable(null);
                        imageView.clearAnimation();
                        removeView(imageView);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }
}
