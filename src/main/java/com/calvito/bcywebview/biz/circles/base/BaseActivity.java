package com.calvito.bcywebview.biz.circles.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the older circle pages (CircleWorkActivity): the circle's name ("valueone"), id ("valuetwo") and first tab
 * ("from") come in the Intent; the page fills the pager with its fragments and queues its requests while it builds,
 * and they are sent once it has started.
 */
public class BaseActivity extends com.garnomex.commonbiz.widget.activity.BaseActivity {
    protected String circleId;
    protected String circleName;
    protected String type;
    protected int fromTab;
    protected final List<Fragment> fragments = new ArrayList<>();
    protected final List<Request<?>> requests = new ArrayList<>();
    protected FragmentManager fragmentManager;
    protected ViewPager viewPager;
    protected SmartRefreshLayout refreshLayout;
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();
        circleName = getIntent().getStringExtra("valueone");
        circleId = getIntent().getStringExtra("valuetwo");
        fromTab = getIntent().getIntExtra("from", 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        sendRequests();
    }

    /** Sends the requests the page has queued. */
    void sendRequests() {
        RequestQueue queue = RequestQueueProvider.getRequestQueue(this);
        for (Request<?> request : requests) {
            queue.add(request);
        }
        requests.clear();
    }

    protected void setTypeWork() {
    }

    protected void initLoader() {
    }

    protected void initViews() {
        refreshLayout = (SmartRefreshLayout) findViewById(com.calvito.bcywebview.R.id.refresh_layout);
    }

    /** Whether one of the page's lists is loading. */
    protected void setLoading(boolean loading) {
        this.loading = loading;
    }

    /** Whether the page is closing, so that the event registry drops it. */
    public boolean isFinish() {
        return isFinishing();
    }
}
