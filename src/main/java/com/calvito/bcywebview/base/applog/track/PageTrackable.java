package com.calvito.bcywebview.base.applog.track;

import java.util.Map;

/**
 * A page that adds its own parameters (the older chart page's chart type and cycle) to the events it tracks.
 */
public interface PageTrackable {
    Map<String, String> getTrackParams();
}
