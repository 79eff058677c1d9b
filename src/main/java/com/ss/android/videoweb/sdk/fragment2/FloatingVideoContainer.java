/*
 * Floating small-window video container that the user can drag around inside its CoordinatorLayout
 * parent. bindModel sizes it from the video's aspect ratio and sets its margins. applyMode moves
 * the shared video view in and shows the container, and getHostView hides it and hands the view
 * back. Touch handling intercepts a gesture once movement passes the touch slop, then moves the
 * container through a ViewOffsetHelper, limiting it vertically. On release an OverScroller springs
 * it horizontally to the left or right edge, and computeScroll applies each animation frame. Show
 * and drag events are sent as ad events with the model's ad id and log extra.
 */
package com.ss.android.videoweb.sdk.fragment2;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.OverScroller;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.ss.android.videoweb.sdk.R;
import com.ss.android.videoweb.sdk.domain.VideoWebModel;
import com.ss.android.videoweb.sdk.fragment.VideoWebManager;
import com.ss.android.videoweb.sdk.util.VideoWebLogger;
import com.ss.android.videoweb.sdk.util.ViewOffsetHelper;
import com.ss.android.videoweb.sdk.util.ViewUtils;
import com.ss.android.videoweb.sdk.view2.DetailVideoView;
import com.ss.android.videoweb.sdk.view2.VideoController;
import com.ss.android.videoweb.sdk.widget.bottombar.AbsBottomGuideBar;

import org.json.JSONException;
import org.json.JSONObject;

public final class FloatingVideoContainer extends AbstractVideoView {

    private static final String LOG_TAG = "FloatingVideoContainer";

    private static final int MIN_SIZE_DP = -1;
    /**
     * Longest side of the floating window in dp; bindModel derives the other side from the video's
     * aspect ratio.
     */
    private static final int MAX_SIZE_DP = 63;

    /**
     * Drives the snap-to-edge animation after a drag; computeScroll copies its current x and y
     * into dragHelper.
     */
    private OverScroller scroller;
    private int touchSlop;

    /**
     * Holds the container's horizontal and vertical offsets; both dragging and the spring-back
     * move the view only through it.
     */
    private ViewOffsetHelper dragHelper;

    /**
     * Reference point for drag deltas. It is set on down, when the slop is first crossed, and when
     * the active pointer changes.
     */
    private int lastTouchX;
    private int lastTouchY;
    private boolean dragging = false;
    /**
     * Id of the pointer that drives the drag, or -1 when no gesture is active.
     */
    private int activePointerId = -1;

    /**
     * Margins in pixels, computed in bindModel; marginTop and marginBottom also bound the vertical
     * drag range.
     */
    private int marginLeft;
    private int marginBottom;
    private int marginTop;
    private int marginRight;

    private RelativeLayout closeButtonContainer ;
    private AbsBottomGuideBar guideBar ;

    /**
     * The three- and four-argument constructors both call initViews, and the shorter constructors
     * chain to the three-argument one, so each construction path builds the child views exactly
     * once.
     */
    public FloatingVideoContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public FloatingVideoContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    public FloatingVideoContainer(Context context) {
        this(context, null);
    }

