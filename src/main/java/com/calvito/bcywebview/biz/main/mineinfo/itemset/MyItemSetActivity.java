/*
 * Shows the signed-in user's item sets as a paged pull-to-refresh list, loaded by POST requests
 * that carry the session token and a page number. initData allows one request at a time, guarded
 * by loading, and tags each request with requestSerial so only the newest reply is applied.
 * showSeriesItems then clears or appends to items and switches the status view between content,
 * empty and error. Scrolling to the last row requests the next page. Pull-to-refresh, retry, and a
 * REQUEST_CODE_REFRESH result all restart at page 1.
 */
package com.calvito.bcywebview.biz.main.mineinfo.itemset;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshBase;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshListView;
import com.calvito.bcywebview.biz.main.mineinfo.adapter.SeriesAdapter;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.garnomex.imageloader.XImageLoader;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.SeriesItem;
import com.garnomex.lib.base.track.PageInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MyItemSetActivity extends BaseActivity {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * A result with this request code makes onActivityResult reset paging and reload page 1.
     */
    public static final int REQUEST_CODE_REFRESH = 213;
    private PullToRefreshListView pullRefreshListView;
    private ListView listView;
    private ActionBarHelper actionBar;
    private View actionBarView;
    private LoadingHelper statusView;
    /**
     * True while a request is in flight. initData returns at once while it is set, and every
     * completion path clears it so the next load can start.
     */
    private boolean loading;
    private RequestQueue requestQueue;
    private List<SeriesItem> items = new ArrayList<SeriesItem>();
    private SeriesAdapter adapter;
    /**
     * 1-based page number, sent as parameter "p". The last-row listener increments it, and each
     * reset path sets it back to 1, which also makes showSeriesItems clear the old rows.
     */
    private int page = 1;
    /**
     * Set when a later page comes back empty, so that reaching the end stops requesting more. Only
     * the reset paths clear it.
     */
    private boolean noMore;
    /**
     * Incremented for each request sent. The callbacks compare their captured value against it to
     * drop stale replies.
     */
    private int requestSerial;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 2893, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, 2893, new Class[]{Bundle.class}, Void.TYPE);
        } else {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.myworkseries_layout);
            // initArgs must run first so requestQueue exists when initData adds the first request.
            // The status view and list view must also be set up before then, because the callbacks
            // use them.
            initArgs();
            initActionbar();
            initLoadingView();
            initUi();
            initAction();
            initData();
        }
    }

    @Override
    public void initActionbar() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2894, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2894, new Class[0], Void.TYPE);
            return;
        }
        actionBarView = findViewById(R.id.base_action_bar);
        actionBar = new ActionBarHelper(this, actionBarView);
        actionBar.setTitle((CharSequence) getString(R.string.my_set));
    }

    @Override
    public void initArgs() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2895, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2895, new Class[0], Void.TYPE);
            return;
        }
        requestQueue = RequestQueueProvider.getQueue(this);
    }

    public void initLoadingView() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2896, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2896, new Class[0], Void.TYPE);
            return;
        }
        View base = findViewById(R.id.base_progressbar);
        statusView = new LoadingHelper(base);
        statusView.setRetryListener(this::onRetry);
        statusView.setEmptyLayout(R.layout.my_series_empty_layout);
    }

    /**
     * The index from the status view is unused. page and noMore are left unchanged, so a failed
     * later page is retried rather than page 1.
     */
    final void onRetry(int index) {
        statusView.showLoading();
        initData();
    }

    @Override
    public void initUi() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2897, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2897, new Class[0], Void.TYPE);
            return;
        }
        pullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv);
        listView = pullRefreshListView.getRefreshableView();
        ImageView serieEmpryImg = (ImageView) findViewById(R.id.series_empty_img);
        XImageLoader.getInstance().displayImage(getString(R.string.empty_item_set_guide_image), serieEmpryImg);
    }

    @Override
    public void initAction() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2898, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2898, new Class[0], Void.TYPE);
            return;
        }
        pullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onLastItemVisible() {
                if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2904, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2904, new Class[0], Void.TYPE);
                    return;
                }
                // Both flags must be clear. A load in flight or an earlier empty page blocks the
                // next request, so page only advances when a request will actually be sent.
                if (!loading) {
                    if (!noMore) {
                        page++;
                        initData();
                    }
                }
            }
        });
        pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (PatchProxy.isSupport(new Object[]{refreshView}, this, patchRedirect, false, 2905, new Class[]{PullToRefreshBase.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{refreshView}, this, patchRedirect, false, 2905, new Class[]{PullToRefreshBase.class}, Void.TYPE);
                    return;
                }
                // Clearing loading lets initData start even while an older request is still
                // running. The serial check in initData's callbacks then discards that older
                // reply, so it cannot append stale rows after the reset.
                noMore = false;
                loading = false;
                page = 1;
                initData();
            }
        });
    }

    @Override
    public void initData() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2899, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2899, new Class[0], Void.TYPE);
            return;
        }
        // A call made while a request is in flight is dropped, not queued.
        if (loading) { return; }
        loading = true;
        // Captured by both callbacks below. Example: a page-2 request gets serial 4, then a
        // pull-to-refresh sends page 1 with serial 5. When the page-2 reply arrives, 4 != 5, so it
        // is ignored.
        final int serial = ++requestSerial;
        String getSeriesUrl = "https://api.service.example/api/itemset/myItemSet"; // the tree's BcyItemSetApi.myItemSet
        List<HttpParam> params = new ArrayList<HttpParam>();
        params.add(new HttpParam("session_key", SessionManager.getInstance().getUserSession().getToken()));
        params.add(new HttpParam("p", "" + page));
        HashMap<String, String> pairs = HttpUtils.toParamMap(params);
        Response.Listener<String> listener = new Response.Listener<String>() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onResponse(String response) {
                if (PatchProxy.isSupport(new Object[]{response}, this, patchRedirect, false, 2906, new Class[]{String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{response}, this, patchRedirect, false, 2906, new Class[]{String.class}, Void.TYPE);
                    return;
                }
                // A response to a request made before the latest one is ignored.
                if (serial != requestSerial) {
                    return;
                }
                // When the check fails, only the loading flag and the refresh spinner are reset,
                // and the status view keeps its current state.
                if (ResponseChecker.isSuccess(response, MyItemSetActivity.this)) {
                    try {
                        JSONObject object = new JSONObject(response);
                        Gson gson = new Gson();
                        // Gson parses the "data" field as a JSON list of SeriesItem. A missing
                        // field, malformed JSON, a null list from a JSON null, or an exception
                        // thrown inside showSeriesItems all land in the catch below and show the
                        // error state.
                        java.util.List<SeriesItem> list = gson.fromJson(object.getString("data"), new TypeToken<List<com.garnomex.commonbiz.model.SeriesItem>>() {
                        }.getType());
                        showSeriesItems(list);
                    } catch (Exception e) {
                        loading = false;
                        pullRefreshListView.onRefreshComplete();
                        statusView.showError();
                    }
                } else {
                    loading = false;
                    pullRefreshListView.onRefreshComplete();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onErrorResponse(VolleyError error) {
                if (PatchProxy.isSupport(new Object[]{error}, this, patchRedirect, false, 2907, new Class[]{VolleyError.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{error}, this, patchRedirect, false, 2907, new Class[]{VolleyError.class}, Void.TYPE);
                    return;
                }
                // A failure of a request made before the latest one is ignored.
                if (serial != requestSerial) {
                    return;
                }
                // Network errors show the error view, whose retry listener is onRetry.
                statusView.showError();
                loading = false;
                pullRefreshListView.onRefreshComplete();
            }
        };
        ApiRequest callback = new ApiRequest(errorListener, listener, getSeriesUrl, this, null);
        HttpRequest request = new HttpRequest(Request.Method.POST, getSeriesUrl, pairs, listener, callback);
        requestQueue.add(request);
    }

    private void showSeriesItems(List<SeriesItem> listArray) {
        if (PatchProxy.isSupport(new Object[]{listArray}, this, patchRedirect, false, 2900, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{listArray}, this, patchRedirect, false, 2900, new Class[]{List.class}, Void.TYPE);
            return;
        }
        // Page 1 replaces the list, so a refresh drops the old rows before the new ones are added.
        if (page == 1) {
            items.clear();
        }
        // An empty first page shows the empty layout and returns without touching the adapter. An
        // empty later page only sets noMore and falls through, adding nothing but still showing
        // content.
        if (listArray.isEmpty()) {
            if (page == 1) {
                loading = false;
                pullRefreshListView.onRefreshComplete();
                statusView.showEmpty();
                return;
            } else {
                noMore = true;
            }
        }
        items.addAll(listArray);
        // The adapter is built on the first non-empty load and set on the list view. Later loads
        // only change items and notify the adapter.
        if (adapter == null) {
            adapter = new SeriesAdapter(this, items, true);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Reached on every non-empty load and on empty later pages. It clears loading and shows
        // the list.
        loading = false;
        statusView.showContent();
        pullRefreshListView.onRefreshComplete();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, patchRedirect, false, 2901, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, patchRedirect, false, 2901, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
            return;
        }
        // The two checks are independent. RESULT_OK shows the refresh spinner whatever the request
        // code, while REQUEST_CODE_REFRESH reloads page 1 even when the result is not OK.
        if (resultCode == RESULT_OK) {
            pullRefreshListView.setRefreshing(true);
        }
        if (requestCode == REQUEST_CODE_REFRESH) {
            // The same reset as pull-to-refresh. The serial check discards any reply to an earlier
            // request.
            noMore = false;
            loading = false;
            page = 1;
            initData();
        }
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2902, new Class[0], PageInfo.class)) {
            return (PageInfo) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2902, new Class[0], PageInfo.class);
        }
        // Created on the first call and then returned unchanged. No branch page is set for this
        // screen.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("my_serial");
        }
        return currentPageInfo;
    }

    public String getEnterEvent() {
        return "enter_serial";
    }
}
