package me.everything.a.a.a.a;

import android.view.View;

/**
 * Stand-in for the over-scroll decor library's view adapter interface (not served by any
 * registry), under the renamed names its callers use: c() the view that moves, b() whether it is
 * at its start (a drag toward the start may over-scroll), a() whether it is at its end.
 */
public interface c {
    View c();

    boolean a();

    boolean b();
}
