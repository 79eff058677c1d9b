package com.calvito.bcywebview.biz.share;

import android.content.Context;

import com.garnomex.commonbiz.share.platforms.SharePlatforms;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.Map;

/**
 * Picks a platform's share text: the older screens give their text as a JSON array of three lines, the first with
 * the link (Weibo), the second a description (QQ, Qzone, WeChat), the third a one-line title (WeChat moments). A
 * text that is no such array is shared as it is.
 */
public class ShareContentBuilder {

    public ShareContentBuilder(Context context) {
    }

    public Map<String, String> build(Map<String, String> params, SharePlatforms.Plat platform) {
        Map<String, String> result = new HashMap<>(params);
        String content = params.get("content");
        try {
            JSONArray lines = new JSONArray(content);
            int index = platform == SharePlatforms.WEIBO ? 0 : platform == SharePlatforms.MOMENT ? 2 : 1;
            result.put("content", lines.optString(Math.min(index, lines.length() - 1)));
        } catch (Exception e) {
            result.put("content", content);
        }
        return result;
    }
}
