package com.ss.android.update;

/**
 * Stand-in for the vendor update SDK's custom update dialog (not served by any registry), under
 * the renamed name its callers use.
 */
public interface l {
    boolean a();

    void N_();

    void a(boolean forceUpdate);
}
