/*
 * Shows the current user's works of one kind as a paged list grouped by month, with a header for
 * the total count. The valueone extra picks the kind: "cos" selects the cos list and count
 * endpoints, the cp_id parameter and the cos title, and any other value selects the draw ones with
 * dp_id. loadData sends the count request and the current list page side by side. groupByMonth
 * merges each page into monthWorks and rebuilds items as month headers followed by rows of up to
 * three works, and showWorks hands items to MainWorkAdapter.
 */
package com.calvito.bcywebview.biz.main.mineinfo.mywork;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.ApiEndpoints3;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;

import de.greenrobot.daoexample.model.MainWork;
import de.greenrobot.daoexample.model.NativeMainWork;
import de.greenrobot.daoexample.model.WorkMonth;
import de.greenrobot.daoexample.model.WorkYear;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MainWorkActivity extends BaseActivity {

    private String workType;
    private String coSpaceId;
    private String drawSpaceId;
    private ListView listView;
    private MainWorkAdapter adapter;
    TextView headerTotalCount;
    LoadingHelper loadingHelper;
    String totalChapterLabel;
    String workKey;
    private String yearLabel;
    private String monthLabel;
    /**
     * Nothing in this class writes yearMap. groupByMonth dereferences yearMap.get(year), so any
     * year it lacks throws NullPointerException.
     */
    Map<String, WorkYear> yearMap = new HashMap<String, WorkYear>();
    /**
     * Sent as the p parameter; loadWorks reads whatever value it holds when called.
     */
    int pageIndex = 1;
    boolean hasMore = false;
    boolean isLoading = false;
    boolean isRefreshing = false;
    boolean isCounted = false;
    boolean isCountLoaded = false;
    private String listUrl;
    private String countUrl;
    private RequestQueue requestQueue;
    List<MainWork> works = new ArrayList<MainWork>();
    /**
     * Accumulates across pages. LinkedHashMap keeps months in the order they were first seen,
     * which is the order of the headers in items.
     */
    private Map<String, List<MainWork>> monthWorks = new LinkedHashMap<String, List<MainWork>>();
    private List<NativeMainWork> items = new ArrayList<NativeMainWork>();
    /**
     * Maps each month label to the WorkMonth shown in its header row.
     */
    private Map<String, WorkMonth> monthMap = new HashMap<String, WorkMonth>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newmainwork_layout);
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
        workType = intent.getStringExtra("valueone");
        // Any value other than "cos", null included, takes the draw branch, and only one of
        // coSpaceId and drawSpaceId is set.
        if ("cos".equals(workType)) {
            listUrl = ApiEndpoints3.getCosWorkListPath();
            countUrl = ApiEndpoints3.getCosWorkCountPath();
            coSpaceId = intent.getStringExtra("valuetwo");
        } else {
            listUrl = ApiEndpoints3.getDrawWorkListPath();
            countUrl = ApiEndpoints3.getDrawWorkCountPath();
            drawSpaceId = intent.getStringExtra("valuetwo");
        }
        totalChapterLabel = getString(R.string.total_charpter_count);
        yearLabel = getString(R.string.year);
        monthLabel = getString(R.string.month);
    }

    protected void initProgress() {
        View progress = findViewById(R.id.base_progressbar);
        loadingHelper = new LoadingHelper(progress);
        loadingHelper.setRetryListener(new ProgressRetryListener(this));
        loadingHelper.showLoading();
    }

    protected void initActionBar() {
        ActionBarHelper actionBarHelper = new ActionBarHelper(this, findViewById(R.id.base_action_bar), false);
        if ("cos".equals(workType)) {
            actionBarHelper.setTitle((CharSequence) getString(R.string.my_coswork));
        } else {
            actionBarHelper.setTitle((CharSequence) getString(R.string.my_drawwork));
        }
    }

    protected void initViews() {
        listView = (ListView) findViewById(R.id.listview);
        // Inflating with listView as parent but without attaching gives the header proper layout
        // params. The header then takes list position 0, ahead of the adapter rows.
        View headerView = LayoutInflater.from(this).inflate(R.layout.mainwork_header, listView, false);
        headerTotalCount = (TextView) headerView.findViewById(R.id.tv_mainwork_totalcount);
        // The header is added here, before showWorks sets the adapter, which older ListView
        // versions require.
        listView.addHeaderView(headerView);
    }

    protected void initListeners() {
        listView.setOnScrollListener(new WorkScrollListener(this));
    }

    protected void loadData() {
        // The two requests are independent and may complete in either order.
        loadCounts();
        loadWorks();
    }

    final void loadWorks() {
        String key = UserManager.getCurrentUser(this).getToken();
        List<HttpParam> params = new ArrayList<HttpParam>();
        params.add(new HttpParam("token", key));
        if ("cos".equals(workType)) {
            params.add(new HttpParam("cp_id", coSpaceId));
        } else {
            params.add(new HttpParam("dp_id", drawSpaceId));
        }
        params.add(new HttpParam("p", pageIndex + ""));

        HashMap<String, String> param = HttpUtils.toParamMap(params);
        String url = "https://api.app.example/api/" + listUrl;
        MainWorkSuccessListener successListener = new MainWorkSuccessListener(this);
        MainWorkErrorListener errorListener = new MainWorkErrorListener(this);
        ApiRequest apiRequest = new ApiRequest(errorListener, successListener, url, this, param);
        HttpRequest httpRequest = new HttpRequest(
                Request.Method.POST, url, param,
                successListener, apiRequest);
        requestQueue.add(httpRequest);
    }

    final void showWorks() {
        // The first call creates the adapter. Later calls pass the newly built items list, since
        // groupByMonth replaces that reference each time.
        if (adapter == null) {
            adapter = new MainWorkAdapter(this, items);
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
        isLoading = false;
        loadingHelper.hideLoading();
    }

    void groupByMonth(List<MainWork> works) {
        Map<String, List<MainWork>> mainWorkMap = new LinkedHashMap<String, List<MainWork>>();
        Map<String, WorkMonth> workMonthMap = new HashMap<String, WorkMonth>();
        for (int i = 0; i < works.size(); i++) {
            MainWork mainWork = works.get(i);
            // ctime must contain at least one dash: a value shaped Y-M-D splits into year Y and
            // month M, and the key becomes Y + yearLabel + M + monthLabel. Without a dash, strs[1]
            // throws.
            String[] strs = mainWork.getCtime().split("-");
            String year = strs[0];
            String month = strs[1];
            WorkMonth workMonth = yearMap.get(year).getWorkMonth(month);
            String monthStr = year + yearLabel + month + monthLabel;
            // workMonthMap is local, so the date is set and monthMap is written once per month per
            // page; a month seen on an earlier page is written again under the same key.
            if (!workMonthMap.containsKey(monthStr)) {
                workMonth.setDate(monthStr);
                workMonthMap.put(monthStr, workMonth);
                monthMap.put(monthStr, workMonth);
                List<MainWork> mainworks = new ArrayList<MainWork>();
                mainworks.add(mainWork);
                mainWorkMap.put(monthStr, mainworks);
            } else {
                mainWorkMap.get(monthStr).add(mainWork);
            }
        }
        // Works for a month already in monthWorks are appended after the earlier pages' works, and
        // a new month goes to the end.
        for (Map.Entry<String, List<MainWork>> entry : mainWorkMap.entrySet()) {
            String key = entry.getKey();
            if (monthWorks.containsKey(key)) {
                monthWorks.get(key).addAll(entry.getValue());
            } else {
                monthWorks.put(key, entry.getValue());
            }
        }

        // items is rebuilt from all pages, not just the new one.
        items = new ArrayList<NativeMainWork>();

        // One header item per month, followed by rows of up to three works
        for (Map.Entry<String, List<MainWork>> entry : monthWorks.entrySet()) {

            NativeMainWork nativeMainWork = new NativeMainWork();
            nativeMainWork.setWorkMonth(monthMap.get(entry.getKey()));
            nativeMainWork.setType(0);
            items.add(nativeMainWork);
            List<MainWork> mainWorks = entry.getValue();
            int size = mainWorks.size();
            // Rows round up: 7 works give 7 % 3 = 1, so 7 / 3 + 1 = 3 rows holding works 0-2, 3-5
            // and 6.
            int lineCount = size % 3 == 0 ? size / 3 : size / 3 + 1;
            for (int j = 0; j < lineCount; j++) {
                addRow(mainWorks, j);
            }
        }
    }

    /**
     * startPos is the row index, so the row starts at work startPos * 3, and since startPos <
     * lineCount that first slot always exists. For row 2 of 7 works only index 6 is filled and the
     * other slots stay unset.
     */
    private void addRow(List<MainWork> mainWorks, int startPos) {
        NativeMainWork nativeMainWork = new NativeMainWork();
        nativeMainWork.setOneMainWork(mainWorks.get(startPos * 3));
        if (mainWorks.size() > startPos * 3 + 1) {
            nativeMainWork.setTwoMainWork(mainWorks.get(startPos * 3 + 1));
        }
        if (mainWorks.size() > startPos * 3 + 2) {
            nativeMainWork.setThreeMainWork(mainWorks.get(startPos * 3 + 2));
        }
        // Type 1 marks a works row and type 0 a month header.
        nativeMainWork.setType(1);
        items.add(nativeMainWork);
    }

    /**
     * Sends the same token and id parameters as loadWorks but no page number. It shares
     * MainWorkErrorListener, so a failure of either request goes to the same kind of handler.
     */
    private void loadCounts() {
        List<HttpParam> params = new ArrayList<HttpParam>();
        params.add(new HttpParam("token", UserManager.getCurrentUser(this).getToken()));
        if ("cos".equals(workType)) {
            params.add(new HttpParam("cp_id", coSpaceId));
        } else {
            params.add(new HttpParam("dp_id", drawSpaceId));
        }
        String url = "https://api.app.example/api/" + countUrl;
        HashMap<String, String> param = HttpUtils.toParamMap(params);
        WorkCountSuccessListener successListener = new WorkCountSuccessListener(this);
        MainWorkErrorListener errorListener = new MainWorkErrorListener(this);
        ApiRequest apiRequest = new ApiRequest(errorListener, successListener, url, this, param);
        HttpRequest httpRequest = new HttpRequest(
                Request.Method.POST, url, param,
                successListener, apiRequest);
        requestQueue.add(httpRequest);
    }
}
