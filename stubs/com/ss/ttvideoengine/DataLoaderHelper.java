/*
 * Stand-in for the vendor video engine's data loader (not rebuilt): the progress reports it hands
 * its listener. This loader fetches nothing, so none is ever made.
 */
package com.ss.ttvideoengine;

public class DataLoaderHelper {

    public static class DataLoaderTaskLoadProgress {
    }

    public static class DataLoaderTaskProgressInfo {
    }
}
