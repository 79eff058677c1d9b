package com.garnomex.biz.circle.review.event;

/**
 * Posted on EventBus when a circle admin application changes (e.g. it is given up on the review screen), so the
 * user's circle list reloads.
 */
public class CircleReviewEvent {
}
