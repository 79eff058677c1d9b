package com.calvito.bcywebview.config;

/**
 * The older daily-hot screen's path, read from the member's name, relative to the legacy "api/" base (the caller
 * puts the host and "api/" before it).
 */
public class ApiConfig2 {
    public static String dailyHotPath() {
        return "daily/dailyHot";
    }
}
