package com.garnomex.commonbiz.model;

import java.io.Serializable;

/**
 * The reader's night mode: on or off, the hours it covers ("22:00" to "8:00") and whether it was switched on by hand.
 */
public class NightMode implements Serializable {
    public boolean is_open;
    private String start_time;
    private String end_time;
    private boolean manualOpen;

    public boolean is_open() {
        return is_open;
    }

    public void setIs_open(boolean is_open) {
        this.is_open = is_open;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public boolean isManualOpen() {
        return manualOpen;
    }

    public void setManualOpen(boolean manualOpen) {
        this.manualOpen = manualOpen;
    }
}
