/*
 * Coordinates a header FrameLayout and a WebView inside one vertical gesture. Scrolling up first
 * shrinks the header's height to headerMinHeight, then slides its top margin up to
 * -headerMinHeight, and only then scrolls the WebView. Scrolling down lets the WebView return to
 * its top first, then undoes the margin, then grows the height back to headerOriHeight. Flings
 * start a Scroller whose per-frame offsets computeScroll feeds through the same stages. setup must
 * run before the first touch, since dispatchTouchEvent calls gestureDetector unguarded, and the
 * listener hears every height change and each flip between STATE_HEADER and STATE_WEBVIEW.
 */
package com.ss.android.videoweb.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.core.view.GestureDetectorCompat;

public class VideoWebScroller extends LinearLayout implements GestureDetector.OnGestureListener{
    /**
     * Status values passed to the listener's onStatusChanged as old and new status.
     */
    public static final int STATE_HEADER = 0x01;
    public static final int STATE_WEBVIEW = 0x02;

    private static final String TAG = "VideoWebViewSLayout";
    /**
     * With DEBUG true, every logDebug call writes an info-level log line.
     */
    private static final boolean DEBUG = true;

    private FrameLayout headerLayout;
    private WebView webView;

    private Scroller scroller;
    private GestureDetectorCompat gestureDetector;

    /**
     * Lower bound for the header's height, and also the size of the farthest upward margin
     * (-headerMinHeight).
     */
    private int headerMinHeight;
    /**
     * Upper bound when the header grows back; the int from setup is stored as a float.
     */
    private float headerOriHeight;
    /**
     * Cached top margin of the header: 0 means in place and -headerMinHeight means fully slid up.
     */
    private int headerMarginTop;

    private VideoWebScrollListener scrollListener;

    private int status = STATE_HEADER;
    /**
     * Tell computeScroll which direction the current fling runs; onFling resets both, and they
     * clear when the Scroller finishes.
     */
    boolean flingingDown = false;
    boolean flingingUp = false;
    /**
     * Scroller y from the previous frame, so each frame applies only the difference.
     */
    private int lastScrollY = 0;

    public VideoWebScroller(Context context) {
        super(context);
    }

