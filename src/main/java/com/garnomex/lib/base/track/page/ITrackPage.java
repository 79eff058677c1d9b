package com.garnomex.lib.base.track.page;

import com.garnomex.lib.base.track.PageInfo;

import org.json.JSONObject;

/** A page that names itself to the logs: its page info (name, branch and params). */
public interface ITrackPage {
    PageInfo getPageInfo();

    String getPageName();

    JSONObject getPageParams();
}
