/*
 * Stand-in for the vendor video engine's older renamed play-URL source (not rebuilt, no registry serves it): asked for
 * the URL to play when the engine was given a video id.
 */
package com.ss.ttvideoengine;

import java.util.Map;

public interface b_2 {
    String a(Map map);
}
