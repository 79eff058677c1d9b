/*
 * Mutable record of one viewed object and its on-screen time; StaySummary sets position and merges
 * stayTime.
 */
package com.garnomex.lib.base.track.stay;

import com.garnomex.lib.base.track.entity.LogParams;

public class StayItem {
    public String id;
    public String type;
    public int position;
    public long stayTime;
    public LogParams params;
}
