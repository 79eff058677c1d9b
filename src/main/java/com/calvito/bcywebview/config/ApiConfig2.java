package com.calvito.bcywebview.config;

/**
 * The older daily-hot screen's and daily tag editor's paths, each read from its member's name, relative to the legacy
 * "api/" base (the caller puts the host and "api/" before it).
 */
public class ApiConfig2 {
    public static String dailyHotPath() {
        return "daily/dailyHot";
    }

    public static String deleteTag() {
        return "tag/deleteTag";
    }

    public static String addTag() {
        return "tag/addTag";
    }
}
