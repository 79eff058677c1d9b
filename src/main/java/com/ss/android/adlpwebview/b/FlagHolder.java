/*
 * Groups two package-private boolean flags, reused and cached, in a nested Options class.
 */
package com.ss.android.adlpwebview.b;

public class FlagHolder {

    public static class Options {
        boolean reused;
        boolean cached;
    }
}
