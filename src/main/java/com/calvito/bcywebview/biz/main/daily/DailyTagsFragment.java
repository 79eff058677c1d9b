/*
 * Builds a grid whose adapter reads a list of tag names, then posts the channel type from its
 * arguments to the tags endpoint. On a checked answer it refills the names together with the
 * TagDetail list, which a tap reads by position to open the circle service's tag page. The request
 * is sent again each time the view is created.
 */
package com.calvito.bcywebview.biz.main.daily;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.ApiConfig3;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.commonbiz.service.circle.ICircleService;
import com.garnomex.lib.cmc.CMC;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the more-tags browser: the tags of its channel ("type": 0 cos, 1 drawing, 2 writing) by name, as
 * the tree's more-tags screen (DiscoverTagActivity) asks for them at tag/getTags; a tapped tag opens its tag page.
 */
public class DailyTagsFragment extends Fragment {
    /**
     * Kept in step with names: entry i here is the tag drawn in cell i, so both lists are cleared
     * and filled together.
     */
    private final List<TagDetail> tags = new ArrayList<>();
    private final List<String> names = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = (GridView) inflater.inflate(R.layout.fragment_daily_tags, container, false);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> CMC.getService(ICircleService.class)
                .goCircleTag(getContext(), tags.get(position).getTag_id(), tags.get(position).getTag_name()));
        List<HttpParam> params = new ArrayList<>();
        // getInt gives 0 when no type argument was set.
        params.add(new HttpParam("type", String.valueOf(getArguments().getInt("type"))));
        String url = "https://api.app.example/api/" + ApiConfig3.getTagsPath();
        RequestQueueProvider.getRequestQueue(getContext()).add(new HttpRequest(Request.Method.POST, url,
                HttpUtils.toParamMap(params), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The answer can arrive after the fragment has left its activity, and it
                        // is then dropped, since getContext would give null.
                        if (isAdded() && ResponseChecker.check(response, getContext())) {
                            // The data field is read as text and parsed by Gson; a null result, as
                            // for empty data, is treated below as an empty page.
                            List<TagDetail> page = new Gson().fromJson(response.optString("data"),
                                    new TypeToken<List<TagDetail>>() {
                                    }.getType());
                            tags.clear();
                            names.clear();
                            for (TagDetail tag : page != null ? page : new ArrayList<TagDetail>()) {
                                tags.add(tag);
                                names.add(tag.getTag_name());
                            }
                            // The adapter holds the names list itself, so refilling that list and
                            // notifying is enough to redraw the grid.
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, null));
        return grid;
    }
}
