package com.calvito.bcywebview.api;

/**
 * The older reward screens' paths, read from each member's name, in the form of the tree's other
 * path holders (no leading slash; the callers put the host and "api/" before them).
 */
public class RewardApi {
    public static String getSettings() {
        return "reward/getSettings";
    }

    public static String setIntro() {
        return "reward/setIntro";
    }

    /** The rewards received (the older MyRewardActivity's list). */
    public static String getRewardList() {
        return "reward/getRewardList";
    }

    public static String setPaymentStatus() {
        return "reward/setPaymentStatus";
    }
}