    public FloatingVideoContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews(Context context) {

        // The container draws nothing itself; only its children are drawn.
        setWillNotDraw(true);
        ImageView closeButton = new ImageView(context);
        LayoutParams closeButtonParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        closeButtonParams.addRule(CENTER_IN_PARENT);
        closeButton.setImageResource(R.drawable.video_web_sdk_video_small_close);

        closeButtonContainer = new RelativeLayout(context);
        closeButtonContainer.setBackgroundResource(R.drawable.video_web_small_player_close_bg);
        closeButtonContainer.addView(closeButton, closeButtonParams);

        // Close button is a 20dp square pinned to the top with a 4dp margin; bindModel later adds
        // left or right alignment.
        LayoutParams buttonContainerParams = new LayoutParams((int) ViewUtils.dipToPixels(context, 20F),
                (int) ViewUtils.dipToPixels(context, 20F));
        buttonContainerParams.topMargin = (int) ViewUtils.dipToPixels(context, 4);
        buttonContainerParams.addRule(ALIGN_PARENT_TOP, RelativeLayout.TRUE);

        addView(closeButtonContainer, buttonContainerParams);
        // Clicks are ignored while no video view is held; otherwise release runs the actions
        // queued through runOnDismiss.
        closeButtonContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView == null){
                    return ;
                }
                release();
            }
        });

        // A tap on the window body calls setMuted(true) on a prepared controller and
        // setLooping(true) otherwise; it does nothing without a video view.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView == null){
                    return;
                }
                if (controller.isPrepared()) {
                    controller.setMuted(true);
                } else {
                    controller.setLooping(true);
                }
            }
        });

        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        dragHelper = new ViewOffsetHelper(this);
        // Stays hidden until applyMode supplies a video view.
        setVisibility(GONE) ;
    }

    public void setGuideBar(AbsBottomGuideBar guideBar){
        this.guideBar = guideBar ;
    }

    @Override
    public void applyMode(DetailVideoView view) {
        super.applyMode(view);
        if (videoView == null){
            return ;
        }
        // The re-layout is posted so it runs after this call has moved the view in and made the
        // container visible. The runnable checks the field again because getHostView may have
        // taken the view back by then.
        if (videoModel.isVerticalVideo()
                && videoModel.shouldPlayVideoInSmallWindow()){
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (videoView == null){
                        return;
                    }
                    videoView.requestLayout();
                }
            });
        }
        videoView.setLayoutParams(generateDefaultLayoutParams());
        // Inserting at index 0 moves the close button to a later index, so the button is drawn on
        // top of the video.
        ViewUtils.moveViewTo(videoView , this , 0) ;
        setVisibility(VISIBLE);

        reportShowEvent();
    }

   @Override
    public View getHostView() {
        // Hidden even when no view is held, so the container is hidden whenever the view is taken
        // back.
        setVisibility(GONE);
        if (videoView == null){
            return null;
        }
        return super.getHostView();
    }

    @Override
    public void bindModel(VideoWebModel videoModel , VideoController controller){
        super.bindModel(videoModel,controller);
        // Aspect ratio is height over width, and the longer side gets MAX_SIZE_DP. For a 1920x1080
        // video the ratio is 0.5625, so height is 63 and width is (int)(63 / 0.5625) = 112. For
        // 1080x1920 the ratio is about 1.78, giving width 63 and height 112.
        float ratio = ((float) videoModel.getVideoHeight()) / (float) videoModel.getVideoWidth();
        int height = (int) (MAX_SIZE_DP * ratio);
        int width = MAX_SIZE_DP;
        if (ratio < 1) {
            height = MAX_SIZE_DP;
            width = (int) (MAX_SIZE_DP / ratio);
        }

        // Requires the container to already have CoordinatorLayout.LayoutParams; the cast below
        // throws otherwise.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = (int) ViewUtils.dipToPixels(getContext(), height);
        layoutParams.width = (int) ViewUtils.dipToPixels(getContext(), width);

        marginLeft = (int) ViewUtils.dipToPixels(getContext(), 16);
        marginRight = (int) ViewUtils.dipToPixels(getContext(), 16);

        // The top margin keeps the window 8dp below the title bar. The bottom margin clears the
        // guide bar's bottom margin, its icon, 12dp of padding on each side and another 8dp.
        marginTop = (int) (getResources().getDimensionPixelSize(
                R.dimen.video_web_sdk_titlebar_height)
                + ViewUtils.dipToPixels(getContext(), 8));

        marginBottom = (int) (
                getResources().getDimensionPixelSize(R.dimen.video_web_sdk_guide_bar_bottom_margin)
                + getResources().getDimensionPixelSize(R.dimen.video_web_sdk_guide_bar_icon_immersive_video_size)
                + ViewUtils.dipToPixels(getContext(), 12) * 2
                + ViewUtils.dipToPixels(getContext(), 8));

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) layoutParams;
        params.leftMargin = marginLeft;
        params.rightMargin = marginRight;
        params.topMargin = marginTop;
        params.bottomMargin = marginBottom;
        setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams buttonParam =
                (RelativeLayout.LayoutParams) closeButtonContainer.getLayoutParams();
        // In this case the close button goes on the left and the window starts at the right edge.
        // The horizontal offset is screen width minus window width minus both margins: for example
        // 1080 - 336 - 96 = 648 for a 336 px window with 48 px margins.
        if (videoModel.isVerticalNormal()) {
            buttonParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            buttonParam.leftMargin = (int) ViewUtils.dipToPixels(getContext(), 4);
            int initY = ViewUtils.getScreenWidth(getContext())
                    - (int) (ViewUtils.dipToPixels(getContext(), width))
                    - marginRight - marginLeft;
            dragHelper.setLeftAndRightOffset(initY);
        } else {
            buttonParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            buttonParam.rightMargin = (int) ViewUtils.dipToPixels(getContext(), 4);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        final int actionMasked = ev.getActionMasked();
        final int activePointerId = ev.getPointerId(0);

        // Once dragging, every move is claimed without further checks.
        if (action == MotionEvent.ACTION_MOVE && dragging) {
            return true;
        }

        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = (int) ev.getX();
                lastTouchY = (int) ev.getY();
                this.activePointerId = activePointerId;
                // A down that lands while the spring-back is still running counts as a drag at
                // once, so the user can catch the moving window.
                scroller.computeScrollOffset();
                dragging = !scroller.isFinished();
                ViewCompat.startNestedScroll(FloatingVideoContainer.this,
                        ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH);
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dragging = false;
                ViewUtils.setParentDisallowIntercept(this,false);
                this.activePointerId = -1;
                // Snap back: minimum and maximum x are the same edge target, and minimum and
                // maximum y are the current y, so only the horizontal position animates.
                final int[] offsetRange = getSpringBackOffsets();
                if (scroller.springBack(dragHelper.getLeftAndRightOffset(),
                        dragHelper.getTopAndBottomOffset(), offsetRange[0], offsetRange[1],
                        dragHelper.getTopAndBottomOffset(), dragHelper.getTopAndBottomOffset())) {
                    ViewCompat.postInvalidateOnAnimation(this);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                updateActivePointerOnUp(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.activePointerId == -1 ||
                        ev.findPointerIndex(activePointerId) == -1) {
                    break;
                }
                final int x = (int) ev.getX();
                final int y = (int) ev.getY();
                int dy = lastTouchY - y;
                int dx = lastTouchX - x;
                // Only the size of the movement matters here, so the sign of dx and dy has no
                // effect. Crossing the slop starts the drag, resets the reference point and stops
                // the parent from intercepting.
                if (Math.abs(dy) > touchSlop || Math.abs(dx) > touchSlop) {
                    dragging = true;
                    reportDragEvent();
                    lastTouchX = x;
                    lastTouchY = y;
                    ViewUtils.setParentDisallowIntercept(this,true);
                }
                break;

        }
        return (dragging || super.onInterceptTouchEvent(ev));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getChildCount() == 0) {
                    return false;
                }
                // As in onInterceptTouchEvent, touching during the spring-back catches the window:
                // the animation is stopped and the parent is told not to intercept.
                dragging = !scroller.isFinished();
                if (dragging) {
                    ViewParent pr = getParent();
                    if (pr != null) {
                        pr.requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastTouchY = (int) ev.getY();
                activePointerId = ev.getPointerId(0);
                ViewCompat.startNestedScroll(this, ViewCompat.SCROLL_AXIS_VERTICAL,
                        ViewCompat.TYPE_TOUCH);
                break;

            // Cancel springs back only if a drag was in progress; up always springs back.
            case MotionEvent.ACTION_CANCEL:
                ViewUtils.setParentDisallowIntercept(this,false);
                if (dragging) {
                    final int[] edgeOffsetDirection = getSpringBackOffsets();
                    if (scroller.springBack(dragHelper.getLeftAndRightOffset(),
                            dragHelper.getTopAndBottomOffset(), edgeOffsetDirection[0], edgeOffsetDirection[1],
                            dragHelper.getTopAndBottomOffset(), dragHelper.getTopAndBottomOffset())) {
                        ViewCompat.postInvalidateOnAnimation(this);
                    }
                }
                activePointerId = -1;
                dragging = false;
                break;

            case MotionEvent.ACTION_UP:
                ViewUtils.setParentDisallowIntercept(this,false);
                final int[] offsetRange = getSpringBackOffsets();
                if (scroller.springBack(dragHelper.getLeftAndRightOffset(),
                        dragHelper.getTopAndBottomOffset(), offsetRange[0], offsetRange[1],
                        dragHelper.getTopAndBottomOffset(), dragHelper.getTopAndBottomOffset())) {
                    ViewCompat.postInvalidateOnAnimation(this);
                }
                activePointerId = -1;
                dragging = false;
                break;

            // After the gesture is handed to the remaining pointer, y is read again from that
            // pointer so the next move does not jump.
            case MotionEvent.ACTION_POINTER_UP:
                updateActivePointerOnUp(ev);
                int pointerIndex = ev.findPointerIndex(activePointerId);
                lastTouchY = (int) ev.getY(pointerIndex);
                break;

            // A newly pressed finger takes over the drag.
            case MotionEvent.ACTION_POINTER_DOWN:
                pointerIndex = ev.getActionIndex();
                lastTouchY = (int) ev.getY(pointerIndex);
                activePointerId = ev.getPointerId(pointerIndex);
                break;

            case MotionEvent.ACTION_MOVE:
                // A move whose active pointer is not in the event is logged and ignored.
                pointerIndex = ev.findPointerIndex(activePointerId);
                if (pointerIndex == -1) {
                    VideoWebLogger
                            .logErrorWithTag(LOG_TAG,
                                    "Invalid pointerId=" + activePointerId + " in onTouchEvent");
                    break;
                }
                final int x = (int) ev.getX(pointerIndex);
                final int y = (int) ev.getY(pointerIndex);
                // The reference point is not updated on each move, so dx and dy are measured from
                // the point recorded at the down, at the slop crossing or at a pointer change.
                int dx = x - lastTouchX;
                int dy = y - lastTouchY;
                if (!dragging && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    dragging = true;
                    reportDragEvent();
                    ViewUtils.setParentDisallowIntercept(this,true);
                }
                if (dragging) {

                    // Horizontal movement is not limited while dragging; the spring-back on
                    // release brings the window to an edge.
                    dragHelper.setLeftAndRightOffset(dragHelper.getLeftAndRightOffset() + dx);
                    int deltaY = dragHelper.getTopAndBottomOffset() + dy;
                    final ViewParent parent = getParent();
                    if (parent instanceof ViewGroup) {
                        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
                        // When a guide bar exists but is hidden, the bottom margin shrinks to the
                        // guide bar's bottom margin alone, and the field keeps that value
                        // afterwards.
                        if (guideBar == null || guideBar.getVisibility() == View.VISIBLE){
                         //do nothing
                        }else{
                            marginBottom = getResources().getDimensionPixelSize(
                                    R.dimen.video_web_sdk_guide_bar_bottom_margin);
                        }
                        // The vertical offset is clamped to 0 through parent height minus top
                        // margin, own height and bottom margin. For example 2000 - 200 - 336 - 400
                        // = 1064, so a raw 1200 becomes 1064 and -30 becomes 0.
                        int parentHeight = ((ViewGroup) parent).getHeight() - marginTop - getHeight()
                                - marginBottom;
                        if (deltaY > parentHeight) {
                            deltaY = parentHeight;
                        }
                        if (deltaY < 0) {
                            deltaY = 0;
                        }

                    }
                    dragHelper.setTopAndBottomOffset(deltaY);
                }
                break;
        }
        return true;
    }

    /**
     * If the lifted finger was the active one, the other of the first two pointers takes over and
     * its position becomes the new reference. A non-active finger lifting changes nothing.
     */
    private void updateActivePointerOnUp(MotionEvent ev) {
        final int pointerIndex = ev.getActionIndex();
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            final int newPointerIndex = (pointerIndex == 0) ? 1 : 0;
            lastTouchX = (int) ev.getX(newPointerIndex);
            lastTouchY = (int) ev.getY(newPointerIndex);
            activePointerId = ev.getPointerId(newPointerIndex);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            final int x = scroller.getCurrX();
            final int y = scroller.getCurrY();
            dragHelper.setLeftAndRightOffset(x);
            dragHelper.setTopAndBottomOffset(y);
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Chooses the edge the window snaps to, returned as equal minimum and maximum x for
     * springBack. If the window's centre lies at or right of the middle of the area between the
     * margins, it snaps right; otherwise it snaps to offset 0. Example: with parent width 1080,
     * margins of 48 each and width 300, the middle is 492. An offset of 400 puts the centre at
     * 550, so the target is 1080 - 96 - 300 = 684.
     */
    private int[] getSpringBackOffsets() {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        int endLeftAndTopOffset = 0;
        int endLeftAndBottomOffset = 0;
        final ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            int dockX = getWidth() / 2 + dragHelper.getLeftAndRightOffset();
            int centerOffset = (((ViewGroup) parent).getWidth() - lp.leftMargin - lp.rightMargin) / 2;
            if (dockX >= centerOffset) {
                endLeftAndTopOffset = ((ViewGroup) parent).getWidth() - lp.leftMargin - lp.rightMargin - getWidth();
                endLeftAndBottomOffset =
                        ((ViewGroup) parent).getWidth() - lp.leftMargin - lp.rightMargin - getWidth();
            }
        }
        return new int[] {endLeftAndTopOffset, endLeftAndBottomOffset};
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Runs after super.onLayout so the offset helper sees the bounds just assigned to this
        // view.
        super.onLayout(changed, left, top, right, bottom);
        dragHelper.recordLayout();
    }

    /**
     * The report methods send the same extra fields under the landing_ad tag and differ only in
     * their label. A JSONException is only printed, and the event is still sent with whatever
     * fields were added.
     */
    private void reportShowEvent() {
        JSONObject extra = new JSONObject();
        try {
            extra.put("refer", "resize_window");
            extra.put("log_extra", videoModel.getLogExtra());
            extra.put("is_ad_event", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VideoWebManager.getInstance()
                .sendAdEvent(getContext(), "landing_ad", "othershow", videoModel.getAdId(), 0L,
                        extra);
    }

    public void reportCloseEvent() {
        JSONObject extra = new JSONObject();
        try {
            extra.put("refer", "resize_window");
            extra.put("log_extra", videoModel.getLogExtra());
            extra.put("is_ad_event", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VideoWebManager.getInstance()
                .sendAdEvent(getContext(), "landing_ad", "close", videoModel.getAdId(), 0L, extra);
    }

    private void reportDragEvent() {
        JSONObject extra = new JSONObject();
        try {
            extra.put("refer", "resize_window");
            extra.put("log_extra", videoModel.getLogExtra());
            extra.put("is_ad_event",1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VideoWebManager.getInstance()
                .sendAdEvent(getContext(), "landing_ad", "drag", videoModel.getAdId(), 0L, extra);

    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    /**
     * Last visible rect of the anchor view; a left of -1 means no rect has been recorded.
     */
    private Rect anchorViewRect = new Rect(-1, -1, -1, -1);

    private void setAnchorViewRect(Rect rect) {
        this.anchorViewRect.set(rect.left, rect.top, rect.right, rect.bottom);
    }

    private Rect getAnchorViewRect() {
        return anchorViewRect;
    }

    /**
     * Coordinator behaviour that anchors the window to a NestedWebViewContainer. When the
     * dependency's visible rect changes, the rect is stored, and the next layout places the window
     * at the rect's left edge plus the left margin, once per change.
     */
    private class FloatingBehavior extends CoordinatorLayout.Behavior {
        private Rect anchorRect = new Rect(-1, -1, -1, -1);
        private boolean anchorApplied = false;

        @Override
        public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
            return isDependentView(parent, (FloatingVideoContainer) child, dependency);
        }

        @Override
        public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
            return onDependencyChangedRect(parent, (FloatingVideoContainer) child, dependency);
        }

        @Override
        public boolean onLayoutChild(CoordinatorLayout parent, View child,
                int layoutDirection) {
            return layoutAnchoredChild(parent, (FloatingVideoContainer) child, layoutDirection);
        }

        public boolean isDependentView(CoordinatorLayout parent, FloatingVideoContainer child, View dependency) {
            return dependency instanceof NestedWebViewContainer;
        }

        public boolean onDependencyChangedRect(CoordinatorLayout parent, FloatingVideoContainer child,
                View dependency) {
            // A changed rect is stored and anchorApplied is cleared, so the next onLayoutChild
            // repositions the window; an unchanged rect leaves both as they are.
            dependency.getLocalVisibleRect(anchorRect);
            Rect childRect = child.getAnchorViewRect();
            if (childRect.equals(anchorRect)) {
                return super.onDependentViewChanged(parent, child, dependency);
            } else {
                child.setAnchorViewRect(anchorRect);
                anchorApplied = false;
            }
            return super.onDependentViewChanged(parent, child, dependency);
        }

        public boolean layoutAnchoredChild(CoordinatorLayout parent, FloatingVideoContainer child,
                int layoutDirection) {
            Rect childRect = child.getAnchorViewRect();
            // The custom layout happens once per recorded rect; later passes fall back to the
            // default layout until the rect changes again.
            if (childRect.left != -1) {
                if (!anchorApplied) {
                    anchorApplied = true;
                    CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
                    int topMargin = lp.leftMargin;
                    int leftMargin = lp.leftMargin;
                    int oldWidth = child.getWidth();
                    child.layout(childRect.left + leftMargin, topMargin,
                            childRect.left + leftMargin + child.getMeasuredWidth(),
                            topMargin + child.getMeasuredWidth());
                    return true;

                }
            }
            return super.onLayoutChild(parent, child, layoutDirection);
        }
    }

}
