package com.bytedance.article.common.impression;

import org.json.JSONObject;

/**
 * A list whose item impressions are packed and reported together.
 */
public interface ImpressionGroup {

    int getListType();

    String getKeyName();

    JSONObject getExtra();
}
