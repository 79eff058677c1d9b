/*
 * Contract for following or unfollowing a circle by numeric id, with results reported through
 * FollowListener; isFollowed instead takes a String id.
 */
package com.garnomex.commonbiz.service.circle;

public interface CircleFollowManager {

    void follow(long circleId, FollowListener listener);
    void unfollow(long circleId, FollowListener listener);
    boolean isFollowed(String circleId);
    boolean isAvailable();

    interface FollowListener {
        void onFollowSuccess();
        void onFollowFailure();
    }
}
