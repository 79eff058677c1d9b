package com.calvito.bcywebview.api;

/**
 * The older tag screen's item-set tag path, read from its member's name, in the form of ApiUrls' getHotTagPath (no
 * leading slash; the caller puts "api/" before it).
 */
public class ApiHost {
    public static String getRecommendTagsPath() {
        return "recommend/getRecommendTags";
    }
}
