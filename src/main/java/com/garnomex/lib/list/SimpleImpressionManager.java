/*
 * Impression manager built with Integer.MAX_VALUE as its base constructor argument that packs no
 * group data: packGroup returns null for every group.
 */
package com.garnomex.lib.list;

import com.bytedance.article.common.impression.ImpressionGroup;
import com.bytedance.article.common.impression.ImpressionManager;

import org.json.JSONArray;

public class SimpleImpressionManager extends ImpressionManager {

    public SimpleImpressionManager() {
        super(Integer.MAX_VALUE);
    }

    @Override
    public Object packGroup(ImpressionGroup impressionGroup, JSONArray jsonArray) {
        return null;
    }
}
