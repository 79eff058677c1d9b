package me.everything.a.a.a.a;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the over-scroll decor library's RecyclerView adapter (not served by any registry):
 * tells whether the list is at its start (b) or end (a).
 */
public class d implements c {
    private final RecyclerView recyclerView;

    public d(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public View c() {
        return recyclerView;
    }

    @Override
    public boolean b() {
        return !recyclerView.canScrollVertically(-1);
    }

    @Override
    public boolean a() {
        return !recyclerView.canScrollVertically(1);
    }
}
