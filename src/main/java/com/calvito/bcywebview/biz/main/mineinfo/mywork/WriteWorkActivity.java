/*
 * Shows one work's items as a list grouped under month header rows, with a header view for the
 * total count. onCreate reads the work id and the localized year and month labels, shows a loading
 * view, then posts two requests on a shared Volley queue: one for the total count and one for the
 * page numbered by pageIndex. The listener classes get this activity. groupNovels flattens a page
 * of novels into the shared items list, and refreshAdapter pushes that list to WorkAdapter and
 * hides the loading view. groupNovels needs yearMap to already hold a WorkYear for every year
 * found in the novels' ctime values.
 */
package com.calvito.bcywebview.biz.main.mineinfo.mywork;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.calvito.bcywebview.R;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.api.ApiEndpoints3;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;

import de.greenrobot.daoexample.model.NativeWriteWork;
import de.greenrobot.daoexample.model.Novel;
import de.greenrobot.daoexample.model.TagDetail;
import de.greenrobot.daoexample.model.WorkMonth;
import de.greenrobot.daoexample.model.WorkYear;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WriteWorkActivity extends BaseActivity {
    private ListView listView;
    boolean hasNextPage = false;
    /**
     * Reset to false by refreshAdapter after every list update.
     */
    boolean isLoadingMore = false;
    boolean isLastPage = false;

    TextView totalCountView;
    LoadingHelper progressHelper;
    /**
     * Page number sent as the p parameter by loadWorkPage; starts at 1.
     */
    int pageIndex = 1;
    private WorkAdapter adapter;
    boolean isScrolling = false;
    boolean isEnd = false;
    /**
     * Keyed by the year part of each novel's ctime; groupNovels reads it with no null check, so
     * each year must be present before grouping.
     */
    Map<String, WorkYear> yearMap = new HashMap<>();
    /**
     * Flat row list handed to the adapter; groupNovels only appends, so rows from earlier pages
     * stay in front.
     */
    private List<NativeWriteWork> items = new ArrayList<>();
    /**
     * Month labels that already have a header row, so a month split across two pages gets a single
     * header.
     */
    private Set<String> addedMonths = new HashSet<>();
    List<Novel> novels;
    private String workId;
    String totalCount;
    String chapterCountLabel;
    private String yearLabel;
    private String monthLabel;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newmainwork_layout);
        // Must run first: the requests use workId and requestQueue, and groupNovels builds header
        // text from the labels.
        initData();
        initActionBar();
        initProgress();
        initViews();
        initListeners();
        loadData();
    }

    @Override
    protected void initData() {
        requestQueue = RequestQueueProvider.getRequestQueue(this);
        Intent intent = getIntent();
        // Null if the extra is missing; it is sent unchanged as wp_id in both requests.
        workId = intent.getStringExtra("valueone");
        chapterCountLabel = getString(R.string.total_charpter_count);
        yearLabel = getString(R.string.year);
        monthLabel = getString(R.string.month);
    }

    protected void initProgress() {
        View v = findViewById(R.id.base_progressbar);
        progressHelper = new LoadingHelper(v);
        progressHelper.setRetryListener(new RetryListener(this));
        progressHelper.showLoading();
    }

    protected void initActionBar() {
        View actionBarView = findViewById(R.id.base_action_bar);
        ActionBarHelper actionBarhelper = new ActionBarHelper(this, actionBarView,
                false);
        actionBarhelper.setTitle((CharSequence) getString(R.string.my_writework));
    }

    protected void initViews() {
        listView = (ListView) findViewById(R.id.listview);
        // Inflated with the list as parent but not attached, so its layout params resolve;
        // addHeaderView then makes it list position 0, ahead of the adapter rows.
        View header = LayoutInflater.from(this).inflate(R.layout.mainwork_header, listView, false);
        totalCountView = (TextView) header.findViewById(R.id.tv_mainwork_totalcount);
        listView.addHeaderView(header);
    }

    protected void initListeners() {
        listView.setOnScrollListener(new ScrollListener(this));
    }

    /**
     * Both requests are queued at once, so their responses can arrive in either order.
     */
    protected void loadData() {
        loadWorkCount();
        loadWorkPage();
    }

    private void loadWorkCount() {
        List<HttpParam> paramList = new ArrayList<>();
        paramList.add(new HttpParam("token", UserManager.getCurrentUser(this)
                .getToken()));
        //作品Id
        paramList.add(new HttpParam("wp_id", workId));

        String url = "https://api.service.example/api/" + ApiEndpoints3.getWorkCount();
        HashMap<String, String> param = HttpUtils.toParamMap(paramList);
        WorkCountErrorListener errorListener = new WorkCountErrorListener(this);
        WorkCountResponseListener listener = new WorkCountResponseListener(this);

        // The ApiRequest holds both listeners and is passed to HttpRequest together with the error
        // listener.
        ApiRequest request = new ApiRequest(listener, errorListener, url, this,
                param);
        HttpRequest jsonObjectRequest = new HttpRequest(Request.Method.POST,
                url, param, errorListener,
                request);
        requestQueue.add(jsonObjectRequest);

    }

    final void loadWorkPage() {
        List<HttpParam> paramList = new ArrayList<>();
        paramList.add(new HttpParam("token", UserManager.getCurrentUser(this)
                .getToken()));
        //作品Id
        paramList.add(new HttpParam("wp_id", workId));
        paramList.add(new HttpParam("p", pageIndex + ""));

        HashMap<String, String> param = HttpUtils.toParamMap(paramList);
        String url = "https://api.service.example/api/" + ApiEndpoints3.getWorkPage();

        WorkPageErrorListener errorListener = new WorkPageErrorListener(this);
        WorkPageResponseListener listener = new WorkPageResponseListener(this);

        ApiRequest request = new ApiRequest(listener, errorListener, url, this,
                param);
        HttpRequest jsonObjectRequest = new HttpRequest(Request.Method.POST,
                url, param, errorListener,
                request);
        requestQueue.add(jsonObjectRequest);
    }


    void groupNovels(List<Novel> novels) {
        // First pass: a novel with a non-empty work gets a TagDetail for that work inserted at the
        // front of its own post_tags list, so that list must be non-null and mutable.
        for (Novel novel : novels) {
            if (!TextUtils.isEmpty(novel.getWork())) {
                List<com.garnomex.commonbiz.model.TagDetail> tagDetails = novel.getPost_tags();
                TagDetail tagDetail = new TagDetail(novel.getWid(), novel.getWork(), novel.getWork());
                tagDetails.add(0, tagDetail);
            }
        }

        for (int i = 0; i < novels.size(); i++) {
            Novel novel = novels.get(i);
            String ctime = novel.getCtime();
            // A ctime shaped like "Y-M-D" gives year "Y" and month "M"; a ctime with no "-" makes
            // ctimeInfo[1] throw.
            String[] ctimeInfo = ctime.split("-");
            String year = ctimeInfo[0];
            String month = ctimeInfo[1];
            WorkYear workYear = yearMap.get(year);
            // Throws if yearMap has no entry for this year.
            WorkMonth workMonth = workYear.getWorkMonth(month);

            // A month header item precedes the first novel of each month
            String date = year + yearLabel + month + monthLabel;
            if (!addedMonths.contains(date)) {
                workMonth.setDate(date);
                addedMonths.add(date);
                NativeWriteWork item = new NativeWriteWork();
                item.setWorkMonth(workMonth);
                // Type 0 marks a month header row and type 1 a novel row.
                item.setType(0);
                items.add(item);
            }

            NativeWriteWork item = new NativeWriteWork();
            item.setNovel(novel);
            item.setType(1);
            items.add(item);
        }
    }

    final void refreshAdapter() {
        // The first call creates the adapter on items and attaches it. Later calls pass the same
        // list again and notify, so the rows appended by groupNovels appear.
        if (adapter == null) {
            adapter = new WorkAdapter(this, items);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(items);
            adapter.notifyDataSetChanged();
        }
        isLoadingMore = false;
        progressHelper.hideLoading();
    }


}
