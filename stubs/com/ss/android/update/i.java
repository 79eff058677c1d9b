package com.ss.android.update;

/**
 * Stand-in for the vendor update SDK's default update dialog (not served by any registry), under
 * the renamed name its callers use.
 */
public interface i {
    void a(int scene);

    boolean a();
}
