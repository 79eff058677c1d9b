/*
 * Plays a like animation on an image view. When the view is not selected, a click shrinks it to
 * nothing, loads a keyframes image through KeyframesImageCache, and plays that image once at an
 * enlarged scale with the logo drawable as particles. When the loop ends, a shared listener
 * restores the normal scale, the alpha and the static icon. When the view is selected, a click
 * only runs ViewUtils.INSTANCE.animateClick. Subclasses can change the particle drawable, the
 * resting icon and the playback scale by overriding the three protected getters.
 */
package com.bytedance.awemeopen.apps.framework.base.view.digg;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.bytedance.awemeopen.apps.framework.R;
import com.bytedance.awemeopen.apps.framework.utils.ViewUtils;
import com.facebook.keyframes.KeyframesDrawable;
import com.facebook.keyframes.KeyframesDrawableBuilder;
import com.facebook.keyframes.model.KFImage;

public class DiggImageView extends AppCompatImageView {
    /**
     * Replaced on each explosion; holds the drawable set as the image while the animation plays.
     */
    KeyframesDrawable keyframesDrawable;
    /**
     * Shared by every explosion; undoes the scale and image changes made in startExplosion and
     * puts the static icon back.
     */
    private KeyframesDrawable.OnAnimationEnd animationEndListener = new KeyframesDrawable.OnAnimationEnd() {
        @Override
        public void onAnimationEnd() {
            DiggImageView.this.setScaleX(1);
            DiggImageView.this.setScaleY(1);
            DiggImageView.this.setImageAlpha(254);
            DiggImageView.this.setImageDrawable(getSelector());
        }
    };

    /**
     * Used as the particle drawable in the explosion, with its bounds set to 120 by 120.
     */
    protected Drawable getLogoDrawable() {
        return ContextCompat.getDrawable(getContext(), R.drawable.aos_feed_item_icon_digg_after);
    }

    protected Drawable getSelector() {
        return ContextCompat.getDrawable(getContext(), R.drawable.aos_feed_item_icon_digg);
    }

    /**
     * X and Y scale used while the explosion plays; the default enlarges the view by a quarter,
     * and the end listener resets it to 1.
     */
    protected Pair<Float, Float> getAnimateScale() {
        return new Pair<>(1.25f, 1.25f);
    }

    public DiggImageView(Context context) {
        super(context);
    }

    public DiggImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiggImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The selection state of this view, not of v, picks the branch; v is only passed to the click
     * animation.
     */
    public void onDiggClick(View v) {
        if (!this.isSelected()) {
            playExplodeAnimation();
        } else {
            ViewUtils.INSTANCE.animateClick(v);
        }
    }

    /**
     * Runs in two stages: a 120 ms shrink to scale 0, then, from the end action, an asset load
     * whose callback starts the keyframes drawable.
     */
    public void playExplodeAnimation() {
        this.
                animate().
                scaleY(0).
                scaleX(0).
                setDuration(120).
                setInterpolator(new AccelerateDecelerateInterpolator()).
                withEndAction(new Runnable() {
                        @Override
                        public void run() {
                                // A cache hit calls back at once on this thread; a miss decodes
                                // off-thread and calls back later, and a failed decode never calls
                                // back.
                                KeyframesImageCache.getInstance().load(getContext(), "aos_anim_likes_explode", (image, key) -> {
                                        startExplosion(image, key);
                        });
                    }
                    
                    private void startExplosion(KFImage image, String key) {
                        Drawable explosionDrawable = getLogoDrawable();
                        if(explosionDrawable!=null) {
                            explosionDrawable.setBounds(0, 0, 120, 120);
                            keyframesDrawable =
                            new KeyframesDrawableBuilder()
                                .withImage(image)
                                .withExperimentalFeatures()
                                .withParticleFeatureConfigs(
                                    Pair.create(
                                        "keyframes",
                                        Pair.<Drawable, Matrix>create(
                                                explosionDrawable,
                                                new Matrix())))
                                .build();
                        }
                        Pair<Float, Float> scaleSize = getAnimateScale();
                        // A 1 ms animation takes the view from its shrunken scale straight to the
                        // playback scale.
                        animate().scaleX(scaleSize.first).scaleY(scaleSize.second).setDuration(1).start();
                        setVisibility(View.VISIBLE);
                        setLayerType(LAYER_TYPE_SOFTWARE, null);
                        setImageDrawable(keyframesDrawable);
                        setImageAlpha(0);
                        keyframesDrawable.startAnimation();
                        
                        // Lets the current loop finish and then stop, rather than looping, so the
                        // end listener can restore the static icon.
                        keyframesDrawable.stopAnimationAtLoopEnd();
        
                        keyframesDrawable.setAnimationListener(animationEndListener);
                    }
                }).
                start();
    }
}
