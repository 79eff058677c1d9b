/*
 * Switches a set of placeholder views between loading, failed, no-data and custom-content states,
 * showing one at a time and recording the current state as an int constant. The constructor finds
 * every layout inside a view the caller supplies and registers itself as the click listener on the
 * failed, no-data and custom containers. Each show method then hides the other three containers
 * and makes its own visible. Clicks pass through onClick to dispatchAction, which prefers a
 * listener set for that layout and falls back to the general one. Almost every method starts with
 * a PatchProxy guard. When quickRedirect reports the call as supported, the guard returns at once
 * or returns the proxied value.
 */
package com.garnomex.biz.publish.component.view.dialog2;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garnomex.biz.publish.R;
import com.garnomex.lib.base.App;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class ProgressStateView implements View.OnClickListener {

    /**
     * Read by every PatchProxy guard; when a call is redirected, the body of the guarded method
     * does not run.
     */
    public static ChangeQuickRedirect quickRedirect;
    //当前状态
    public static final int STATE_NONE = 1001;
    public static final int STATE_FAILED = 1002;
    public static final int STATE_LOADING = 1003;
    public static final int STATE_NO_DATA = 1004;
    public static final int STATE_CUSTOM = 1005;

    public interface OnActionClickListener {
        void onActionClick(int state);
    }

    /**
     * General listener that dispatchAction uses when the listener for the clicked layout is null.
     */
    private OnActionClickListener listener;
    private OnActionClickListener failedListener;
    private OnActionClickListener noDataListener;
    private OnActionClickListener customListener;

    private int state = STATE_NONE;

    /**
     * Id of the last drawable applied by setLoadingDrawable. Because it starts at 0, the first
     * call with any non-zero id always loads.
     */
    private int loadingResId = 0;
    private FrameLayout loadingLayout;
    private ProgressBar progressBar;
    private LinearLayout failedLayout;
    private LinearLayout noDataLayout;
    private TextView failedText;
    private TextView noDataText;

    private LinearLayout customContainer;


    /**
     * The given view must contain all seven ids. If the failed, no-data or custom container is
     * missing, findViewById returns null and the setOnClickListener calls below throw.
     */
    public ProgressStateView(View view) {
        loadingLayout = view.findViewById(R.id.publish_progressbar_loading_layout);
        progressBar = view.findViewById(R.id.publish_progressbar_anim);
        failedLayout = view.findViewById(R.id.publish_progressbar_failed_layout);
        noDataLayout = view.findViewById(R.id.publish_progressbar_no_data_layout);
        failedText = view.findViewById(R.id.publish_progressbar_failed_tv);
        noDataText = view.findViewById(R.id.publish_progressbar_no_data_tv);
        customContainer = view.findViewById(R.id.publish_custom_container);
        failedLayout.setOnClickListener(this);
        noDataLayout.setOnClickListener(this);
        customContainer.setOnClickListener(this);
    }

    public void showDefaultFailed() {
        if (PatchProxy.proxy(new Object[]{}, this, quickRedirect, false, 10852).isSupported) {
            return;
        }
        showFailed(App.context().getString(R.string.publish_base_progressbar_failed));
    }

    /**
     * msg goes through Html.fromHtml, so markup such as <b> is rendered and a literal < or & must
     * be escaped.
     */
    public void showFailed(String msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, quickRedirect, false, 10853).isSupported) {
            return;
        }
        state = STATE_FAILED;
        loadingLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        failedLayout.setVisibility(View.VISIBLE);
        failedText.setText(Html.fromHtml(msg));
        customContainer.setVisibility(View.GONE);
    }

    public void showLoading() {
        if (PatchProxy.proxy(new Object[]{}, this, quickRedirect, false, 10849).isSupported) {
            return;
        }
        state = STATE_LOADING;
        failedLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        customContainer.setVisibility(View.GONE);
    }

    /**
     * Always switches to the loading state first. It swaps the spinner drawable only when resId
     * differs from the cached id, so repeated calls with the same id skip the resource lookup.
     */
    public void setLoadingDrawable(int resId) {
        if (PatchProxy.proxy(new Object[]{resId}, this, quickRedirect, false, 10850).isSupported) {
            return;
        }
        showLoading();
        try {
            if (resId != loadingResId) {
                // The cache is updated before the drawable is loaded. If loading throws, the
                // exception is swallowed and a later call with the same id is skipped.
                loadingResId = resId;

                Drawable drawable = progressBar.getResources().getDrawable(resId);
                progressBar.setIndeterminateDrawable(drawable);

                // getCurrent returns the drawable actually drawn (for a container drawable, its
                // current child). The bar is sized to that drawable's intrinsic width and height,
                // and requestLayout applies the new size.
                drawable = drawable.getCurrent();
                progressBar.getLayoutParams().width = drawable.getIntrinsicWidth();
                progressBar.getLayoutParams().height = drawable.getIntrinsicHeight();
                progressBar.requestLayout();
            }
        } catch (Exception ignore) {
        }
    }

    public void showDefaultNoData() {
        if (PatchProxy.proxy(new Object[]{}, this, quickRedirect, false, 10858).isSupported) {
            return;
        }
        showNoData(App.context().getString(R.string.publish_base_progressbar_no_data));
    }

    public void showNoData(String msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, quickRedirect, false, 10854).isSupported) {
            return;
        }
        state = STATE_NO_DATA;
        failedLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        customContainer.setVisibility(View.GONE);
        noDataText.setText(Html.fromHtml(msg));
    }

    /**
     * Returns without touching visibility when state is already STATE_NONE, so it relies on state
     * matching what is shown; after setState the two can differ.
     */
    public void reset() {
        if (PatchProxy.proxy(new Object[]{}, this, quickRedirect, false, 10856).isSupported) {
            return;
        }
        if (getState() == STATE_NONE) return;
        state = STATE_NONE;
        failedLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        customContainer.setVisibility(View.GONE);
    }

    /**
     * Reads the failed layout's visibility rather than state, so it reflects what is on screen
     * even after setState.
     */
    public boolean isFailedShown() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 10859);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return failedLayout.getVisibility() == View.VISIBLE;
    }

    public void showCustom() {
        if (PatchProxy.proxy(new Object[]{}, this, quickRedirect, false, 10855).isSupported) {
            return;
        }
        state = STATE_CUSTOM;
        failedLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        customContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the custom container's children with the inflated layout. It leaves state and
     * visibility unchanged, so showCustom is needed to display it.
     */
    public void setCustomLayout(int resId) {
        if (PatchProxy.proxy(new Object[]{resId}, this, quickRedirect, false, 10851).isSupported) {
            return;
        }
        customContainer.removeAllViews();
        LayoutInflater.from(customContainer.getContext()).inflate(resId, customContainer, true);
    }

    /**
     * Same replacement as setCustomLayout but with a ready-made view. The view must not already
     * have a parent, or addView throws.
     */
    public void setCustomView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, quickRedirect, false, 10847).isSupported) {
            return;
        }
        customContainer.removeAllViews();
        customContainer.addView(view);
    }

    public ViewGroup getCustomContainer() {
        return customContainer;
    }

    /**
     * Inflates resId into the failed layout after removing its children. Clicks are still handled
     * on failedLayout itself.
     */
    public void setFailedLayout(int resId) {
        if (PatchProxy.proxy(new Object[]{resId}, this, quickRedirect, false, 10860).isSupported) {
            return;
        }
        this.failedLayout.removeAllViews();
        LayoutInflater.from(this.failedLayout.getContext()).inflate(resId, this.failedLayout, true);
    }

    public int getState() {
        return state;
    }

    /**
     * Only records the value; no container's visibility changes.
     */
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, quickRedirect, false, 10848).isSupported) {
            return;
        }
        // Only the three containers registered in the constructor can reach dispatchAction; any
        // other id is ignored.
        int id = v.getId();
        if (id == R.id.publish_progressbar_failed_layout ||
                id == R.id.publish_progressbar_no_data_layout ||
                id == R.id.publish_custom_container) {
            dispatchAction(id);
        }
    }

    /**
     * A per-layout listener takes priority and returns at once; the general listener runs only
     * when the matching specific one is null. Listeners receive the clicked view's id, not a
     * STATE_ constant. For example, a click on the failed layout with failedListener unset reaches
     * listener with the failed layout's id.
     */
    private void dispatchAction(int id) {
        if (PatchProxy.proxy(new Object[]{id}, this, quickRedirect, false, 10857).isSupported) {
            return;
        }
        if (id == R.id.publish_progressbar_failed_layout && failedListener != null) {
            failedListener.onActionClick(id);
            return;
        }
        if (id == R.id.publish_progressbar_no_data_layout && noDataListener != null) {
            noDataListener.onActionClick(id);
            return;
        }
        if (id == R.id.publish_custom_container && customListener != null) {
            customListener.onActionClick(id);
            return;
        }
        if (listener != null) {
            listener.onActionClick(id);
        }
    }

    public void setActionListener(OnActionClickListener listener) {
        this.listener = listener;
    }

    public void setFailedActionListener(OnActionClickListener listener) {
        failedListener = listener;
    }

    public void setNoDataActionListener(OnActionClickListener listener) {
        noDataListener = listener;
    }

    public void setCustomActionListener(OnActionClickListener listener) {
        customListener = listener;
    }
}
