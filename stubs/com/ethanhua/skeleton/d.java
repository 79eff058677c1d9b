// Stand-in for the Skeleton library (ethanhua/Skeleton, published on JCenter only, not served by any registry):
// the entry point, under the renamed name the tree calls. A list shows placeholder rows and a view is covered by a
// placeholder layout while the page loads.
package com.ethanhua.skeleton;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class d {
    /** A skeleton for a list: placeholder rows in place of its adapter until hidden. */
    public static b.a a(RecyclerView recyclerView) {
        return new b.a(recyclerView);
    }

    /** A skeleton for a view: a placeholder layout in its place until hidden. */
    public static h.a a(View view) {
        return new h.a(view);
    }
}
