/*
 * Loads the current user's achievements with a token-only POST and keeps a loading indicator up
 * until a result arrives, then shows either an empty-state view or a list driven by
 * AchievementAdapter. While the screen is in the foreground it listens on EventDispatcher. Event
 * 124 starts a second POST for a share image, and share(url) builds the text, link and image for
 * ShareActivity and opens it. The request listeners are handed this activity, and the
 * package-visible achievement field, bindAchievement and share are the state they can reach.
 */
package com.calvito.bcywebview.biz.main.mineinfo.mywork;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.ApiEndpoints3;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.calvito.bcywebview.base.observer.EventDispatcher;
import com.calvito.bcywebview.base.observer.EventListener;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.biz.share.ShareActivity;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;

import de.greenrobot.daoexample.model.Achievement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AchievementActivity extends BaseActivity implements EventListener {
    LoadingHelper loadingHelper;
    /**
     * Read by bindAchievement and share without a null check, so it must be set from a response
     * before either runs.
     */
    Achievement achievement;
    private ListView listView;
    private RequestQueue requestQueue;
    private AchievementAdapter adapter;
    private View actionBarView;
    private ActionBarHelper titleBar;
    private View progressView;
    private LinearLayout emptyView;
    /**
     * Its visibility doubles as a busy flag: VISIBLE while a share-image request is in flight,
     * GONE otherwise.
     */
    View shareProgressView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_achievement);
        // initData must run first so requestQueue exists, and initProgress and initViews must
        // finish before loadData, since bindAchievement uses loadingHelper and the views.
        initData();
        initActionBar();
        initProgress();
        initViews();
        loadData();
    }

    @Override
    protected void initData() {
        requestQueue = RequestQueueProvider.getRequestQueue(this);
    }

    protected void initViews() {
        listView = (ListView) findViewById(R.id.listView);
        shareProgressView = findViewById(R.id.pb_share);
        emptyView = (LinearLayout) findViewById(R.id.empty_achievement);
    }

    protected void initActionBar() {
        actionBarView = findViewById(R.id.base_action_bar);
        titleBar = new ActionBarHelper(this, actionBarView, false);
        titleBar.setTitle((CharSequence) getString(R.string.my_achievement));
    }

    protected void initProgress() {
        progressView = findViewById(R.id.base_progressbar);
        loadingHelper = new LoadingHelper(progressView);
        loadingHelper.setRetryListener(new AchievementRetryListener(this));
        loadingHelper.showLoading();
    }

    protected void loadData() {
        // getCurrentUser must return a user here; the token is the only parameter sent.
        String key = UserManager.getCurrentUser(this).getToken();
        String url = "https://api.app.example/api/" + ApiEndpoints3.getAchievementPath();
        List<HttpParam> params = new ArrayList<HttpParam>();
        params.add(new HttpParam("token", key));
        HashMap<String, String> param = HttpUtils.toParamMap(params);
        AchievementSuccessListener successListener = new AchievementSuccessListener(this);
        AchievementErrorListener errorListener = new AchievementErrorListener(this);
        ApiRequest apiRequest = new ApiRequest(errorListener, successListener, url, this, param);
        // The error listener reaches the queue only through apiRequest; HttpRequest itself is
        // given just the success listener.
        HttpRequest httpRequest = new HttpRequest(
                Request.Method.POST, url, param,
                successListener, apiRequest);
        requestQueue.add(httpRequest);
    }

    final void bindAchievement() {
        // getTop_record() must not be null. An empty list shows the empty view and leaves listView
        // without an adapter, and both branches hide the loader.
        if (achievement.getTop_record().isEmpty()){
            emptyView.setVisibility(View.VISIBLE);
            loadingHelper.hideLoading();
        }else {
            emptyView.setVisibility(View.GONE);
            adapter = new AchievementAdapter(achievement, this);

            listView.setAdapter(adapter);
            loadingHelper.hideLoading();
        }
    }

    @Override
    public void onEvent(int eventID, String type, Object data) {
        switch (eventID){
            // Other event ids are ignored. The GONE check drops repeated share events while a
            // share request is already running, because loadShareImage makes the view VISIBLE and
            // share hides it again.
            case 124:
                if (shareProgressView.getVisibility() == View.GONE){
                    loadShareImage();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering in onResume and removing in onPause, under the class name, limits share
        // events to the time the screen is in the foreground.
        EventDispatcher.getInstance().addListener(AchievementActivity.class.getName(), this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventDispatcher.getInstance().removeListener(AchievementActivity.class.getName(), this);
    }

    private void loadShareImage() {
        shareProgressView.setVisibility(View.VISIBLE);
        String key = UserManager.getCurrentUser(this).getToken();
        String url = "https://api.app.example/api/" + ApiEndpoints3.getAchievementSharePath();
        List<HttpParam> params = new ArrayList<HttpParam>();
        params.add(new HttpParam("token", key));
        HashMap<String, String> param = HttpUtils.toParamMap(params);
        ShareSuccessListener successListener = new ShareSuccessListener(this);
        ShareErrorListener errorListener = new ShareErrorListener(this);
        ApiRequest apiRequest = new ApiRequest(errorListener, successListener, url, this, param);
        HttpRequest httpRequest = new HttpRequest(
                Request.Method.POST, url, param,
                successListener, apiRequest);
        requestQueue.add(httpRequest);
    }

    /**
     * Expects achievement and its user to be loaded: content uses the uid, title uses the user
     * name, url is a profile link built from the uid, and imagePath is the url from the response.
     */
    final void share(String url) {
        shareProgressView.setVisibility(View.GONE);
        Map<String, String> map = new HashMap<String, String>();
        map.put("content", String.format(getString(R.string.share_production), achievement.getUser().getUid()));
        map.put("title", String.format(getString(R.string.share_production_name), achievement.getUser().getUname()));
        map.put("url", "http://app.example/u/" + achievement.getUser().getUid());
        map.put("imagePath", url);

        Intent mainIntent = new Intent();
        mainIntent.setClass(this, ShareActivity.class);
        mainIntent.putExtra("showWarnBtn", false);
        mainIntent.putExtra("showCopyLink", false);

        // The cast cannot fail because map was created as a HashMap; putExtra needs the
        // Serializable type.
        mainIntent.putExtra("map", (HashMap<String, String>) map);

        startActivity(mainIntent);
        overridePendingTransition(R.anim.umeng_socialize_fade_in,
                R.anim.umeng_socialize_fade_out);
    }
}
