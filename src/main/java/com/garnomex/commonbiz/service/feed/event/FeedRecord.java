/*
 * A plain holder with public fields that pairs a numeric feed id with a title.
 */
package com.garnomex.commonbiz.service.feed.event;

public class FeedRecord {
    public long feedId;

    public String title;
}
