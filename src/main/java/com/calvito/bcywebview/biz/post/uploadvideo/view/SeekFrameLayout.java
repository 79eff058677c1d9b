/*
 * Touch strip that drags a thumb view across its width and reports the thumb position as a
 * fraction from 0 to 1. onFinishInflate finds the thumb, background and foreground children by id
 * and marks the foreground AlphaImageView as pressed so it stays lightened. onMeasure records the
 * width that seekTo uses to clamp the thumb. While touch is enabled the layout intercepts gestures
 * from its children and asks its parent not to intercept. onTouchEvent then moves the thumb on
 * down, move and up, and passes each event with its fraction to the OnSeekChangeListener.
 */
package com.calvito.bcywebview.biz.post.uploadvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.garnomex.biz.base.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class SeekFrameLayout extends FrameLayout {

    public static ChangeQuickRedirect changeQuickRedirect;

    public SeekFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SeekFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekFrameLayout(Context context) {
        super(context);
    }

    private static final String TAG = "SeekFrameLayout";

    /**
     * Package-visible switch read by both onInterceptTouchEvent and onTouchEvent; false, like a
     * disabled view, lets touches reach children and leaves them unconsumed here.
     */
    boolean touchEnabled = true;

    private View thumbViewLayout;
    private View backgroundView;
    private View thumbView;
    private AlphaImageView foregroundView;

    /**
     * Taken from the measure specs, not from the measured result; seekTo treats width as the track
     * length.
     */
    private int width;
    private int height;

    private OnSeekChangeListener seekListener;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.isSupport(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 4099, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 4099, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            width = MeasureSpec.getSize(widthMeasureSpec);
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (PatchProxy.isSupport(new Object[]{new Byte(changed ? (byte) 1 : (byte) 0), new Integer(left), new Integer(top), new Integer(right), new Integer(bottom)}, this, changeQuickRedirect, false, 4100, new Class[]{Boolean.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(changed ? (byte) 1 : (byte) 0), new Integer(left), new Integer(top), new Integer(right), new Integer(bottom)}, this, changeQuickRedirect, false, 4100, new Class[]{Boolean.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    @Override
    public void onFinishInflate() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4101, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4101, new Class[0], Void.TYPE);
        } else {
            super.onFinishInflate();

            // Each lookup expects the child to exist: a layout without thumb_view_layout fails at
            // setBackgroundResource, and one without foreground_stub fails at setPressed.
            thumbViewLayout = findViewById(R.id.thumb_view_layout);
            thumbViewLayout.setBackgroundResource(R.drawable.video_cover_thumb_bg);
            thumbView = findViewById(R.id.thumb_view);
            backgroundView = findViewById(R.id.background_view);

            foregroundView = (AlphaImageView) findViewById(R.id.foreground_stub);
            // Pressed state is set once and not cleared in this class, so the white overlay from
            // AlphaImageView stays on.
            foregroundView.setPressed(true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (PatchProxy.isSupport(new Object[]{ev}, this, changeQuickRedirect, false, 4102, new Class[]{MotionEvent.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{ev}, this, changeQuickRedirect, false, 4102, new Class[]{MotionEvent.class}, Boolean.TYPE)).booleanValue();
        } else {
            // True takes the whole gesture away from the children, so only this layout's
            // onTouchEvent moves the thumb.
            return this.touchEnabled && isEnabled();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 4103, new Class[]{MotionEvent.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{event}, this, changeQuickRedirect, false, 4103, new Class[]{MotionEvent.class}, Boolean.TYPE)).booleanValue();
        } else if (touchEnabled && isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_MOVE:
                    seekTo(event);
                    break;
            }
            // Returning true also for other actions such as cancel keeps the gesture here; true on
            // down is what makes the later move and up events arrive.
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 4104, new Class[]{MotionEvent.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{event}, this, changeQuickRedirect, false, 4104, new Class[]{MotionEvent.class}, Boolean.TYPE)).booleanValue();
        } else {
            ViewParent parent = getParent();
            if (parent != null) {
                // Sent for every event, even while touch is disabled, so a scrolling parent cannot
                // take over the drag.
                parent.requestDisallowInterceptTouchEvent(true);
            }

            return super.dispatchTouchEvent(event);
        }
    }

    private void seekTo(MotionEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 4105, new Class[]{MotionEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, changeQuickRedirect, false, 4105, new Class[]{MotionEvent.class}, Void.TYPE);
        } else {
            // Centres the thumb under the finger and clamps it to the track. Example: width 300
            // and thumb width 60 give a track of 240; touch x 100 puts the thumb at 70 and the
            // value at 70 / 240, about 0.29, while x 10 clamps to 0 and x 295 clamps to 240,
            // giving 1.
            int thumbViewLayoutWidth = thumbViewLayout.getMeasuredWidth();
            float tableLayoutX = event.getX() - thumbViewLayoutWidth / 2f;
            if(tableLayoutX < 0){
                thumbViewLayout.setX(0f);
            }else if(tableLayoutX > (width - thumbViewLayoutWidth)){
                thumbViewLayout.setX(width - thumbViewLayoutWidth);
            }else {
                thumbViewLayout.setX(tableLayoutX);
            }

            // position of the thumb as a fraction of the track
            float value = thumbViewLayout.getX() / (width - thumbViewLayoutWidth);

            // The listener is optional; with none set, the thumb still moves.
            if (null != seekListener) {
                seekListener.onSeekChanged(event, value);
            }
        }
    }

    /**
     * Replaces any earlier listener; null stops notifications.
     */
    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.seekListener = listener;
    }

    /**
     * Both getters return null until onFinishInflate has run.
     */
    public View getBackgroundView() {
        return backgroundView;
    }

    public View getThumbView() {
        return thumbView;
    }

    /**
     * Called for each down, move and up handled while touch is enabled; value runs from 0 at the
     * left end to 1 at the right.
     */
    public interface OnSeekChangeListener {
        void onSeekChanged(MotionEvent event, float value);
    }
}
