// Stand-in for the SmartRefreshLayout 1.x library (JCenter only, not served by any registry): the refresh layout as
// callers and listeners see it, under the renamed member names the tree calls.
package com.scwang.smartrefresh.layout.a;

import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface j extends com.scwang.smartrefresh.layout.api.RefreshLayout {
    ViewGroup getLayout();

    RefreshState getState();

    /** Sets the refresh header. */
    j a(g header);

    /** Sets the load-more footer. */
    j a(f footer);

    /** Sets the refresh listener. */
    j a(com.scwang.smartrefresh.layout.f.d listener);

    /** Sets the load-more listener. */
    j a(com.scwang.smartrefresh.layout.f.b listener);

    /** Ends a refresh. */
    j a();

    /** Ends a refresh. */
    j k();

    /** Ends loading more. */
    j l();

    /** Ends loading more at once. */
    j c();

    /** Ends loading more, with its result. */
    j u(boolean success);

    /** Ends loading more: there is no more data. */
    j d();

    /** Ends loading more after a delay, with its result and whether more data remains. */
    j a(int delayed, boolean success, boolean noMoreData);

    /** Sets whether there is no more data. */
    j s(boolean noMoreData);

    /** Turns load more on or off. */
    j b(boolean enabled);

    /** Turns pull-to-refresh on or off. */
    j c(boolean enabled);

    /** Whether the content moves with the header. */
    j L(boolean enabled);

    /** The header's height in dp. */
    j d(float heightDp);

    /** How far past its height the header may be pulled, as a multiple of its height. */
    j h(float rate);

    /** Refreshes as if pulled. */
    boolean x_();

    /** Refreshes as if pulled: after delayed ms, opening over duration ms to rate times the header height. */
    boolean b(int delayed, int duration, float rate);

    /** Loads more as if pulled: after delayed ms, opening over duration ms to rate times the footer height. */
    boolean c(int delayed, int duration, float rate);
}
