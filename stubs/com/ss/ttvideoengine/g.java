/*
 * Stand-in for the vendor video engine's older renamed seek listener (not rebuilt): told whether a seek completed.
 */
package com.ss.ttvideoengine;

public interface g {
    void a(boolean success);
}
