/*
 * Builds one end's indicator in code as an arrow, a small spinner and a label in a centred row.
 * The pull container drives it through onPull, pullToRefresh, releaseToRefresh, refreshing and
 * reset. setLength resizes the whole frame along the pull axis, while getContentSize reports the
 * row's own size.
 */
package com.calvito.bcywebview.base.view.pulltorefresh.layout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshBase.AnimationStyle;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshBase.Mode;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshBase.Orientation;

/**
 * What a pull reveals at one end: an arrow (turning with the pull, or flipping once a release
 * would refresh), a spinner while refreshing, and a label. Its content sits at the edge nearest
 * the refreshable view.
 */
public class LoadingLayout extends FrameLayout {
    private final Orientation orientation;
    private final AnimationStyle style;
    private final LinearLayout content;
    private final ImageView arrow;
    private final ProgressBar progress;
    private final TextView label;

    public LoadingLayout(Context context, Mode mode, Orientation orientation, AnimationStyle style) {
        super(context);
        this.orientation = orientation;
        this.style = style;
        content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER);
        // Twelve density-independent pixels, so a density of 2 gives 24 px on every side.
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        arrow = new ImageView(context);
        // The header shows a down arrow and the footer an up arrow, both chosen from the mode.
        arrow.setImageResource(mode.showHeaderLoadingLayout() ? R.drawable.arrow_down_grey : R.drawable.arrow_up_grey);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setVisibility(View.GONE);
        label = new TextView(context);
        content.addView(arrow);
        content.addView(progress);
        content.addView(label);
        // Vertical: a header puts its content at the bottom and a footer at the top. Horizontal: a
        // header uses the right and a footer the left. The centre flag centres it on the other
        // axis.
        int gravity = orientation == Orientation.VERTICAL
                ? (mode.showHeaderLoadingLayout() ? Gravity.BOTTOM : Gravity.TOP)
                : (mode.showHeaderLoadingLayout() ? Gravity.RIGHT : Gravity.LEFT);
        addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity | Gravity.CENTER));
        // Starts in the idle pull state, with the pull label, the arrow showing and the spinner
        // hidden.
        reset();
    }

    /** The length of the part a pull has to reveal before a release refreshes. */
    public final int getContentSize() {
        // Reads 0 until the row has been laid out.
        return orientation == Orientation.VERTICAL ? content.getHeight() : content.getWidth();
    }

    public final void setLength(int length) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Does nothing until the layout is attached to a parent and has layout params.
        if (lp == null) {
            return;
        }
        if (orientation == Orientation.VERTICAL) {
            lp.height = length;
        } else {
            lp.width = length;
        }
        requestLayout();
    }

    /** Shows this layout and its content again after another copy stood in for it. */
    public final void makeVisible() {
        setVisibility(View.VISIBLE);
        content.setVisibility(View.VISIBLE);
    }

    public final void onPull(float scaleOfLayout) {
        if (style == AnimationStyle.ROTATE) {
            // ROTATE turns the arrow in step with the pull: a scale of 0.5 gives 90°, and any
            // scale of 1 or more stops at 180°.
            arrow.setRotation(Math.min(scaleOfLayout, 1f) * 180f);
        }
    }

    public final void pullToRefresh() {
        label.setText(R.string.ptr_pull_label);
        if (style == AnimationStyle.FLIP) {
            // FLIP snaps the arrow rather than following the pull, pointing back at 0° here and at
            // 180° in releaseToRefresh.
            arrow.setRotation(0f);
        }
    }

    public final void releaseToRefresh() {
        label.setText(R.string.ptr_release_label);
        if (style == AnimationStyle.FLIP) {
            arrow.setRotation(180f);
        }
    }

    public final void refreshing() {
        label.setText(R.string.ptr_refreshing_label);
        // The spinner replaces the arrow while refreshing. Only reset brings the arrow back.
        arrow.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
    }

    public final void reset() {
        label.setText(R.string.ptr_pull_label);
        arrow.setRotation(0f);
        arrow.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
    }
}
