package com.ss.android.ugc.aweme.simreporter.metrics;

/**
 * The player's metrics attached to a stop report. Its callers only pass it along, so it carries
 * nothing of its own.
 */
public class MetricsInfo {
}
