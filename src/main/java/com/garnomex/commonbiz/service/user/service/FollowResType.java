package com.garnomex.commonbiz.service.user.service;

/** Outcome of a follow request. */
public enum FollowResType {
    FOLLOW_SUCC,
    FOLLOW_EACH_OTHER,
    ALREADY_FOLLOW
}
