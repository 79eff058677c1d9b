/*
 * An empty class with no fields or methods of its own.
 */
package com.garnomex.commonbiz.service.feed.event;

public class FeedMarker {
}
