/*
 * Lets the user pick one entry (a tag, a work or a ptype) inside a circle and open its detail
 * feed. onCreate posts a request for the circle's filter list. The response is reduced to valid
 * entries, stored in circleItems and shown in a three-column grid whose first row is full width.
 * Each text change filters circleItems into filteredItems. The search key opens
 * CircleFiltrateDetailActivity for the top match and logs the choice. The request callbacks use
 * loadingHelper and circleAdapter, which initViews and initLoading assign later in onCreate.
 */
package com.calvito.bcywebview.biz.circles.filtrate;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.ApiUrls;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.applog.logobject.action.CircleFilterObject;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.biz.base.decoration.SpaceItemDecoration;
import com.garnomex.biz.circle.filter.CircleFiltrateAdapter;
import com.garnomex.biz.circle.filter.CircleFiltrateDetailActivity;
import com.garnomex.biz.publish.component.callback.SimpleTextWatcher;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueHolder;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.calvito.bcywebview.utils.string.StringUtils;
import com.garnomex.lib.base.utils.UIUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.garnomex.commonbiz.model.CircleItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CircleFiltrateActivity extends BaseActivity implements TextView.OnEditorActionListener {
    public static final int TYPE_TAG = 1;
    public static final int TYPE_WORK = 2;

    private EditText searchEdit;
    private View emptyView;
    private TextView cancelSearchView;
    private TextView errorText;
    private RecyclerView recyclerView;
    private CircleFiltrateAdapter circleAdapter;
    private List<CircleItem> circleItems;
    private View progressBar;
    private LoadingHelper loadingHelper;
    private List<CircleItem> filteredItems;

    private int circleType;
    private String circleName;
    private String circleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_filtrate);
        initData();
        requestData();
        initViews();
        initLoading();
        bindListeners();
    }

    @Override
    protected void initData() {
        circleItems = new ArrayList<>();
        filteredItems = new ArrayList<>();
        // Without a "type" extra this is 0, which matches neither TYPE_TAG nor TYPE_WORK, so
        // requestData sends no circle_type parameter.
        circleType = getIntent().getIntExtra("type", 0);
        circleName = getIntent().getStringExtra("circleName");
        circleId = getIntent().getStringExtra("circleId");
    }

    protected void initViews() {
        searchEdit = (EditText) findViewById(R.id.et_circle_search);
        searchEdit.clearFocus();
        recyclerView = (RecyclerView) findViewById(R.id.rv_circle_filtrate_list);
        // The adapter starts with the empty circleItems list. Later lists reach it through
        // setItems rather than by changing this list.
        circleAdapter = new CircleFiltrateAdapter(circleItems, this, circleName, circleId, buildTitle());
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 takes all three columns and every other item takes one. For example,
                // seven items lay out as a full-width row followed by two rows of three.
                return position == 0 ? 3 : 1;
            }
        });
        // Item spacing is 8dp converted to pixels for this screen's density.
        recyclerView.addItemDecoration(new SpaceItemDecoration(UIUtils.dip2px(8, this)));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(circleAdapter);
        emptyView = findViewById(R.id.ll_circle_filtrate_noting);
        cancelSearchView = (TextView) findViewById(R.id.discover_search_cancel_tv);
        errorText = (TextView) findViewById(R.id.tv_circle_error);
    }

    protected void bindListeners() {
        searchEdit.setOnEditorActionListener(this);
        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit runs a filter pass, including the one that clears the box, which
                // restores the full list.
                filterCircles(s.toString());
            }
        });
        cancelSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void requestData() {
        Response.Listener listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (ResponseChecker.isSuccess(response, CircleFiltrateActivity.this)) {
                    try {
                        if (ResponseChecker.isSuccess(response, CircleFiltrateActivity.this)) {
                            // The "data" field is parsed as a JSON array of CircleItem. Any
                            // exception thrown while parsing or showing the list lands in the
                            // catch below and shows the error state.
                            JSONObject last = new JSONObject(response);
                            Gson gson = new Gson();
                            ArrayList<CircleItem> list = gson.fromJson(last.getString("data"),
                                    new TypeToken<List<CircleItem>>() {
                                    }.getType());
                            showCircles(list);
                        }
                    } catch (Exception e) {
                        loadingHelper.showError();
                    }
                } else {
                    loadingHelper.showError();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingHelper.showError();
            }
        };
        String url = "https://service.example/apiv2/" + ApiUrls.circleFilterList();
        List<HttpParam> params = new ArrayList<>();
        // The session key is sent only for a logged-in user.
        if (UserManager.isLogin(this)) {
            params.add(new HttpParam("session_key", UserManager.getCurrentUser(this).getToken()));
        }
        if (circleType == TYPE_TAG) {
            params.add(new HttpParam("circle_type", "tag"));
        } else if (circleType == TYPE_WORK) {
            params.add(new HttpParam("circle_type", "work"));
        }
        // circle_id is preferred. circle_name is sent only when the id is null or empty.
        if (!TextUtils.isEmpty(circleId)) {
            params.add(new HttpParam("circle_id", circleId));
        } else {
            params.add(new HttpParam("circle_name", circleName));
        }
        HashMap<String, String> entity = HttpUtils.toParamMap(params);
        ApiRequest circleRequest = new ApiRequest(errorListener, listener, url, this, entity);
        ApiRequest request = new ApiRequest(Request.Method.POST, url, entity, listener, circleRequest);
        // Only request is added to the queue, and circleRequest is handed to its constructor.
        RequestQueueHolder.getRequestQueue(this).add(request);
    }

    protected void initLoading() {
        progressBar = findViewById(R.id.base_progressbar);
        loadingHelper = new LoadingHelper(progressBar);
        // Retry shows the spinner again and posts the same request with freshly built parameters.
        loadingHelper.setRetryListener(new LoadingHelper.RetryListener() {
            @Override
            public void onRetry(int type) {
                loadingHelper.showLoading();
                requestData();
            }
        });
        // The spinner stays up until showCircles hides it or a failure callback switches it to the
        // error state.
        loadingHelper.showLoading();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        CircleItem selectItem;
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                // An empty box does nothing. Otherwise the first filtered result is chosen,
                // falling back to the first loaded entry. When both lists are empty, nothing
                // opens.
                if (!TextUtils.isEmpty(searchEdit.getText())) {
                    if (filteredItems.size() > 0) {
                        selectItem = filteredItems.get(0);
                    } else if (circleItems.size() > 0) {
                        selectItem = circleItems.get(0);
                    } else {
                        return true;
                    }

                    Intent intent = new Intent(this, CircleFiltrateDetailActivity.class);
                    intent.putExtra("circleName", circleName);
                    intent.putExtra("tagName", selectItem.getName());
                    intent.putExtra("id", selectItem.getId());
                    startActivity(intent);
                    logFilterEvent(selectItem);
                }
                break;
        }
        return true;
    }

    private String buildTitle() {
        // This reads the "circleName" extra again instead of the field, which holds the same
        // value, and formats it into the filtrate_in string.
        String circleName = getIntent().getStringExtra("circleName");
        return String.format(getString(R.string.filtrate_in), circleName);
    }


    private void filterCircles(String key) {
        //cleanup old data
        filteredItems = new ArrayList<>();
        // An empty key restores the full list, or shows the circle_no_item message when nothing
        // was loaded.
        if (key.isEmpty()) {
            if (circleItems.size() == 0) {
                errorText.setText(getString(R.string.circle_no_item));
                emptyView.setVisibility(View.VISIBLE);
            } else {
                circleAdapter.setItems(circleItems);
                circleAdapter.notifyDataSetChanged();
                emptyView.setVisibility(View.GONE);
            }
        } else {
            // The callback puts its results in filteredItems and shows that list, unless the key has
            // changed since the task started.
            CircleFilterTask circleFilterTask = new CircleFilterTask(circleItems, key,
                    new CircleFilterCallback() {
                        @Override
                        public void onResult(List<CircleItem> list) {
                            // For example, if the user types "a" and then "ab" before the "a" task
                            // answers, the text no longer equals "a". That stale result is
                            // dropped, and only the "ab" result is shown.
                            if (!key.equals(searchEdit.getText().toString())) {
                                return;
                            }
                            // The result is copied, so the list the task handed over is not kept
                            // as filteredItems.
                            filteredItems = new ArrayList<>(list);
                            circleAdapter.setItems(filteredItems);
                            circleAdapter.notifyDataSetChanged();
                            if (list.isEmpty()) {
                                emptyView.setVisibility(View.VISIBLE);
                                errorText.setText(getString(R.string.well_find_noting));
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }
                        }
                    });
            circleFilterTask.execute();
        }
    }

    private void showCircles(List<CircleItem> list) {
        List<CircleItem> result = filterValidCircles(list);
        // circleItems is replaced by the filtered list, so later text filtering and search
        // fallbacks work only on valid entries.
        circleItems = result;
        if (result.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            errorText.setText(getString(R.string.circle_no_item));
        } else {
            emptyView.setVisibility(View.GONE);
        }
        circleAdapter.setItems(result);
        circleAdapter.notifyDataSetChanged();
        loadingHelper.hideLoading();
    }

    /**
     * ptype entries are kept only when their id is in the range 1 to 3. tag and work entries are
     * always kept, and entries of any other type are dropped.
     */
    private List<CircleItem> filterValidCircles(List<CircleItem> circleItems) {
        List<CircleItem> result = new ArrayList<>();
        for (CircleItem item : circleItems) {
            String type = item.getType();
            if (StringUtils.isEqual(type, "ptype")) {
                // A non-numeric id throws NumberFormatException here. Because this runs inside
                // onResponse's try block, the error state is shown. For example, id "2" is kept,
                // while "0" and "4" are dropped.
                int id = Integer.valueOf(item.getId());
                // only ptype ids 1..3 are kept
                if(id < 4 && id > 0){
                    result.add(item);
                }
            } else if (StringUtils.isEqual(type, "tag") ||
                    StringUtils.isEqual(type, "work")) {
                result.add(item);
            }
        }
        return result;
    }

    private void logFilterEvent(CircleItem item) {
        // The field that does not apply stays null. A ptype choice sends item_type and its ptype,
        // and any other type sends tag and its name.
        String filterType = null, tagName = null, ptype = null;
        if(StringUtils.isEqual(item.getType(), "ptype")) {
            filterType = "item_type";
            ptype = item.getPtype();
        }else {
            filterType = "tag";
            tagName = item.getName();
        }
        AppLogger.onEvent("hashtag_filter", new CircleFilterObject(filterType, tagName, ptype, circleId, circleName));
    }

    /**
     * This receives CircleFilterTask's result list, and the callback in filterCircles applies that
     * list.
     */
    interface CircleFilterCallback {
        void onResult(List<CircleItem> items);
    }

}
