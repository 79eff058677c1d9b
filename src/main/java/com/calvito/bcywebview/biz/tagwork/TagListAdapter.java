package com.calvito.bcywebview.biz.tagwork;

import android.content.Context;

import de.greenrobot.daoexample.model.TagInfo;

import java.util.List;
import java.util.Map;

/**
 * The hot tag groups of the tag manager: the onboarding's tag list, whose changed tags (tag id to "follow" or
 * "unfollow") the screen's save sends.
 */
public class TagListAdapter extends com.calvito.bcywebview.biz.apprecommend.TagListAdapter {

    public TagListAdapter(Context context, List<TagInfo> groups) {
        super(context, groups);
    }

    public Map<String, String> getSelectedTags() {
        return getStatusMap();
    }
}
