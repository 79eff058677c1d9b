package com.calvito.bcywebview.api;

/**
 * The older tag screen's gask tag path, read from its member's name, in the form of the tree's other path holders
 * (no leading slash; the caller puts "api/" before it).
 */
public class GaskApi {
    public static String getRecommendTagsPath() {
        return "gask/getRecommendTags";
    }
}
