/*
 * Shows five on/off image switches for timeline content and keeps them in step with the server. On
 * create it sets up the request queue and loading view, then posts a request for the timeline
 * settings with the user's token; refreshSwitches later copies values from appSetting onto the
 * switch images. A click reads the current 0 or 1 value from timeLineSetting and posts the
 * opposite value through saveSwitch. The last switch also decides which of its tip text and
 * settings panel is visible. Its state is written to the static BaseApplication.traitorState.
 */
package com.calvito.bcywebview.biz.Setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.ApiPaths3;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.app.BaseApplication;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.base.callback.UploadHelper;
import com.garnomex.design.toast.MyToast;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.NetworkUtils;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;

import de.greenrobot.daoexample.model.AppSetting;
import de.greenrobot.daoexample.model.TimeLineSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainPageSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set only by refreshSwitches; while it is null, every click on a switch is ignored by
     * onClick.
     */
    TimeLineSetting timeLineSetting;
    @SuppressWarnings("SpellCheckingInspection")
    private View traitorTips;
    View progressLayout;
    LoadingHelper progressHelper;
    @SuppressWarnings("SpellCheckingInspection")
    private ImageView coserSwitch, drawerSwitch, writerSwitch, dailySwitch, traitorSwitch;
    @SuppressWarnings("SpellCheckingInspection")
    private View traitorSettingsPanel;
    /**
     * Package-visible and not assigned in this class; it must hold the loaded settings before
     * refreshSwitches runs, since a null value throws on getTimeline.
     */
    AppSetting appSetting;
    private View actionBarView;
    private ActionBarHelper actionBar;
    private RequestQueue requestQueue;
    UploadHelper requestCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainpageset_layout);
        // Order matters: initData creates the request queue that fetchData uses, initProgress
        // shows loading before the request goes out, and initViews binds the switches before any
        // response can reach them.
        initData();
        initProgress();
        initActionBar();
        initViews();
        initListeners();
        fetchData();
    }

    @Override
    protected void initData() {
        requestQueue = RequestQueueProvider.getRequestQueue(this);
        requestCallback = new MainPageUploadHelper(this);
    }

    protected void initProgress() {
        View progress = findViewById(R.id.base_progressbar);
        progressHelper = new LoadingHelper(progress);
        progressHelper.setRetryListener(new RetryListener(this));
        progressHelper.showLoading();
    }

    protected void initActionBar() {
        actionBarView = findViewById(R.id.base_action_bar);
        actionBar = new ActionBarHelper(this, actionBarView, false);
        actionBar.setTitle((CharSequence) getString(R.string.index_recommend_setting));
    }

    protected void initViews() {
        coserSwitch = (ImageView) findViewById(R.id.iv_cos_switch);
        drawerSwitch = (ImageView) findViewById(R.id.iv_drawer_switch);
        writerSwitch = (ImageView) findViewById(R.id.iv_writer_switch);
        dailySwitch = (ImageView) findViewById(R.id.iv_daily_switch);
        traitorSwitch = (ImageView) findViewById(R.id.iv_shijian_switch);
        // A separate overlay from the page-level loading view; saveSwitch shows it while a switch
        // change is in flight.
        progressLayout = findViewById(R.id.rl_progressbar);
        traitorTips = findViewById(R.id.tv_shijian_tips);
        traitorSettingsPanel = findViewById(R.id.view_mainset);

        //////////////////// 给所有开关绑定监听
        coserSwitch.setOnClickListener(this);
        drawerSwitch.setOnClickListener(this);
        writerSwitch.setOnClickListener(this);
        dailySwitch.setOnClickListener(this);
        traitorSwitch.setOnClickListener(this);
    }

    protected void initListeners() {
    }

    @Override
    protected void fetchData() {
        // Posts the user's token and stype "timeline" to the timeline settings path, with both
        // listeners built around this activity.
        final List<HttpParam> params = new ArrayList<>();
        // getCurrentUser must return a user here; a null user would throw before any request is
        // built.
        params.add(new HttpParam("token", UserManager.getCurrentUser(this)
                .getToken()));
        params.add(new HttpParam("stype", "timeline"));
        HashMap<String, String> paramMap = HttpUtils.toParamMap(params);
        WorkErrorListener errorListener = new WorkErrorListener(this);
        StatisticsStateRetryListener successListener = new StatisticsStateRetryListener(
                this);
        String url = "https://api.service.example/api/" + ApiPaths3.timelineSettingPath();
        ApiRequest request = new ApiRequest(successListener, errorListener, url, this, null);
        HttpRequest httpRequest = new HttpRequest(Request.Method.POST, url, paramMap, errorListener, request);
        requestQueue.add(httpRequest);
    }

    /**
     * refresh Switches State
     */
    final void refreshSwitches() {
        // A null timeline also clears timeLineSetting, which leaves every switch inert. Otherwise
        // each switch is set from its own field; for example, coser 1 puts switch_on on the first
        // switch.
        timeLineSetting = appSetting.getTimeline();
        if (timeLineSetting != null) {
            int coser = timeLineSetting.getCoser();
            int drawer = timeLineSetting.getDrawer();
            int writer = timeLineSetting.getWriter();
            int traitor = timeLineSetting.getTraitor();
            int daily = timeLineSetting.getDaily();

            updateCoserSwitch(coser);
            updateDrawerSwitch(drawer);
            updateWriterSwitch(writer);
            updateDailySwitch(daily);
            updateTraitorSwitch(traitor);
        }
    }

    /**
     * update Daily Switch UI
     */
    private void updateDailySwitch(int state) {
        // Only 0 and 1 change the image, and any other value leaves the previous drawable in
        // place. The other simple switch methods follow the same rule.
        switch (state) {
            case 0:
                dailySwitch.setImageResource(R.drawable.switch_off);
                break;
            case 1:
                dailySwitch.setImageResource(R.drawable.switch_on);
                break;
        }
    }

    /**
     * update Writer Switch UI
     */
    private void updateWriterSwitch(int state) {
        switch (state) {
            case 0:
                writerSwitch.setImageResource(R.drawable.switch_off);
                break;
            case 1:
                writerSwitch.setImageResource(R.drawable.switch_on);
                break;
        }
    }

    final void updateDrawerSwitch(int state) {
        switch (state) {
            case 0:
                drawerSwitch.setImageResource(R.drawable.switch_off);
                break;
            case 1:
                drawerSwitch.setImageResource(R.drawable.switch_on);
                break;
        }
    }

    final void updateCoserSwitch(int state) {
        switch (state) {
            case 0:
                coserSwitch.setImageResource(R.drawable.switch_off);
                break;
            case 1:
                coserSwitch.setImageResource(R.drawable.switch_on);
                break;
        }
    }

    final void updateTraitorSwitch(int state) {
        // Besides the image, state 0 shows the settings panel and hides the tip, and state 1 does
        // the reverse.
        switch (state) {
            case 0:
                traitorTips.setVisibility(View.GONE);
                traitorSettingsPanel.setVisibility(View.VISIBLE);
                traitorSwitch.setImageResource(R.drawable.switch_off);
                break;
            case 1:
                traitorTips.setVisibility(View.VISIBLE);
                traitorSettingsPanel.setVisibility(View.GONE);
                traitorSwitch.setImageResource(R.drawable.switch_on);
                break;
        }
        // Runs for every state, including values other than 0 or 1 that left the views untouched,
        // so the static field always holds the last value passed in.
        BaseApplication.traitorState = state;
    }

    @Override
    public void onClick(View v) {
        // Each case sends the opposite of the stored value: coser 0 sends is_open 1, coser 1 sends
        // is_open 0, and any other value sends nothing. Neither timeLineSetting nor the images are
        // changed here.
        if (timeLineSetting != null) {
            switch (v.getId()) {
                case R.id.iv_cos_switch:
                    int coser = timeLineSetting.getCoser();
                    if (coser == 0) {
                        saveSwitch("coser", 1);
                    } else if (coser == 1) {
                        saveSwitch("coser", 0);
                    }
                    break;
                case R.id.iv_drawer_switch:
                    int drawer = timeLineSetting.getDrawer();
                    if (drawer == 0) {
                        saveSwitch("drawer", 1);
                    } else if (drawer == 1) {
                        saveSwitch("drawer", 0);
                    }
                    break;
                case R.id.iv_writer_switch:
                    int writer = timeLineSetting.getWriter();
                    if (writer == 0) {
                        saveSwitch("writer", 1);
                    } else if (writer == 1) {
                        saveSwitch("writer", 0);
                    }
                    break;
                case R.id.iv_daily_switch:
                    int daily = timeLineSetting.getDaily();
                    if (daily == 0) {
                        saveSwitch("daily", 1);
                    } else if (daily == 1) {
                        saveSwitch("daily", 0);
                    }
                    break;
                case R.id.iv_shijian_switch:
                    int traitor = timeLineSetting.getTraitor();
                    if (traitor == 0) {
                        saveSwitch("traitor", 1);
                    } else if (traitor == 1) {
                        saveSwitch("traitor", 0);
                    }
                    break;
            }
        }
    }

    private void saveSwitch(final String type, final int isOpen) {
        // Without a network, only a toast appears; no request is queued and the progress overlay
        // stays hidden.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            MyToast.show(this, getString(R.string.net_check_first));
        } else {
            final List<HttpParam> params = new ArrayList<>();
            params.add(new HttpParam("token", UserManager.getCurrentUser(this)
                    .getToken()));
            params.add(new HttpParam("type", type));
            // String concatenation turns the int into its decimal text, so 1 becomes "1".
            params.add(new HttpParam("is_open", "" + isOpen));
            HashMap<String, String> paramMap = HttpUtils.toParamMap(params);
            // The requested type and isOpen go only to the success listener; nothing in this class
            // records which change is pending.
            StatisticsResponseListener successListener = new StatisticsResponseListener(
                    this, type, isOpen);
            StatisticsErrorListener errorListener = new StatisticsErrorListener(
                    this);
            String url = "https://api.service.example/api/" + ApiPaths3.updateSwitchPath();
            HttpRequest request = new HttpRequest(Request.Method.POST, url,
                    paramMap, successListener, errorListener);
            requestQueue.add(request);
            // Shown after the request is queued; nothing in this class hides it again.
            progressLayout.setVisibility(View.VISIBLE);
        }
    }
}
