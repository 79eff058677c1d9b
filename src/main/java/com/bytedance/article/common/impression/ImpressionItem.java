package com.bytedance.article.common.impression;

import org.json.JSONObject;

/**
 * One thing on screen whose impressions are recorded: its id and type, its extras and the thresholds
 * (visible share, visible time, valid time) an impression must reach.
 */
public interface ImpressionItem {

    String getImpressionId();

    int getImpressionType();

    JSONObject getImpressionExtras();

    long getMinValidDuration();

    long getMinViewablityDuration();

    float getMinViewabilityPercentage();
}
