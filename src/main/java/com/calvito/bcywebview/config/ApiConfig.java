package com.calvito.bcywebview.config;

/**
 * The older tag step's path, read from its member's name in the form of the tree's other path holders, relative to
 * the legacy "api/" base (the caller puts the host and "api/" before it).
 */
public class ApiConfig {
    public static String submitContentPath() {
        return "submit/submitContent";
    }
}
