/*
 * A fixed-shape ImpressionItem that carries only a minimum viewability percentage and a minimum
 * viewable duration, both mutable through setters. The identifier, type, extras and minimum valid
 * duration are always null or zero.
 */
package com.bytedance.article.common.impression;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONObject;

public class SimpleImpressionItem implements ImpressionItem {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Returned by getMinViewabilityPercentage; stays 0 unless a constructor or setPercentage
     * supplies a value.
     */
    private float percentage = 0;
    /**
     * Returned by getMinViewablityDuration; stays 0 unless the two-argument constructor or
     * setDuration sets it.
     */
    private long duration = 0;

    public SimpleImpressionItem() {
    }

    public SimpleImpressionItem(final float percentage) {
        this.percentage = percentage;
    }

    public SimpleImpressionItem(final float percentage, final long duration) {
        this.percentage = percentage;
        this.duration = duration;
    }

    public void setPercentage(final float percentage) {
        this.percentage = percentage;
    }

    public void setDuration(final long duration) {
        this.duration = duration;
    }

    @Override
    public String getImpressionId() {
        return null;
    }

    @Override
    public int getImpressionType() {
        return 0;
    }

    @Override
    public long getMinValidDuration() {
        return 0;
    }

    @Override
    public long getMinViewablityDuration() {
        return duration;
    }

    @Override
    public float getMinViewabilityPercentage() {
        return percentage;
    }

    @Override
    public JSONObject getImpressionExtras() {
        return null;
    }

    @Override
    public String toString() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25027);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        // Prints the two values without labels; for example, percentage 0.5 and duration 1000
        // yield SimpleImpressionItem{0.5, 1000}.
        return "SimpleImpressionItem{" +
                percentage +
                ", " + duration +
                "}";
    }
}
