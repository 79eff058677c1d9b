package com.garnomex.comic.widget;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Fast drag thumbs for a comic list: the RecyclerView library's own fast scroller (its drawables,
 * thickness, minimum range and margin), which can be switched off and on and tells whether a thumb
 * is being dragged.
 */
public class FastDragHelper {

    private final RecyclerView recyclerView;
    private final RecyclerView.ItemDecoration scroller;
    private boolean active = true;

    public FastDragHelper(RecyclerView recyclerView, StateListDrawable verticalThumb, Drawable verticalTrack,
                          StateListDrawable horizontalThumb, Drawable horizontalTrack,
                          int thickness, int minimumRange, int margin) {
        this.recyclerView = recyclerView;
        try {
            Class<?> cls = Class.forName("androidx.recyclerview.widget.FastScroller");
            Constructor<?> constructor = cls.getDeclaredConstructor(RecyclerView.class, StateListDrawable.class,
                    Drawable.class, StateListDrawable.class, Drawable.class, int.class, int.class, int.class);
            constructor.setAccessible(true);
            // The scroller attaches itself to the list as a decoration, touch and scroll listener.
            scroller = (RecyclerView.ItemDecoration) constructor.newInstance(recyclerView, verticalThumb,
                    verticalTrack, horizontalThumb, horizontalTrack, thickness, minimumRange, margin);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("fast scroller unavailable", e);
        }
    }

    public void setActive(boolean active) {
        if (this.active == active) {
            return;
        }
        this.active = active;
        if (active) {
            recyclerView.addItemDecoration(scroller);
            recyclerView.addOnItemTouchListener((RecyclerView.OnItemTouchListener) scroller);
        } else {
            recyclerView.removeItemDecoration(scroller);
            recyclerView.removeOnItemTouchListener((RecyclerView.OnItemTouchListener) scroller);
        }
    }

    public void stop() {
        setActive(false);
    }

    public boolean isDragging() {
        try {
            Method method = scroller.getClass().getDeclaredMethod("isDragging");
            method.setAccessible(true);
            return active && (Boolean) method.invoke(scroller);
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }
}
