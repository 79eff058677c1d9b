/*
 * Shows a list of game entries fetched from the server in a ListView, with an action-bar title
 * taken from the same response. onCreate inflates the layout, sets up the action bar helper and
 * list view, then sends one POST request through the shared Volley queue. The response listener
 * parses data.title and data.content into GameItem objects, replaces the items list and builds a
 * new adapter over it. Both views must exist before loadData runs, because the callback that fills
 * the screen uses them.
 */
package com.calvito.bcywebview.biz.play;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.ApiConfig;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.RequestQueueHolder;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.calvito.rn.router.schema.RnPageBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.garnomex.biz.user.game.GameListAdapter;
import com.garnomex.commonbiz.model.GameItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PlayActivity extends BaseActivity {
    private ListView listView;
    /**
     * Each parsed response replaces this list rather than appending to it, and showList wraps
     * whatever list is current in a fresh adapter.
     */
    private List<GameItem> items = new ArrayList<>();
    private String title;
    private ActionBarHelper actionBarHelper;
    private View actionBarView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_teaminfo);
        initActionBar();
        initViews();
        // loadData runs last because its callback calls showList, which uses listView and
        // actionBarHelper; those are null until the two init calls above have run.
        loadData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logged in onStart rather than onCreate, so enter_game is logged again each time the
        // activity comes back to the foreground.
        AppLogger.logEmptyEvent("enter_game");
    }

    protected void initActionBar() {
        actionBarView = findViewById(R.id.base_action_bar);
        actionBarHelper = new ActionBarHelper(this,actionBarView);
    }


    protected void initViews() {
        listView = (ListView) findViewById(R.id.listView);
    }

    private void showList() {
        GameListAdapter adapter = new GameListAdapter(items, this);
        listView.setAdapter(adapter);
        if (!TextUtils.isEmpty(title)) {
            actionBarHelper.setTitle((CharSequence) title);
        }
    }

    // Builds an entry that opens the RN page for the given promo url
    private GameItem createDefaultItem() {
        RnPageBuilder builder = new RnPageBuilder("sslocal", "bcy", "activity-rn_benminghuajuan");
        builder.setUrl("https://promo.app.example/promo/bmwjdtz/");
        // The item's link is the whole built schema string, so the page name and url travel
        // together in that one string.
        String s = builder.build().toString();
        GameItem item = new GameItem();
        item.setLink(s);
        item.setName("本命画卷");
        return item;
    }

    protected void loadData() {
        String url = "https://api.app.example/api/" + ApiConfig.getPlayListPath();
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The body is parsed only when ResponseChecker.check accepts it.
                    if (ResponseChecker.check(response,PlayActivity.this)) {
                        Gson gson = new Gson();
                        JSONObject object = new JSONObject(response);
                        JSONObject dataObj = object.getJSONObject("data");
                        // Only a data object that has a title updates the screen; without one,
                        // items and the list stay as they were. A missing content array or
                        // malformed JSON throws, is caught below, and also leaves the previous
                        // state.
                        if (dataObj.has("title")) {
                            title = dataObj.getString("title");
                            items = gson.fromJson(dataObj.getJSONArray("content").toString(), new TypeToken<List<GameItem>>() {}.getType());
                            showList();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        };
        // Sent as POST with no parameter map, on the queue that RequestQueueHolder keeps for this
        // context.
        ApiRequest request = new ApiRequest(Request.Method.POST, url, null, listener, errorListener);
        RequestQueueHolder.getRequestQueue(this).add(request);
    }
}
