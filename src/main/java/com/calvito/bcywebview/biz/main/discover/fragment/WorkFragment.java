/*
 * Builds a grid from one POST request for the first page of a channel's newest works. onCreateView
 * inflates the grid and sets the adapter from createAdapter. lazyLoad, called directly or through
 * loadData, runs load at most once per fragment instance, while refresh calls load again without
 * that guard. The answer's data string goes through show, which subclasses override to parse
 * another row type into their own list; after show the grid's adapter is told to redraw.
 */
package com.calvito.bcywebview.biz.main.discover.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.ApiEndpoints3;
import com.calvito.bcywebview.base.fragment.PageFragment;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.base.model.DiscoverItem;
import com.calvito.bcywebview.biz.main.discover.adapter.CardGridAdapter;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.Card;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel's newest works ("valueone": 11 cos, 21 illust) as a grid of cards; loads at once when "valuethree"
 * says it is the page shown first, else when its page is chosen.
 */
public class WorkFragment extends PageFragment implements DiscoverItem {
    /**
     * The list the card adapter draws from; show replaces or extends it, and load then notifies
     * the adapter.
     */
    private final List<Card> cards = new ArrayList<>();
    GridView grid;
    /**
     * Set once the first load is sent, so choosing the page again sends no second request; refresh
     * does not check it.
     */
    private boolean loaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        grid = (GridView) inflater.inflate(R.layout.fragment_discover_work, container, false);
        grid.setAdapter(createAdapter());
        // Only the page shown first loads here; the other pages wait until lazyLoad is called when
        // they are chosen.
        if (getArguments() != null && getArguments().getBoolean("valuethree")) {
            lazyLoad();
        }
        return grid;
    }

    /**
     * Subclasses override this to draw another row type; it runs inside onCreateView after grid is
     * inflated, so an override may use grid.
     */
    BaseAdapter createAdapter() {
        return new CardGridAdapter(getContext(), cards);
    }

    /** Shows a page of the answer's data (the first page replaces what is shown). */
    void show(String data, boolean first) {
        // Gson gives null for a null or empty string, hence the null check below.
        List<Card> page = new Gson().fromJson(data, new TypeToken<List<Card>>() {
        }.getType());
        // The list is cleared before the null check, so a first page that can't be read leaves the
        // grid empty.
        if (first) {
            cards.clear();
        }
        if (page != null) {
            cards.addAll(page);
        }
    }

    public void lazyLoad() {
        // grid is null before onCreateView, so a call made before the view exists does nothing and
        // leaves loaded false, and a later call can still load.
        if (!loaded && grid != null) {
            loaded = true;
            load();
        }
    }

    public void loadData() {
        lazyLoad();
    }

    @Override
    public void refresh() {
        load();
    }

    private void load() {
        List<HttpParam> params = new ArrayList<>();
        // Always asks for page 1 with the current user's token; type is the channel's "valueone",
        // e.g. 11 for cos, so the arguments bundle must be set.
        params.add(new HttpParam("token", UserManager.getCurrentUser(getContext()).getToken()));
        params.add(new HttpParam("type", String.valueOf(getArguments().getInt("valueone"))));
        params.add(new HttpParam("p", "1"));
        String url = "https://api.service.example/api/" + ApiEndpoints3.getNewWorkPath();
        RequestQueueProvider.getRequestQueue(getContext()).add(new HttpRequest(Request.Method.POST, url,
                HttpUtils.toParamMap(params), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // isAdded drops answers that arrive after the fragment has left its
                        // activity; ResponseChecker.check decides whether the answer counts. The
                        // answer is always page 1, so show replaces the rows.
                        if (isAdded() && ResponseChecker.check(response, getContext())) {
                            show(response.optString("data"), true);
                            ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
                        }
                    }
                }, null));
    }
}
