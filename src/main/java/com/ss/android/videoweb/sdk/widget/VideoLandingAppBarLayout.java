/*
 * Lets the page steer the header's drag, fling and snapping through policies set on the custom
 * Behavior, which getBehavior hands to CoordinatorLayout. setDragPolicy also installs
 * AppBarLayout's DragCallback, so the same policy governs dragging the header itself.
 * onNestedPreFling swallows flings the policy refuses, and onStopNestedScroll settles a
 * half-collapsed header at the end its SnapPolicy picks. The Behavior keeps in expanded the end
 * the header last rested at, which sets the direction of the next snap.
 */
package com.ss.android.videoweb.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * The video landing page's app bar, on the design library's: the page decides whether the header
 * may be dragged or flung, and to which end a half-collapsed header snaps.
 */
public class VideoLandingAppBarLayout extends AppBarLayout {
    public interface OffsetChangedListener {
        void onOffsetChanged(VideoLandingAppBarLayout appBarLayout, int verticalOffset);
    }

    public VideoLandingAppBarLayout(Context context) {
        super(context);
    }

    public VideoLandingAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOffsetChangedListener(OffsetChangedListener listener) {
        // Wraps the page's listener in the base class's listener type and passes this layout
        // itself; verticalOffset runs from 0 when expanded to minus the scroll range when
        // collapsed.
        addOnOffsetChangedListener((OnOffsetChangedListener) (appBarLayout, verticalOffset) ->
                listener.onOffsetChanged(VideoLandingAppBarLayout.this, verticalOffset));
    }

    @NonNull
    @Override
    public CoordinatorLayout.Behavior<AppBarLayout> getBehavior() {
        // Each call returns a new instance. CoordinatorLayout keeps the one it gets when resolving
        // layout params, so policies belong on that instance, reached through the layout params'
        // getBehavior.
        return new Behavior();
    }

    public static class AppBarScrollParams extends AppBarLayout.LayoutParams {
        public AppBarScrollParams(int width, int height) {
            super(width, height);
        }
    }

    public static class Behavior extends AppBarLayout.Behavior {
        public interface DragPolicy {
            boolean canDrag(VideoLandingAppBarLayout appBarLayout);

            boolean canFling(VideoLandingAppBarLayout appBarLayout);
        }

        /**
         * Whether a header stopped at dy (between start, where it was, and target, the other end)
         * goes on to target.
         */
        public interface SnapPolicy {
            boolean shouldSnap(int dy, int start, int target);
        }

        private DragPolicy dragPolicy;
        private SnapPolicy snapPolicy;
        private boolean expanded = true;

        public void setDragPolicy(DragPolicy policy) {
            dragPolicy = policy;
            setDragCallback(policy == null ? null : new DragCallback() {
                @Override
                public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                    return policy.canDrag((VideoLandingAppBarLayout) appBarLayout);
                }
            });
        }

        public void setSnapPolicy(SnapPolicy policy) {
            snapPolicy = policy;
        }

        @Override
        public boolean onNestedPreFling(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child, @NonNull View target,
                                        float velocityX, float velocityY) {
            // Returning true reports the fling as consumed, so the header stays put and the
            // scrolling child skips its own fling.
            if (dragPolicy != null && !dragPolicy.canFling((VideoLandingAppBarLayout) child)) {
                return true;
            }
            return super.onNestedPreFling(parent, child, target, velocityX, velocityY);
        }

        @Override
        public void onStopNestedScroll(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child, @NonNull View target, int type) {
            super.onStopNestedScroll(parent, child, target, type);
            int range = child.getTotalScrollRange();
            // The offset is 0 when expanded and -range when collapsed, so dy counts collapsed
            // pixels from 0 to range.
            int dy = -getTopAndBottomOffset();
            if (snapPolicy == null || range <= 0) {
                return;
            }
            // At either end there is nothing to snap; only record which end the header rests at.
            if (dy <= 0 || dy >= range) {
                expanded = dy <= 0;
                return;
            }
            // start is the end the header last rested at, end the opposite one. For example, with
            // range 400, last expanded and stopped at dy 150, shouldSnap(150, 0, 400) returning
            // true collapses it and false expands it back.
            int start = expanded ? 0 : range;
            int end = expanded ? range : 0;
            boolean toEnd = snapPolicy.shouldSnap(dy, start, end);
            // expanded becomes true only when the chosen end is offset 0, and setExpanded animates
            // the header there.
            expanded = toEnd ? end == 0 : start == 0;
            child.setExpanded(expanded, true);
        }
    }

    public static class ScrollingViewBehavior extends AppBarLayout.ScrollingViewBehavior {
        public ScrollingViewBehavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
