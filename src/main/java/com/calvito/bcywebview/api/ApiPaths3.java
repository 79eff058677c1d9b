package com.calvito.bcywebview.api;

/**
 * Paths of the older home-timeline switches screen, relative to the legacy "api/" base; read from each member's
 * name, in the form of the tree's other path holders.
 */
public class ApiPaths3 {
    public static String timelineSettingPath() {
        return "setting/timelineSetting";
    }

    public static String updateSwitchPath() {
        return "setting/updateSwitch";
    }
}
