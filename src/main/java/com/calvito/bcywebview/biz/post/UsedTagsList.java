package com.calvito.bcywebview.biz.post;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The tags a user used before, as the older info screens show them from the used-tags answer: the ones remembered on
 * the device first, then the server's, each once; tapping one hands it to the screen. A refused or unreadable answer
 * shows only the remembered ones.
 */
public final class UsedTagsList {

    public interface OnTagTap {
        void onTap(String tag);
    }

    private UsedTagsList() {
    }

    public static void show(Context context, String response, Collection<String> remembered, ViewGroup area, OnTagTap onTap) {
        Set<String> tags = new LinkedHashSet<>(remembered);
        try {
            if (ResponseChecker.check(response, context)) {
                List<String> used = new Gson().fromJson(new JSONObject(response).getString("data"),
                        new TypeToken<List<String>>() {
                        }.getType());
                tags.addAll(used);
            }
        } catch (Exception e) {
            // Only the remembered tags are shown.
        }
        area.removeAllViews();
        for (String tag : tags) {
            View view = View.inflate(context, R.layout.tag_blue_cancel, null);
            ((TextView) view.findViewById(R.id.single_tag_cancel)).setText(tag);
            view.setOnClickListener(v -> onTap.onTap(tag));
            area.addView(view);
        }
    }
}
