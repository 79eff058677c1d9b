// Stand-in for the Skeleton library (ethanhua/Skeleton, published on JCenter only, not served by any registry):
// the view skeleton screen and its builder, under the renamed names the tree calls.
package com.ethanhua.skeleton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class h {
    private final View view;
    private final View placeholder;

    h(a builder) {
        view = builder.view;
        placeholder = LayoutInflater.from(view.getContext()).inflate(builder.layoutRes, null, false);
        if (builder.color != 0) {
            placeholder.setBackgroundResource(builder.color);
        }
    }

    /** Shows the placeholder layout in the view's place. */
    void show() {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent == null || placeholder.getParent() != null) {
            return;
        }
        int index = parent.indexOfChild(view);
        parent.addView(placeholder, index, view.getLayoutParams());
        view.setVisibility(View.GONE);
    }

    /** Hides the placeholder: the view is shown again. */
    public void b() {
        ViewGroup parent = (ViewGroup) placeholder.getParent();
        if (parent != null) {
            parent.removeView(placeholder);
        }
        view.setVisibility(View.VISIBLE);
    }

    public static class a {
        private final View view;
        private int layoutRes;
        private int color;
        private boolean shimmer = true;
        private int angle = 20;
        private int duration = 1000;

        a(View view) {
            this.view = view;
        }

        /** Whether the placeholder shimmers (kept; it is drawn still). */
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
        public a c(int duration) {
            this.duration = duration;
            return this;
        }

        /** The placeholder's colour resource, its background. */
        public a b(int colorRes) {
            color = colorRes;
            return this;
        }

        /** The placeholder layout. */
        public a a(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        /** Builds the skeleton and shows it. */
        public h a() {
            h screen = new h(this);
            screen.show();
            return screen;
        }
    }
}
