/*
 * Wraps a RecyclerView.ViewHolder for the event bus. When the item view's context is a
 * LifecycleOwner, it keeps the holder directly and calls c() on that owner's ON_DESTROY; otherwise
 * it delegates to an h built from the holder.
 */
package com.garnomex.lib.base.eventbus;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.c.e;
import org.greenrobot.eventbus.c.h;

public class ViewHolderRef extends org.greenrobot.eventbus.c.a_2 {
    private RecyclerView.ViewHolder viewHolder;
    /**
     * Assigned only in the branch where the context is not a LifecycleOwner, so exactly one of
     * viewHolder and fallbackRef is set.
     */
    private e fallbackRef;

    ViewHolderRef(RecyclerView.ViewHolder viewHolder) {
        Context context = null;
        if (viewHolder.itemView != null) {
            context = viewHolder.itemView.getContext();
        }
        if (context instanceof LifecycleOwner) {
            this.viewHolder = viewHolder;
            LifecycleOwner owner = (LifecycleOwner) context;
            owner.getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void onLifecycleEvent() {
                    owner.getLifecycle().removeObserver(this);
                    // Release this reference together with the hosting owner
                    c();
                }
            });
        } else {
            fallbackRef = new h(viewHolder);
        }
    }

    @Override
    public Object a() {
        if (viewHolder != null) {
            return viewHolder;
        }
        // Reached only in the fallback branch, where fallbackRef is always set.
        return fallbackRef.a();
    }

    @Override
    public void b() {
        super.b();
        // Only the fallback branch has a delegate that needs the same call passed on.
        if (fallbackRef != null) {
            fallbackRef.b();
        }
    }
}
