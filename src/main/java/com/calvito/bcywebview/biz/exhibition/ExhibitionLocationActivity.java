/*
 * Lists exhibition cities and hands the one the user picks back to the caller. The caller's
 * current city name arrives as "valueone", falling back to a string resource when it is empty, and
 * goes to the adapter together with the fetched locations. While resumed, the activity is
 * registered with the shared BaseObserver. An event with code 140 carries the chosen
 * Location.Local, and its city and city_id are returned in a RESULT_OK intent before the activity
 * finishes.
 */
package com.calvito.bcywebview.biz.exhibition;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.ApiPath;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.calvito.bcywebview.base.observer.BaseObserver;
import com.calvito.bcywebview.base.observer.BaseWatcher;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;

import de.greenrobot.daoexample.model.Location;

import java.util.List;

public class ExhibitionLocationActivity extends BaseActivity implements BaseWatcher {
    private String selectedCity;
    private View actionBarView;
    private ActionBarHelper actionBarHelper;
    private View progressBar;
    LoadingHelper progressHelper;

    private RequestQueue requestQueue;

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_teaminfo);
        // initData must run before loadData, which uses the request queue it creates, and
        // initProgress must run before any response reaches showLocations.
        initData();
        initProgress();
        initActionBar();
        initViews();
        loadData();
    }

    protected void initViews() {
        listView = (ListView) findViewById(R.id.listView);
    }

    @Override
    protected void initData() {
        requestQueue = RequestQueueProvider.getRequestQueue(this);
        // This is the name ExhibitionActivity puts under "valueone" from its city label.
        selectedCity = getIntent().getStringExtra("valueone");
        if (TextUtils.isEmpty(selectedCity)) {
            selectedCity = getString(R.string.goble);
        }
    }

    protected void initActionBar() {
        actionBarView = findViewById(R.id.base_action_bar);
        actionBarHelper = new ActionBarHelper(this, actionBarView, false);
        actionBarHelper.setTitle(getString(R.string.exhibition_area));
    }

    protected void initProgress() {
        progressBar = findViewById(R.id.base_progressbar);
        progressHelper = new LoadingHelper(progressBar);
        progressHelper.setRetryListener(new LocationErrorListener(this));
        progressHelper.showLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration lasts only from onResume to onPause, and removal is keyed by this class.
        BaseObserver.getInstance().addWatcher(ExhibitionLocationActivity.class, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BaseObserver.getInstance().removeWatcher(ExhibitionLocationActivity.class);
    }

    protected void loadData() {
        loadCities();
    }

    private void loadCities() {
        String tag = "https://api.service.example/api/" + ApiPath.getLocationPath();
        LocationSuccessListener successListener = new LocationSuccessListener(this);
        LocationRetryListener retryListener = new LocationRetryListener(this);
        ApiRequest apiRequest = new ApiRequest(retryListener, successListener, tag, this, null);
        HttpRequest request = new HttpRequest(Request.Method.POST, tag,
                null, successListener, apiRequest);

        requestQueue.add(request);
    }

    /**
     * Receives the fetched list. The adapter also gets selectedCity, and this is the only place
     * the loading indicator is hidden.
     */
    void showLocations(List<Location> list){
        listView.setAdapter(new LocationAdapter(list, this, selectedCity));
        progressHelper.hideLoading();
    }

    @Override
    public void onEventHappen(int code, String tag, Object msg) {
        // Only code 140 is handled and other codes are ignored. The message must be a
        // Location.Local, or the cast throws.
        switch (code) {
            case 140:
                Location.Local local = (Location.Local) msg;
                Intent intent = new Intent();
                // The keys city and city_id are the ones ExhibitionActivity reads in its
                // onActivityResult.
                intent.putExtra("city", local.getCity());
                intent.putExtra("city_id", local.getCity_id());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public boolean isFinish() {
        return isFinishing();
    }
}
