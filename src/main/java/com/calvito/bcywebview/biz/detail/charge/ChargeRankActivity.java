/*
 * Shows a paged ranking of users for the ChargeItem passed in the "valueone" extra, inside a
 * pull-to-refresh list. onCreate runs its steps in order: initData gets the queue and item,
 * initLoading shows the progress view, and initListeners needs the list found by initViews.
 * loadData asks ChargeRequester for the current page, and ChargeRankCallback receives this
 * activity. showUsers merges each page into one list that the adapter reads. The page and hasMore
 * fields are package-visible so that other classes in this package can use them.
 */
package com.calvito.bcywebview.biz.detail.charge;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.calvito.bcywebview.R;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshListView;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;

import de.greenrobot.daoexample.model.ChargeItem;
import de.greenrobot.daoexample.model.UserDetail;

import java.util.ArrayList;
import java.util.List;

public class ChargeRankActivity extends BaseActivity {
    private ChargeRankAdapter adapter;
    LoadingHelper loadingHelper;
    private View progressBar;
    private RequestQueue requestQueue;

    private PullToRefreshListView pullList;
    private ListView listView;
    private View actionBarView;
    private ActionBarHelper actionBarHelper;
    private List<UserDetail> users = new ArrayList<UserDetail>();
    private ChargeItem chargeItem;
    /**
     * Pages are counted from 1, and page 1 is treated as a fresh load in showUsers.
     */
    int page = 1;
    boolean hasMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_list);
        initData();
        initLoading();
        initActionBar();
        initViews();
        initListeners();
        loadData();
    }

    @Override
    protected void initData() {
        requestQueue = RequestQueueProvider.getRequestQueue(this);
        chargeItem = (ChargeItem) getIntent().getSerializableExtra("valueone");
    }

    protected void initViews() {
        pullList = (PullToRefreshListView) findViewById(R.id.topic_refresh_lv);
        listView = pullList.getRefreshableView();
    }

    protected void initListeners() {
        pullList.setOnRefreshListener(new RefreshListener(this));
        pullList.setOnLastItemVisibleListener(new LastItemListener(this));
    }

    protected void loadData() {
        //进行数据请求的
        ChargeRequester requester = new ChargeRequester(this);
        // The request uses whatever page holds at call time, so a caller must set page before
        // calling.
        requester.loadRank(new ChargeRankCallback(this),chargeItem,page);
    }

    void showUsers(List<UserDetail> usersArrayList){
        // For page 1 the earlier rows are dropped, so a refresh replaces the list. Later pages are
        // appended, e.g. 20 rows plus a page of 20 gives 40.
        if (page == 1) users.clear();
        if(usersArrayList.isEmpty()) hasMore = true;
        users.addAll(usersArrayList);
        // The adapter is built only on the first delivery. After that it shares the users list, so
        // notifying it is enough to show the appended rows.
        if (adapter != null){
            adapter.notifyDataSetChanged();
        } else {
            adapter = new ChargeRankAdapter(users,this);
            pullList.setAdapter(adapter);
        }
        // This relies on initLoading having created loadingHelper, which onCreate does before
        // loadData.
        loadingHelper.hideLoading();
        // Ends the pull-to-refresh indicator whether this delivery came from a refresh or from the
        // first load.
        pullList.onRefreshComplete();
    }

    protected void initLoading() {
        progressBar = findViewById(R.id.base_progressbar);
        loadingHelper = new LoadingHelper(progressBar);
        loadingHelper.setRetryListener(new RetryListener(this));
        loadingHelper.showLoading();
    }

    protected void initActionBar() {
        actionBarView = findViewById(R.id.base_action_bar);
        actionBarHelper = new ActionBarHelper(this, actionBarView, false);
        actionBarHelper.setTitle((CharSequence) getString(R.string.charge_rank));
    }
}
