/*
 * Contract for two requests: one keyed by circle and post ids, one by circle id.
 */
package com.garnomex.biz.circle.announce.request;

public interface AnnounceLoader {
    void fetchAnnounce(long cid, long postId);

    void fetchAnnounceById(String circleId);
}
