/*
 * Shows or hides its children by setting or animating its own layout height between 0 and a
 * remembered full height. The full height is taken the first time a posted refresh finds a
 * positive measured height, so it depends on a layout pass having run. setExpanded jumps to the
 * new height without animation, while expand and collapse animate. toggle picks one of those two
 * but does nothing while an animation is running.
 */
package com.garnomex.commonbiz.widget.expandable;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class ExpandableLayout extends LinearLayout {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Always this layout itself, set in init; all height changes are applied to it.
     */
    private View contentView;
    private boolean expanded;
    /**
     * True from the start of an animation until its final frame. Only toggle checks it.
     */
    private boolean animating;
    private long animationDuration;
    /**
     * Stays zero until captured. While it is zero or below, each refreshHeight re-reads the
     * measured height.
     */
    private int contentHeight;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableLayout(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22105).isSupported) {
            return;
        }
        setOrientation(LinearLayout.VERTICAL);
        this.contentView = this;
        this.expanded = true;
        // Starts expanded, with a 300 ms total duration.
        this.animationDuration = 300;
        this.refreshHeight();
    }

    public void setExpanded(boolean expanded) {
        if (PatchProxy.proxy(new Object[]{new Byte(expanded ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 22108).isSupported) {
            return;
        }
        this.expanded = expanded;
        this.refreshHeight();
    }

    /**
     * Takes effect on the next expand or collapse.
     */
    public void setAnimationDuration(long duration) {
        this.animationDuration = duration;
    }

    private void refreshHeight() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22109).isSupported) {
            return;
        }
        // Posted so that it runs after layout, when a measured height exists. The posted code
        // reads expanded when it runs, so the latest setExpanded call wins.
        this.contentView.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22103).isSupported) {
                    return;
                }
                // remember the measured full height the first time it is known
                if (contentHeight <= 0) {
                    contentHeight = contentView.getMeasuredHeight();
                }
                setViewHeight(contentView, expanded ? contentHeight : 0);
            }
        });
    }

    public static void setViewHeight(View view, int height) {
        if (PatchProxy.proxy(new Object[]{view, new Integer(height)}, null, changeQuickRedirect, true, 22112).isSupported) {
            return;
        }
        // The view must already have layout params. The new height takes effect at the next layout
        // pass.
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height;
        view.requestLayout();
    }

    private void startAnimation(long duration) {
        if (PatchProxy.proxy(new Object[]{new Long(duration)}, this, changeQuickRedirect, false, 22106).isSupported) {
            return;
        }
        ValueAnimator valueAnimator;
        // Runs from 0 up to contentHeight when expanding and back down when collapsing. If
        // contentHeight was never captured, both ends are 0.
        if (expanded) {
            valueAnimator = ValueAnimator.ofFloat(0, this.contentHeight);
        } else {
            valueAnimator = ValueAnimator.ofFloat(this.contentHeight, 0);
        }
        // half of the duration is spent waiting, the other half animating
        final long totalDuration = duration / 2;
        valueAnimator.setDuration(totalDuration);
        valueAnimator.setStartDelay(totalDuration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 22104).isSupported) {
                    return;
                }
                // Fractional heights are truncated; for example, 120.7 becomes 120 px.
                final int value = (int) ((Float) animation.getAnimatedValue()).floatValue();
                setViewHeight(contentView, value);
                // The flag is cleared once the animation reaches its final frame.
                if (animation.getAnimatedFraction() >= 1f) {
                    animating = false;
                }
            }
        });
        valueAnimator.start();
        this.animating = true;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void collapse() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22111).isSupported) {
            return;
        }
        this.expanded = false;
        // The flag is flipped before animating, so startAnimation picks the collapsing direction.
        this.startAnimation(this.animationDuration);
    }

    public void expand() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22110).isSupported) {
            return;
        }
        this.expanded = true;
        this.startAnimation(this.animationDuration);
    }

    public void toggle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22107).isSupported) {
            return;
        }
        // Ignores a toggle while animating, so a second tap cannot start an opposing animation
        // midway.
        if (this.animating) {
            return;
        }
        if (this.expanded) {
            this.collapse();
        } else {
            this.expand();
        }
    }

}
