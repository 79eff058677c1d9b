/*
 * Lists the items a given user has added, paging through a user-items endpoint, and lets the user
 * open HotAcgActivity to change them. The target user id comes from the launching intent's "uid"
 * extra and is read in initRequestQueue, so that step must run before initViews compares it with
 * the signed-in user and before loadAcgList sends it. Each request posts the token, uid and
 * current page; showOrders replaces the list for page 1 and appends for later pages. Coming back
 * from HotAcgActivity resets to page 1 and reloads.
 */
package com.calvito.bcywebview.biz.acgwork;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.ApiRoutes;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshListView;
import com.garnomex.lib.base.utils.UIUtils;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;
import com.calvito.bcywebview.utils.string.StringUtils;

import de.greenrobot.daoexample.model.AcgItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MineAcgActivity extends BaseActivity implements View.OnClickListener {
    private String userId;
    private ListView listView;
    private View progressView;
    PullToRefreshListView refreshList;
    LoadingHelper loadingHelper;
    private RequestQueue requestQueue;
    /**
     * onActivityResult matches this same value as the literal 200.
     */
    private final int requestCode = 200;
    private TextView titleView, goHotButton;

    List<AcgItem> items = new ArrayList<AcgItem>();
    /**
     * True from loadAcgList until showOrders handles the result.
     */
    boolean loading = false;
    boolean needReload = true;
    /**
     * Pages are 1-based; page 1 means showOrders starts from an empty list.
     */
    int page = 1;
    private MineAcgAdapter adapter;
    View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.threecolumn_grid);
        // Also reads userId, which initViews and loadAcgList both depend on.
        initRequestQueue();
        initProgress();
        initViews();
        // Must follow initViews, since it uses refreshList and listView assigned there.
        initListeners();
        loadAcgList();
    }

    protected void initViews() {
        refreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_lv);
        listView = refreshList.getRefreshableView();
        titleView = (TextView) findViewById(R.id.base_action_bar_title);
        goHotButton = (TextView) findViewById(R.id.tv_go_hotacg);
        emptyView = findViewById(R.id.layout_empty);
        // The empty view starts hidden.
        emptyView.setVisibility(View.GONE);
        findViewById(R.id.tv_go_order_acg).setOnClickListener(this);
        goHotButton.setOnClickListener(this);
        // Viewing one's own list
        if (StringUtils.isEqual(userId, UserManager.getInstance(this).getUid())) {


            // Own list: owner title, visible go-hot button and a bottom spacer.
            titleView.setText(getString(R.string.myorderacg));
            goHotButton.setVisibility(View.VISIBLE);
            goHotButton.setOnClickListener(this);

            // Blank footer 52dp tall, converted to pixels for the screen density, added only when
            // viewing one's own list.
            View footer = new View(this);
            footer.setLayoutParams(new AbsListView.LayoutParams(WindowManager.LayoutParams.FILL_PARENT,
                    UIUtils.dip2px(52, this)));
            listView.addFooterView(footer);

        } else {

            titleView.setText(getString(R.string.othersorderacg));
            // INVISIBLE keeps the button's layout space, unlike GONE.
            goHotButton.setVisibility(View.INVISIBLE);
        }

        findViewById(R.id.base_action_bar_home).setOnClickListener(this);
    }

    protected void loadAcgList() {
        loading = true;
        List<HttpParam> params = new ArrayList<HttpParam>();
        params.add(new HttpParam("token", UserManager.getInstance(this).getToken()));
        params.add(new HttpParam("uid", userId));
        // Page sent as a decimal string, e.g. 2 becomes "2".
        params.add(new HttpParam("p", page + ""));

        HashMap<String, String> param = HttpUtils.toParamMap(params);
        String url = "https://api.app.example/api/" + ApiRoutes.getUserAcgPath();

        MineAcgResponseListener listener = new MineAcgResponseListener(this);
        MineAcgErrorListener errorListener = new MineAcgErrorListener(this);

        ApiRequest apiRequest = new ApiRequest(
                errorListener, listener, url, this, param);
        HttpRequest request = new HttpRequest(Method.POST, url, param, listener, apiRequest);
        requestQueue.add(request);

    }

    void showOrders(List<AcgItem> itemList) {
        loading = false;
        // Page 1 replaces the list; for example, a page 2 of 10 items after 20 loaded gives 30
        // rows.
        if (page == 1) {
            items.clear();
        }

        items.addAll(itemList);

        if (adapter == null) {
            adapter = new MineAcgAdapter(this, items);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        loadingHelper.showContent();
        loading = false;
        // Ends the pull-to-refresh indicator after any load, including the first.
        refreshList.onRefreshComplete();

    }

    protected void initRequestQueue() {
        requestQueue = RequestQueueProvider.getQueue(this);
        // Target user id from the launching intent; null when the extra is absent.
        userId = getIntent().getStringExtra("uid");
    }

    protected void initProgress() {
        progressView = findViewById(R.id.base_progressbar);
        loadingHelper = new LoadingHelper(progressView);

        loadingHelper.setOnLoadListener(new MineAcgLoadListener(this));

        loadingHelper.showLoading();
    }

    protected void initListeners() {
        refreshList.setOnRefreshListener(new MineAcgRefreshListener(this));
        refreshList.setOnLastItemVisibleListener(new MineAcgLastItemListener(this));
        // Listener objects take the activity so they can reach its state and methods.
        listView.setOnItemClickListener(new MineAcgItemClickListener(this));
    }

    protected void onStatusText(String text) {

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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_action_bar_home:
                finish();
                break;
            case R.id.tv_go_order_acg:
            case R.id.tv_go_hotacg:
                // Both buttons open the same screen under the same request code.
                Intent changeAcg = new Intent(MineAcgActivity.this, HotAcgActivity.class);
                startActivityForResult(changeAcg, requestCode);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The parameter shadows the requestCode field; resultCode is not checked, so any return
        // from HotAcgActivity reloads, even one without saving.
        switch (requestCode) {
            case 200:
                needReload = true;
                // Resetting to page 1 makes showOrders clear old rows before adding the fresh
                // list.
                page = 1;
                loadAcgList();
                break;
            default:
                break;
        }
    }
}
