package com.calvito.bcywebview.biz.apprecommend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.TagInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the tag groups of a hot-tags answer (its "data" rows); none when the answer holds none.
 */
public class ParseTagInfo {

    public List<TagInfo> parse(JSONObject response) {
        JSONArray data = response == null ? null : response.optJSONArray("data");
        if (data == null) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(data.toString(), new TypeToken<List<TagInfo>>() {
        }.getType());
    }
}
