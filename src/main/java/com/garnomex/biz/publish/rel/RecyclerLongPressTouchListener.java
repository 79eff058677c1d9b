/*
 * Detects long presses on RecyclerView items without consuming touches. Every event the
 * RecyclerView offers is fed into a gesture detector. When that detector reports a long press, the
 * child view under the press point is mapped to its ViewHolder and passed to the listener. Because
 * interception always answers false, scrolling and child clicks keep working as before. The
 * listener must be added to the same RecyclerView that is passed to the constructor, since
 * hit-testing uses that stored view.
 */
package com.garnomex.biz.publish.rel;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * 动态监听recyclerView上的的长按事件
 */
public class RecyclerLongPressTouchListener implements RecyclerView.OnItemTouchListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Used to hit-test the press point and resolve the ViewHolder, so it has to be the view this
     * listener is attached to.
     */
    private RecyclerView recyclerView;
    private ItemLongClickListener listener;
    private GestureDetectorCompat gestureDetector;

    public RecyclerLongPressTouchListener(RecyclerView recyclerView, ItemLongClickListener listener) {
        this.recyclerView = recyclerView;
        this.listener = listener;
        gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onLongPress(MotionEvent e) {
                if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 11212).isSupported) {
                    return;
                }

                // A long press over empty space or padding finds no child, and the listener is not
                // called.
                View child = RecyclerLongPressTouchListener.this.recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    RecyclerView.ViewHolder viewHolder = RecyclerLongPressTouchListener.this.recyclerView.getChildViewHolder(child);
                    RecyclerLongPressTouchListener.this.listener.onItemLongClick(viewHolder);
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{recyclerView, motionEvent}, this, changeQuickRedirect, false, 11214);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }

        // The event is fed to the detector, but false is returned so the gesture stays with the
        // RecyclerView and its children. As a result, onTouchEvent below is normally not reached
        // for this listener.
        gestureDetector.onTouchEvent(motionEvent);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        if (PatchProxy.proxy(new Object[]{recyclerView, motionEvent}, this, changeQuickRedirect, false, 11213).isSupported) {
            return;
        }

        // RecyclerView calls this only after an intercept returned true, which here can happen
        // only when the proxy supplies the result.
        gestureDetector.onTouchEvent(motionEvent);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }

    public interface ItemLongClickListener {
        void onItemLongClick(RecyclerView.ViewHolder viewHolder);
    }
}
