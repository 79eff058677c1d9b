/*
 * Configures a collapsing video header from the page model: the title bar mode, app bar drag and
 * snap rules, the minimum height and the video parallax. It then follows the app bar's vertical
 * offset. Each offset change becomes a collapse progress from 0 to 1, which drives the title bar,
 * the shadow alpha and the video container height, and is passed to an optional listener. The last
 * offset and an expanded flag are kept so the snap rule and isAtTop can use them.
 */
package com.ss.android.videoweb.sdk.fragment2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.ss.android.videoweb.sdk.domain.VideoWebModel;
import com.ss.android.videoweb.sdk.fragment.VideoWebManager;
import com.ss.android.videoweb.sdk.util.ViewUtils;
import com.ss.android.videoweb.sdk.view.VideoLandingRootView;
import com.ss.android.videoweb.sdk.widget.CollapsingBarLayout;
import com.ss.android.videoweb.sdk.widget.TitleBar;
import com.ss.android.videoweb.sdk.widget.VideoLandingAppBarLayout;

public final class HeaderViewController {

    private final Context context;
    private final VideoWebModel model;
    private final VideoLandingAppBarLayout appBarLayout;
    private final CollapsingBarLayout collapsingBarLayout;
    private final AdVideoContainerView normalVideoContainer;
    private final View immersiveShadow;
    private final View shadowOverlay;
    private final TitleBar titleBar;
    /**
     * -1 means no offset has been reported yet; afterwards it holds the latest offset, 0 when
     * fully expanded.
     */
    private int lastOffset = -1;
    /**
     * Changes only at the two ends of the scroll range and keeps its value in between.
     */
    private boolean isExpanded = true;
    private HeaderProgressListener scrollListener;
    private static final String TAG = "HeaderViewController";

    HeaderViewController(final VideoLandingRootView rootView, final VideoWebModel model) {
        this.context = rootView.getContext();
        this.model = model;
        this.appBarLayout = rootView.getAppBarLayout();
        this.collapsingBarLayout = rootView.getCollapsingBarLayout();
        this.normalVideoContainer = rootView.getNormalVideoContainer();
        this.immersiveShadow = rootView.getImmersiveShadow();
        this.shadowOverlay = rootView.getImmersiveShadow();
        this.titleBar = rootView.getTitleBar();
        setupHeader();
    }

