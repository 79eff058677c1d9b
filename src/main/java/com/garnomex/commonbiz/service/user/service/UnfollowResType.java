package com.garnomex.commonbiz.service.user.service;

/** Outcome of an unfollow request: whether the other user still follows us. */
public enum UnfollowResType {
    UNFOLLOW_SUCC,
    UNFOLLOW_SUCC_FOLLOW_BACK,
    UNFOLLOW_SUCC_FOLLOW
}
