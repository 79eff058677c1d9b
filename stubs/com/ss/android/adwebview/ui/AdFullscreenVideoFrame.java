/*
 * Stand-in for the ad web view SDK's full-screen video frame (not served by any registry): a frame
 * that holds the page's full-screen view and tells its listener when back is pressed in it.
 */
package com.ss.android.adwebview.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

public class AdFullscreenVideoFrame extends FrameLayout {
    public interface Listener {
        void onExit();
    }

    private Listener listener;

    public AdFullscreenVideoFrame(Context context) {
        super(context);
    }

    public AdFullscreenVideoFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && listener != null) {
            listener.onExit();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