    private void setupHeader() {
        // 1 for vertical video, 2 for horizontal video, 0 otherwise.
        int barMode = 0;
        if (model.isVerticalVideo()) {
            barMode = 1;
        } else if (model.isHorizonVideo()) {
            barMode = 2;
        }
        titleBar.setTitle(model.getWebTitle());
        titleBar.setTitleBarMode(barMode);
        // Without a share listener registered on the manager, the more button is hidden.
        if (VideoWebManager.getInstance().getShareListener() == null) {
            titleBar.setMoreBtnVisibility(false);
        }

        if (model.isUseTransition()) {
            appBarLayout.setBackgroundColor(Color.TRANSPARENT);
        }
        appBarLayout.addOffsetChangedListener(new VideoLandingAppBarLayout.OffsetChangedListener() {
            @Override
            public void onOffsetChanged(final VideoLandingAppBarLayout barLayout, final int verticalOffset) {
                // Repeated reports of the same offset are ignored, so the work below runs once per
                // distinct offset.
                if (lastOffset == verticalOffset) {
                    return;
                }
                lastOffset = verticalOffset;
                // For example, with a total range of 300, offset 0 marks expanded and -300 marks
                // collapsed; -150 leaves the flag as it was.
                if (verticalOffset == 0) {
                    isExpanded = true;
                } else if (-verticalOffset == barLayout.getTotalScrollRange()) {
                    isExpanded = false;
                }

                HeaderViewController.this.onOffsetChanged(barLayout, verticalOffset);
            }
        });
        // Runs before drawing, when the app bar's behavior and the title bar's measured height can
        // be read.
        ViewUtils.runOnPreDraw(collapsingBarLayout, new Runnable() {
            @Override
            public void run() {
                final VideoLandingAppBarLayout.Behavior behavior = (VideoLandingAppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
                if (behavior != null) {
                    behavior.setDragPolicy(new VideoLandingAppBarLayout.Behavior.DragPolicy() {
                        @Override
                        public boolean canDrag(final VideoLandingAppBarLayout barLayout) {
                            // Immersive vertical pages cannot be collapsed by dragging the header
                            // itself.
                            return !model.isImmersiveVertical();
                        }

                        @Override
                        public boolean canFling(final VideoLandingAppBarLayout appBarLayout) {
                            return true;
                        }
                    });
                    behavior.setSnapPolicy(new VideoLandingAppBarLayout.Behavior.SnapPolicy() {
                        private int touchSlop = -1;

                        // abs1 is the distance already moved from start and abs2 the distance left
                        // to target. By default it snaps when closer to target: start 0, target
                        // -300, dy -200 gives 100 / 300 ≈ 0.33, so it snaps.
                        @Override
                        public boolean shouldSnap(final int dy, final int start, final int target) {
                            final int abs1 = Math.abs(dy - start);
                            final int abs2 = Math.abs(target - dy);
                            if (model.isImmersiveVertical()) {
                                if (touchSlop == -1) {
                                    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
                                }
                                // In immersive vertical mode, any move beyond the slop from the
                                // expanded state snaps, and a collapsed header more than the slop
                                // away from its target does not.
                                if (isExpanded && abs1 > touchSlop) {
                                    return true;
                                }
                                if (!isExpanded && abs2 > touchSlop) {
                                    return false;
                                }
                            }
                            // When dy, start and target are equal, 0 / 0 gives NaN, the comparison
                            // is false, and no snap happens.
                            return (float) abs2 / (abs1 + abs2) < 0.5f;
                        }
                    });
                }
                // Immersive vertical pages collapse fully; the others stop at the title bar's
                // height so it stays visible.
                collapsingBarLayout.setMinimumHeight(model.isImmersiveVertical() ? 0 : titleBar.getHeight());
                ViewGroup.LayoutParams videoContainerLayoutParams = normalVideoContainer.getLayoutParams();
                if (videoContainerLayoutParams instanceof CollapsingBarLayout.CollapsingLayoutParams) {
                    ((CollapsingBarLayout.CollapsingLayoutParams) videoContainerLayoutParams).setParallaxMultiplier(
                            model.isVerticalVideo() ? 0.0f : 1.0f);
                }
            }
        }, true);
        // The app bar fills its parent, so immersive vertical video covers the screen.
        if (model.isImmersiveVertical()) {
            ViewGroup.LayoutParams layoutParams = appBarLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        immersiveShadow.setVisibility(model.isImmersiveVertical() ? View.VISIBLE : View.GONE);
    }

    public void setExpanded(final boolean expanded) {
        appBarLayout.setExpanded(expanded, true);
    }

    public void setExpandedAnimated(final boolean expanded, final boolean animated) {
        appBarLayout.setExpanded(expanded, animated);
    }

    /**
     * False until the first offset callback, because lastOffset starts at -1.
     */
    public boolean isAtTop() {
        return lastOffset == 0;
    }

    public void setScrollListener(final HeaderProgressListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * For example, offset -150 with a total range of 300 gives progress 0.5. Vertical videos skip
     * the title bar and shadow updates, but the video height and the listener update for every
     * video.
     */
    private void onOffsetChanged(final VideoLandingAppBarLayout appBarLayout, final int verticalOffset) {
        final int offset = Math.abs(verticalOffset);
        final float progress = (float) offset / appBarLayout.getTotalScrollRange();
        if (!model.isVerticalVideo()) {
            if (titleBar != null) {
                titleBar.setScrollProgress(progress);
            }
            if (shadowOverlay != null) {
                shadowOverlay.setAlpha(progress);
            }
        }

        if (normalVideoContainer != null) {
            normalVideoContainer.adjustHeight(verticalOffset);
        }
        if (scrollListener != null) {
            scrollListener.onHeaderProgress(progress);
        }
    }

    public interface HeaderProgressListener {

        void onHeaderProgress(float progress);
    }
}
