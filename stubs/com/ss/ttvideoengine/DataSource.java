/*
 * Stand-in for the vendor video engine (TTVideoEngine, not rebuilt): gives the URL the engine
 * asks a video's play information from.
 */
package com.ss.ttvideoengine;

import java.util.Map;

public interface DataSource {
    String apiForFetcher(Map<String, String> params, int apiVersion);
}
