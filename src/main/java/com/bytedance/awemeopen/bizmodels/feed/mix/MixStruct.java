/*
 * Holds a collection an item belongs to as Gson reads it: its id and name, a Statis holder with
 * episode numbers and a Status holder with the collect state. The two nested holders have getters
 * only, so their values come from deserialization.
 */
package com.bytedance.awemeopen.bizmodels.feed.mix;

import com.google.gson.annotations.SerializedName;

/**
 * A collection (mix) an item belongs to.
 */
public class MixStruct {
    @SerializedName("mix_id")
    private String mixId;

    @SerializedName("mix_name")
    private String mixName;

    @SerializedName("statis")
    private Statis statis;

    @SerializedName("status")
    private Status status;

    public String getMixId() {
        return mixId;
    }

    public void setMixId(String mixId) {
        this.mixId = mixId;
    }

    public String getMixName() {
        return mixName;
    }

    public void setMixName(String mixName) {
        this.mixName = mixName;
    }

    public Statis getStatis() {
        return statis;
    }

    public void setStatis(Statis statis) {
        this.statis = statis;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * The episode numbers are ints that stay 0 when their keys are absent, so a 0 cannot be told
     * apart from a missing value.
     */
    public static class Statis {
        @SerializedName("updated_to_episode")
        private int updatedToEpisode;

        @SerializedName("current_episode")
        private int currentEpisode;

        public int getUpdatedToEpisode() {
            return updatedToEpisode;
        }

        public int getCurrentEpisode() {
            return currentEpisode;
        }
    }

    public static class Status {
        /**
         * isCollected is an int read from is_collected, not a boolean.
         */
        @SerializedName("is_collected")
        private int isCollected;

        public int getIsCollected() {
            return isCollected;
        }
    }
}