    public VideoWebScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoWebScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The header's LayoutParams height must be an exact pixel size, because the scroll code
     * subtracts from it directly, and a MATCH_PARENT or WRAP_CONTENT value would be treated as a
     * number.
     */
    public void setup(FrameLayout headerLayout, WebView webView, int headerMinHeight,
                      int headerOriHeight) {
        this.webView = webView;
        this.headerLayout = headerLayout;
        this.headerMinHeight = headerMinHeight;
        this.headerOriHeight = headerOriHeight;

        gestureDetector = new GestureDetectorCompat(getContext(), this);
        scroller = new Scroller(getContext(), new DecelerateInterpolator());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        logDebug("dispatchTouchEvent:action:" + ev.getAction());
        //停止fling
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (scroller != null) {
                scroller.abortAnimation();
            }
        }
        // The detector returns true when onScroll or onFling consumed the event; if the WebView is
        // not at its top, the event is turned into CANCEL for the WebView, ending its own gesture,
        // and normal dispatch to children is skipped.
        if (gestureDetector.onTouchEvent(ev) &&
                webView != null && webView.canScrollVertically(-1)) {
            ev.setAction(MotionEvent.ACTION_CANCEL);
            webView.dispatchTouchEvent(ev);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        logDebug("distanceX:" + distanceX + ", distanceY:" + distanceY);
        if (webView == null) {
            return false;
        }
        //向上滑动
        if (distanceY > 0) {
            logDebug("scroll up" + distanceY);
            //headerLayout还没经过折叠
            if (headerLayout.getHeight() > headerMinHeight) {
                LayoutParams layoutParams = (LayoutParams) headerLayout.getLayoutParams();
                layoutParams.height -= (int) distanceY;
                if (layoutParams.height < headerMinHeight) {
                    layoutParams.height = headerMinHeight;
                }
                logDebug("height:" + layoutParams.height +
                        ", headerLayoutOriHeight:" + headerOriHeight +
                        "， headerLayoutMinHeight：" + headerMinHeight);
                // Applying the params triggers a relayout, and the listener receives the clamped
                // height.
                headerLayout.setLayoutParams(layoutParams);
                if (scrollListener != null) {
                    scrollListener.onHeightChanged(layoutParams.height);
                }
                return true;
            } else {
                LayoutParams layoutParams = (LayoutParams) headerLayout.getLayoutParams();
                logDebug("curHeaderMarginTop：" + headerMarginTop +
                        "， headerLayoutMinHeight：" + headerMinHeight
                );
                // Second stage: slide the header up by its margin. From 0 with min 200, distanceY
                // 50 gives -50; from -50, distanceY 180 gives -230, clamped to -200.
                if (headerMarginTop > -headerMinHeight) {
                    logDebug("onScroll:curHeaderMarginTop > -headerLayoutMinHeight，" +
                            " curHeaderMarginTop：" + headerMarginTop +
                            "， headerLayoutMinHeight：" + headerMinHeight +
                            "， lp.topMargin：" + layoutParams.topMargin
                    );
                    //headerLayout还没滑倒最上面
                    headerMarginTop = layoutParams.topMargin - (int) distanceY;
                    if (headerMarginTop < -headerMinHeight) {
                        headerMarginTop = -headerMinHeight;
                    }
                    layoutParams.setMargins(
                            layoutParams.leftMargin,
                            headerMarginTop,
                            layoutParams.rightMargin,
                            layoutParams.bottomMargin
                    );
                    headerLayout.setLayoutParams(layoutParams);
                    setStatus(STATE_WEBVIEW);
                    return true;
                }
                // Third stage: the header is fully off, so the WebView scrolls only if it has
                // content below, yet the event still counts as consumed.
                int scrollBy = (int) distanceY;
                logDebug("webview scroll up: " + scrollBy);
                setStatus(STATE_WEBVIEW);
                if (webView.canScrollVertically(1)) {
                    webView.scrollBy(0, scrollBy);
                }
                return true;
            }
        } else {
            //向下滑动
            logDebug("scroll down" + distanceY);
            // The WebView scrolls back to its top before the header moves at all.
            if (!webView.canScrollVertically(-1)) {
                logDebug("!webView.canScrollVertically");
                // Undo the margin first; any move above -headerMinHeight reports STATE_HEADER.
                // From -200, distanceY -30 gives -170 and the status flips; overshooting past 0
                // clamps to 0.
                if (headerMarginTop < 0) {
                    //headerLayout已经往下滑了
                    LayoutParams layoutParams = (LayoutParams) headerLayout.getLayoutParams();
                    headerMarginTop = layoutParams.topMargin - (int) distanceY;
                    if (headerMarginTop > - headerMinHeight) {
                        setStatus(STATE_HEADER);
                    }
                    if (headerMarginTop > 0) {
                        headerMarginTop = 0;
                    }
                    layoutParams.setMargins(
                            layoutParams.leftMargin,
                            headerMarginTop,
                            layoutParams.rightMargin,
                            layoutParams.bottomMargin
                    );
                    headerLayout.setLayoutParams(layoutParams);
                    return true;
                }
                // Then grow the height to headerOriHeight; at full height this returns false, so
                // the event is not consumed and reaches children normally.
                boolean changed = false;
                if (headerLayout.getHeight() < headerOriHeight) {
                    LayoutParams layoutParams = (LayoutParams) headerLayout.getLayoutParams();
                    int newHeight = layoutParams.height - (int) distanceY;
                    // Hitting full height also stops a downward fling: from 580 with full height
                    // 600, distanceY -40 gives 620, clamped to 600.
                    if (newHeight > headerOriHeight) {
                        newHeight = (int) headerOriHeight;
                        if (flingingDown) {
                            scroller.abortAnimation();
                        }
                    }
                    layoutParams.height = newHeight;
                    logDebug("height:" + newHeight + ", headerLayoutOriHeight:" + headerOriHeight);
                    headerLayout.setLayoutParams(layoutParams);
                    if (scrollListener != null) {
                        scrollListener.onHeightChanged(layoutParams.height);
                    }
                    changed = true;
                }
                return changed;
            }
            // distanceY is negative here, so this scrolls the WebView's content toward its top.
            int scrollBy = (int) distanceY;
            logDebug("webview scroll down: " + scrollBy);
            webView.scrollBy(0, scrollBy);
            return true;
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        logDebug("velocityX:" + velocityX + ", velocityY:" + velocityY);
        if (scroller != null) {
            scroller.abortAnimation();
        }
        flingingUp = false;
        flingingDown = false;
        int distance = Math.abs((int) (0.7*velocityY));
        if (velocityY > 500) {
            if (scroller != null) {
                flingingDown = true;
                lastScrollY = 0;
                // The Scroller always runs from 0 toward positive y; the direction lives only in
                // the flags.
                scroller.startScroll(0, 0, 0, distance, 2500);
                // The redraw makes the framework call computeScroll, which keeps the animation
                // advancing.
                invalidate();
                return true;
            }
        }
        if (velocityY < -500) {
            if (scroller != null) {
                flingingUp = true;
                lastScrollY = 0;
                scroller.startScroll(0, 0, 0, distance, 2000);
                invalidate();
                return true;
            }
        }
        return false;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller == null || webView == null) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            if (flingingDown) {
                //向下滑动
                int y = scroller.getCurrY();
                logDebug("down:y:" + y +", lastScrollY:" + lastScrollY);
                // If the WebView is not at its top, its content scrolls up. Otherwise the negative
                // delta goes through onScroll's downward branch, which ignores its event
                // arguments, so the header expands and the fling stops at full height.
                if (webView.canScrollVertically(-1)) {
                    //如果webView可以向下滚动
                    webView.scrollBy(0, - (y - lastScrollY));
                    logDebug("webView scrollby:" + (-(y - lastScrollY)));
                } else {
                    logDebug("webView can't ScrollVertically");
                    onScroll(null, null, 0, - (y - lastScrollY));
                }
                lastScrollY = y;
                invalidate();
            }
            // Repeats onScroll's upward stages inline: height first, then margin, then the
            // WebView. Here STATE_WEBVIEW is set only once the margin has reached
            // -headerMinHeight.
            if (flingingUp) {
                //向上滑动
                int y = scroller.getCurrY();
                logDebug("up:y:" + y +", lastScrollY:" + lastScrollY);
                if (headerLayout.getHeight() > headerMinHeight) {
                    LayoutParams layoutParams = (LayoutParams) headerLayout.getLayoutParams();
                    int newHeight = layoutParams.height - (y - lastScrollY);
                    if (newHeight < headerMinHeight) {
                        newHeight = headerMinHeight;
                    }
                    layoutParams.height = newHeight;
                    headerLayout.setLayoutParams(layoutParams);
                    if (scrollListener != null) {
                        scrollListener.onHeightChanged(layoutParams.height);
                    }
                } else {
                    LayoutParams layoutParams = (LayoutParams) headerLayout.getLayoutParams();

                    if (headerMarginTop > -headerMinHeight) {
                        //headerLayout还没滑倒最上面
                        headerMarginTop = layoutParams.topMargin - (y - lastScrollY);
                        if (headerMarginTop < -headerMinHeight) {
                            headerMarginTop = -headerMinHeight;
                        }
                        layoutParams.setMargins(
                                layoutParams.leftMargin,
                                headerMarginTop,
                                layoutParams.rightMargin,
                                layoutParams.bottomMargin
                        );
                        headerLayout.setLayoutParams(layoutParams);
                    } else {
                        setStatus(STATE_WEBVIEW);
                        if (webView.canScrollVertically(1)) {
                            webView.scrollBy(0, (y - lastScrollY));
                        }
                        logDebug("webView scrollby:" + ((y - lastScrollY)) + ", lastScrollY: " + lastScrollY);
                    }
                }
                // Store this frame's y so the next frame applies only the new distance.
                lastScrollY = y;
                invalidate();
            }
        } else {
            // The Scroller has finished, so later frames do nothing until the next fling.
            flingingDown = false;
            flingingUp = false;
        }
    }

    /**
     * Holds one listener; passing null stops the callbacks.
     */
    public void setScrollListener(VideoWebScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * Updates status even with no listener, and notifies only when the value actually changes,
     * passing the old and new values.
     */
    private void setStatus(int newStatus) {
        logDebug("newStatus:" + newStatus);
        if (status != newStatus && scrollListener != null) {
            scrollListener.onStatusChanged(status, newStatus);
        }
        status = newStatus;
    }

    private void logDebug(String msg) {
        if (DEBUG) {
            Log.i(TAG, msg);
        }
    }
}
