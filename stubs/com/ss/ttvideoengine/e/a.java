/*
 * Stand-in for the vendor video engine's older renamed error (not rebuilt): its code and description (d).
 */
package com.ss.ttvideoengine.e;

public class a {
    public final int b;
    public final String d;

    public a(int code, String description) {
        this.b = code;
        this.d = description;
    }
}
