// Stand-in for the Skeleton library (ethanhua/Skeleton, published on JCenter only, not served by any registry):
// the list skeleton screen and its builder, under the renamed names the tree calls.
package com.ethanhua.skeleton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class b {
    private final RecyclerView recyclerView;
    private final RecyclerView.Adapter actualAdapter;
    private final RecyclerView.Adapter skeletonAdapter;

    b(a builder) {
        recyclerView = builder.recyclerView;
        actualAdapter = builder.actualAdapter;
        skeletonAdapter = new Placeholders(builder.layoutRes, builder.count, builder.color);
    }

    /** Shows the placeholder rows in the list. */
    public void a() {
        recyclerView.setAdapter(skeletonAdapter);
    }

    /** Hides the placeholder rows: the list gets its own adapter back. */
    public void b() {
        if (recyclerView.getAdapter() == skeletonAdapter) {
            recyclerView.setAdapter(actualAdapter);
        }
    }

    public static class a {
        private final RecyclerView recyclerView;
        private RecyclerView.Adapter actualAdapter;
        private int layoutRes;
        private int count = 10;
        private int color;
        private boolean shimmer = true;
        private int angle = 20;
        private int duration = 1000;

        a(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            this.actualAdapter = recyclerView.getAdapter();
        }

        /** The list's own adapter, given back when the skeleton hides. */
        public a a(RecyclerView.Adapter adapter) {
            actualAdapter = adapter;
            return this;
        }

        /** Whether the placeholders shimmer (kept; they are drawn still). */
        public a a(boolean shimmer) {
            this.shimmer = shimmer;
            return this;
        }

        /** The shimmer's angle in degrees (kept). */
        public a d(int angle) {
            this.angle = angle;
            return this;
        }

        /** The shimmer's duration in ms (kept). */
        public a b(int duration) {
            this.duration = duration;
            return this;
        }

        /** The placeholders' colour resource, their background. */
        public a c(int colorRes) {
            color = colorRes;
            return this;
        }

        /** The layout of one placeholder row. */
        public a e(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        /** Builds the skeleton and shows it. */
        public b a() {
            b screen = new b(this);
            screen.a();
            return screen;
        }
    }

    private static class Placeholders extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int layoutRes;
        private final int count;
        private final int colorRes;

        Placeholders(int layoutRes, int count, int colorRes) {
            this.layoutRes = layoutRes;
            this.count = count;
            this.colorRes = colorRes;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
            if (colorRes != 0) {
                view.setBackgroundResource(colorRes);
            }
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}
