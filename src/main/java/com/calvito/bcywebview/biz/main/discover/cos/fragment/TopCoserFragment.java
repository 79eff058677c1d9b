/*
 * Shows a list of creator names backed by a field list and fetches them with one POST carrying the
 * user's token and, when given, a channel type. lazyLoad guards the fetch so it runs at most once
 * per fragment instance and only after the view exists. The answer is checked, parsed with Gson
 * and written into the names the adapter shows.
 */
package com.calvito.bcywebview.biz.main.discover.cos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.ApiEndpoints3;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.base.model.DiscoverItem;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.ActiveUser;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel's top creators (the tree's ActiveUser), one name a row; "valueone" names the channel (13 illust, 14
 * novel, none for cos); loads at once when "valuethree" says it is the page shown first, else when chosen.
 */
public class TopCoserFragment extends Fragment implements DiscoverItem {
    /**
     * Held as a field, so the names survive a rebuilt view: the new adapter made in onCreateView
     * shows them without a new request.
     */
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * Set before the request goes out and never reset, so lazyLoad does not ask again after a
     * failed or empty answer.
     */
    private boolean loaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = (ListView) inflater.inflate(R.layout.fragment_top_coser, container, false);
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names);
        list.setAdapter(adapter);
        if (getArguments() != null && getArguments().getBoolean("valuethree")) {
            lazyLoad();
        }
        return list;
    }

    public void lazyLoad() {
        // Before onCreateView there is no adapter, so the call does nothing and leaves loaded
        // false; a later call once the view exists still loads.
        if (!loaded && adapter != null) {
            loaded = true;
            initData();
        }
    }

    public void initData() {
        List<HttpParam> params = new ArrayList<>();
        params.add(new HttpParam("token", UserManager.getCurrentUser(getContext()).getToken()));
        // Without valueone no type parameter is sent at all.
        if (getArguments() != null && getArguments().containsKey("valueone")) {
            params.add(new HttpParam("type", String.valueOf(getArguments().getInt("valueone"))));
        }
        String url = "https://api.service.example/api/" + ApiEndpoints3.getTopCoserPath();
        RequestQueueProvider.getRequestQueue(getContext()).add(new HttpRequest(Request.Method.POST, url,
                HttpUtils.toParamMap(params), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Answers that arrive after the fragment has left are dropped.
                        if (isAdded() && ResponseChecker.check(response, getContext())) {
                            List<ActiveUser> users = new Gson().fromJson(response.optString("data"),
                                    new TypeToken<List<ActiveUser>>() {
                                    }.getType());
                            // The earlier names are replaced, not added to, and a null list from
                            // Gson clears the rows.
                            names.clear();
                            for (ActiveUser user : users != null ? users : new ArrayList<ActiveUser>()) {
                                names.add(user.getUname());
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, null));
    }
}
