package com.calvito.bcywebview.config;

/** The older tag step's work lookup path, read from its member's name, relative to the legacy "api/" base. */
public class WorkApiConfig {
    public static String workInfoPath() {
        return "work/workInfo";
    }
}
