package me.everything.a.a.a.a;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the over-scroll decor library's RecyclerView adapter (not served by any registry):
 * tells whether the list is at its start or end.
 */
public class d {
    private final RecyclerView recyclerView;

    public d(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public View getView() {
        return recyclerView;
    }

    public boolean isInAbsoluteStart() {
        return !recyclerView.canScrollVertically(-1);
    }

    public boolean isInAbsoluteEnd() {
        return !recyclerView.canScrollVertically(1);
    }
}
