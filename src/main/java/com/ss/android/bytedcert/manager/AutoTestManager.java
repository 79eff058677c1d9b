package com.ss.android.bytedcert.manager;

import android.util.Log;

/**
 * Automated-test mode of the certification flow: when on, fixed image paths stand for the
 * pictures a person would take. Off unless a test turns it on.
 */
public class AutoTestManager {
    private static final AutoTestManager instance = new AutoTestManager();

    private boolean autoTest;
    private String frontImagePath;
    private String backImagePath;

    public static AutoTestManager getInstance() {
        return instance;
    }

    public static void outputLog(String log) {
        Log.d("AutoTestManager", log);
    }

    public boolean isAutoTest() {
        return autoTest;
    }

    public void setAutoTest(boolean autoTest, String frontImagePath, String backImagePath) {
        this.autoTest = autoTest;
        this.frontImagePath = frontImagePath;
        this.backImagePath = backImagePath;
    }

    public String getFrontImagePath() {
        return frontImagePath;
    }

    public String getBackImagePath() {
        return backImagePath;
    }
}
