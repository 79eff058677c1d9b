/*
 * Shows an expandable, grouped list of names that the user can pick from, with an index bar beside
 * it and a search header on top. onCreate must call initData before loadData, because loadData
 * posts to the request queue that initData fetches. Names come from the shared AtUserCache when it
 * holds a list; otherwise a POST request is sent, and its response listener receives this
 * activity. setupList builds the adapter over the names field, so names must be filled before it
 * runs. A result for request code 102 is passed back to the caller, and then the activity closes.
 */
package com.calvito.bcywebview.biz.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.biz.detail.atperson.AtUserCache;
import com.calvito.bcywebview.base.view.listview.IndexBarView;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.lib.base.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AtPersonActivity extends BaseActivity implements View.OnClickListener {
    private static final int REQUEST_CODE_PERSON = 102;
    ExpandableListView listView;
    private IndexBarView indexBarView;

    AtPersonAdapter adapter;

    List<String> names = new ArrayList<String>();

    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atperson);
        initData();
        initViews();
        initActionBar();
        // A null list means nothing is cached yet, so a request is sent. An empty list counts as
        // cached and shows an empty list with no request.
        List<String> cachedNames = AtUserCache.getInstance().getNames();
        if (cachedNames == null)
            loadData();
        else {
            // Clearing first keeps names from holding duplicates if this runs again on the same
            // instance.
            names.clear();
            names.addAll(cachedNames);
            setupList();
        }
    }

    protected void initViews() {
        listView = (ExpandableListView) findViewById(R.id.elist);
        indexBarView = (IndexBarView) findViewById(R.id.assort);
        View header = View.inflate(this, R.layout.discover_group_search_header, null);
        header.setBackgroundColor(getResources().getColor(R.color.bg_two));
        TextView title = (TextView) header.findViewById(R.id.tv_search_intro);
        title.setText(getResources().getString(R.string.search));
        // The header is 50dp tall, converted to pixels for this screen's density, and fills the
        // list's width.
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
                UIUtils.dip2px(50, this)));
        // The header is added here, before setupList sets the adapter, because older ListView
        // versions only accept headers before an adapter is set.
        listView.addHeaderView(header);
        header.setOnClickListener(new HeaderClickListener(this));
        listView.setOnChildClickListener(new ChildClickListener(this));

    }

    @Override
    protected void initData() {
        requestQueue = RequestQueueProvider.getRequestQueue(this);
    }

    protected void initLoading() {

    }

    protected void initActionBar() {
        TextView title = (TextView) findViewById(R.id.base_action_bar_title);
        title.setText(getResources().getString(R.string.choosefriend));
        findViewById(R.id.base_action_bar_home).setOnClickListener(this);
    }

    protected void initListeners() {

    }

    protected void loadData() {
        List<HttpParam> params = new ArrayList<HttpParam>();
        // The token is sent only for a logged-in user. Otherwise the POST goes out with an empty
        // parameter map.
        if (UserManager.isLogin(this)) {
            HttpParam httpParam = new HttpParam("token", UserManager.getCurrentUser(this).getToken());
            params.add(httpParam);
        }

        HashMap<String, String> paramsMap = HttpUtils.toParamMap(params);
        String url = "https://api.app.example/apiv2/user/atList"; // the tree's BCYUserApi.getAtList
        ResponseListener listener = new ResponseListener(this);

        // The same response listener goes to both the ApiRequest wrapper and the HttpRequest. Only
        // the wrapper gets the error listener.
        ApiRequest apiRequest = new ApiRequest(new ErrorListener(this), listener, url, this, paramsMap);
        HttpRequest request = new HttpRequest(Request.Method.POST, url, paramsMap, listener, apiRequest);
        requestQueue.add(request);
    }

    final void setupList() {
        // The adapter works on the names list itself, so it groups whatever that list holds at
        // this point.
        adapter = new AtPersonAdapter(this, names);
        listView.setAdapter(adapter);
        // Each group is expanded so that every name is visible without tapping a header. For
        // example, 3 groups means expandGroup(0), (1) and (2).
        for (int i = 0, count = adapter.getGroupCount(); i < count; i++) {
            listView.expandGroup(i);
        }
        indexBarView.setOnTouchAssortListener(new AssortTouchListener(this));
    }

    protected void onStringReceived(String result) {

    }

    public Context getContext() {
        return super.getContext();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a cancelled result, is ignored and the activity stays open.
        if (requestCode == REQUEST_CODE_PERSON && resultCode == RESULT_OK) {
            String nameString = data.getStringExtra("personname");
            Intent intent = new Intent();
            // One space is appended to the picked name, so "abc" is returned as "abc ".
            intent.putExtra("personname", nameString + " ");
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_action_bar_home:
                finish();
                break;
            default:
                break;
        }
    }
}
