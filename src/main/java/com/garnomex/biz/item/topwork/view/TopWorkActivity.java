/*
 * Shows ranking charts as tabs, one TopWorkFragment per chart subtype. It is started through start
 * or startWithId, which pack the chart type, date, subtype, item id and duration type into the
 * intent. onCreate reads those extras, binds the views and the action bar, then requests the rank
 * types for the chart type and date. The response fills cycleDateMap, builds the fragments, pager
 * adapter and tabs, and selects the requested subtype. Fragments get this activity as their
 * handler, and selectChart pushes a new date to every fragment. Each overridden or public method
 * first lets a hotfix patch handle the call and returns early if it does.
 */
package com.garnomex.biz.item.topwork.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.calvito.bcywebview.base.view.tab.BCYViewPager;
import com.calvito.bcywebview.net.ItemApi;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.actionbar.ActionBar;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.RankType;
import com.garnomex.commonbiz.model.RankTypeInfo;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.design.widget.BcyTabLayout;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopWorkActivity extends BaseActivity implements View.OnClickListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    //Charts
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_DATE = "date";
    public static final String EXTRA_SUBTYPE = "subtype";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_DURATION_TYPE = "duration_type";

    public static final String ARG_CHARTS_TYPE = "arg_charts_type";
    public static final String ARG_CHARTS_CYCLE = "arg_charts_cycle";

    /**
     * Passes a null id, which initArgs later turns into "" for the fragments.
     */
    public static void start(Context context, String type, String date, String subType, String durationType) {
        if (PatchProxy.proxy(new Object[]{context, type, date, subType, durationType}, null, changeQuickRedirect, true, 9084).isSupported) {
            return;
        }
        startWithId(context, type, date, subType, null, durationType);
    }

    /**
     * Every value may be null; each missing extra is read back as null in initArgs.
     */
    public static void startWithId(Context context, String type, String date, String subType, String gid, String durationType) {
        if (PatchProxy.proxy(new Object[]{context, type, date, subType, gid, durationType}, null, changeQuickRedirect, true, 9097).isSupported) {
            return;
        }
        Intent intent = new Intent(context, TopWorkActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_DATE, date);
        intent.putExtra(EXTRA_SUBTYPE, subType);
        intent.putExtra(EXTRA_ID, gid);
        intent.putExtra(EXTRA_DURATION_TYPE, durationType);
        context.startActivity(intent);
    }

    /**
     * The only chart type for which selectChart changes the date.
     */
    public static final String VIDEO_TYPE = "video";

    protected BcyTabLayout tabLayout;
    private BCYViewPager viewPager;

    private String chartType;
    /**
     * Starts as the intent's date and falls back to defaultDate, the date from the rank-type
     * response, when the intent had none.
     */
    protected String date;
    protected String defaultDate;
    private String subType;
    private String itemId;
    private ActionBar actionBarHelper;

    protected RankType rankType;
    protected List<TopWorkFragment> fragments = new ArrayList<>();

    /**
     * Keyed by type-set type, then by duration type; every value is the single date of the
     * rank-type response.
     */
    protected Map<String, Map<String, String>> cycleDateMap = new HashMap<>();

    private String durationType;

    /**
     * Seeded from the intent's subtype and duration type, then overwritten by selectChart and
     * setSelection.
     */
    private String selectedType;
    private String selectedCycle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 9085).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.topwork.view.TopWorkActivity", "onCreate", true);
        // White matches the action bar background.
        setStatusBarColor(Color.WHITE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.top_work_activity);
        // Order matters: initArgs must run before initData because the request uses chartType and
        // date, and the views and action bar must be bound before the response reaches setupPager,
        // which uses viewPager, tabLayout and actionBarHelper.
        initArgs();
        initUi();
        initActionbar();
        initAction();
        initData();
        ActivityAgent.onTrace("com.garnomex.biz.item.topwork.view.TopWorkActivity", "onCreate", false);
    }

    @Override
    public void initArgs() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9100).isSupported) {
            return;
        }
        Intent intent = getIntent();
        chartType = intent.getStringExtra(EXTRA_TYPE);
        date = intent.getStringExtra(EXTRA_DATE);
        subType = intent.getStringExtra(EXTRA_SUBTYPE);
        itemId = intent.getStringExtra(EXTRA_ID);
        // A missing or empty id becomes "", so the fragments' "id" argument is never null.
        if (TextUtils.isEmpty(itemId)) {
            itemId = "";
        }
        durationType = intent.getStringExtra(EXTRA_DURATION_TYPE);
        selectedType = subType;
        selectedCycle = durationType;
    }

    @Override
    public void initActionbar() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9087).isSupported) {
            return;
        }
        View actionBar = findViewById(R.id.base_action_bar);
        actionBarHelper = new ActionBar(this, actionBar);
        actionBar.setBackgroundColor(Color.WHITE);
        actionBarHelper.setTitleBold(true);

    }

    @Override
    public void initUi() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9083).isSupported) {
            return;
        }
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.mViewpager);
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9091).isSupported) {
            return;
        }
        // Without the service no request is made and the pager stays empty.
        ItemApi itemApi = BCYCaller.getService(ItemApi.class);
        if (itemApi == null) {
            return;
        }

        // The request carries the current session token, chart type and date; the date may be null
        // when the intent had none.
        BCYCaller.call(itemApi.getRankTypes(SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("ttype", chartType)
                .addParams("date", date)
        ), new BCYDataCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDataResult(Object result) {
                handleRankTypes((RankType) result);
            }

            // Errors are ignored, so the pager is never set up after a failed request.
            @Override
            public void onDataError(BCYNetError error) {
            }

            // Stores the response, then builds cycleDateMap. For example, a type set "video" with
            // durations "week" and "month" and response date D gives {"video": {"week": D,
            // "month": D}}. The response's type_set and each duration set are iterated directly,
            // so they must not be null.
            public void handleRankTypes(RankType rankType) {
                if (PatchProxy.proxy(new Object[]{rankType}, this, changeQuickRedirect, false, 9079).isSupported) {
                    return;
                }
                TopWorkActivity.this.rankType = rankType;

                for (RankType.RankTypeInfoSet typeInfoSet : TopWorkActivity.this.rankType.getType_set()) {
                    Map<String, String> dateMap = new HashMap<>();
                    for (RankTypeInfo info : typeInfoSet.getDuration_type_set()) {
                        dateMap.put(info.getType(), TopWorkActivity.this.rankType.getDate());
                    }
                    cycleDateMap.put(typeInfoSet.getType(), dateMap);
                }

                setupPager();
            }
        });
    }

    /**
     * Acts only when the activity was opened for video charts. The selection is recorded before
     * the map lookup, so it changes even when no date is found; the date and fragments change only
     * when both type and cycle map to a non-empty date.
     */
    public void selectChart(String type, String cycle) {
        if (PatchProxy.proxy(new Object[]{type, cycle}, this, changeQuickRedirect, false, 9088).isSupported) {
            return;
        }
        if (!TextUtils2.isNonEmptyEqual(chartType, VIDEO_TYPE)) {
            return;
        } // only video charts are supported
        selectedType = type;
        selectedCycle = cycle;
        if (cycleDateMap == null || cycleDateMap.get(type) == null) {
            return;
        }
        String newDate = cycleDateMap.get(selectedType).get(selectedCycle);
        if (TextUtils.isEmpty(newDate)) {
            return;
        }
        date = newDate;
        for (TopWorkFragment fragment : fragments) {
            fragment.changeDate(newDate);
        }
    }

    /**
     * Records the selection only: unlike selectChart it does not touch the date or the fragments,
     * and it has no patch check.
     */
    public void setSelection(String type, String duration) {
        selectedType = type;
        selectedCycle = duration;
    }

    private void setupPager() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9096).isSupported) {
            return;
        }
        // Called only from the response handler; without a response nothing is built.
        if (rankType == null) {
            return;
        }
        defaultDate = rankType.getDate();
        if (TextUtils.isEmpty(date)) {
            date = defaultDate;
        }
        actionBarHelper.setTitle(rankType.getName());

        // Fragments must exist before the adapter is attached, because getItem and getCount read
        // the fragments list.
        createFragments(rankType);
        // The limit equals the number of type sets, so ViewPager keeps every page alive instead of
        // recreating them on swipe.
        viewPager.setOffscreenPageLimit(rankType.getType_set().size());
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Fragment getItem(int position) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 9080);
                if (result.isSupported) {
                    return (Fragment) result.result;
                }
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9081);
                if (result.isSupported) {
                    return (Integer) result.result;
                }
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 9082);
                if (result.isSupported) {
                    return (CharSequence) result.result;
                }
                // Titles come from type_set by the same index as fragments, since createFragments
                // adds one fragment per type set in that order.
                return rankType.getType_set().get(position).getName();
            }
        });
        viewPager.triggerDefaultItemVisibility();
        tabLayout.setupWithViewPager(viewPager, 1);

        // Runs last because setCurrentItem needs the adapter in place.
        selectInitialTab();
    }

    /**
     * Every fragment gets the same date, duration type, chart type, name, id and source; only
     * "sub_type" and "need_init_duration_type" differ. The flag is true only for the type set
     * whose type equals the intent's subtype, so only that tab starts from the passed duration
     * type.
     */
    private void createFragments(RankType rankType) {
        if (PatchProxy.proxy(new Object[]{rankType}, this, changeQuickRedirect, false, 9093).isSupported) {
            return;
        }
        for (RankType.RankTypeInfoSet rankTypeInfoSet : rankType.getType_set()) {
            TopWorkFragment topWorkFragment = new TopWorkFragment();

            topWorkFragment.setNextHandler(this);

            Bundle argument = new Bundle();
            argument.putString(EXTRA_DURATION_TYPE, durationType);
            argument.putString("sub_type", rankTypeInfoSet.getType());
            argument.putString("name", rankType.getName());
            argument.putString("type", chartType);
            argument.putString("date", date);
            argument.putString("id", itemId);
            argument.putString("source", getSourceName());
            argument.putBoolean("need_init_duration_type", TextUtils2.isNonEmptyEqual(rankTypeInfoSet.getType(), subType));
            topWorkFragment.setArguments(argument);
            fragments.add(topWorkFragment);

            topWorkFragment.setRankTypes(rankTypeInfoSet.getDuration_type_set());
        }
    }

    /**
     * Uses the source page's name when it is present and non-empty, otherwise "other".
     */
    private String getSourceName() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9099);
        if (result.isSupported) {
            return (String) result.result;
        }
        PageInfo pageInfo = getSourcePageInfo();
        if (pageInfo != null && !TextUtils.isEmpty(pageInfo.getPageName())) {
            return pageInfo.getPageName();
        }
        return "other";
    }


    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 9089).isSupported) {
            return;
        }
        // Only the action bar's home view finishes the screen; clicks on any other view are
        // ignored.
        if (v.getId() == R.id.base_action_bar_home) {
            finish();
        }
    }

    /**
     * Does nothing when no subtype was passed. The loop does not stop at a match, so if several
     * type sets share the subtype, the last one is selected; the jump is immediate, with no smooth
     * scroll.
     */
    private void selectInitialTab() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9090).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(subType)) {
            return;
        }
        for (int i = 0; i < rankType.getType_set().size(); i++) {
            if (TextUtils2.isNonEmptyEqual(rankType.getType_set().get(i).getType(), subType)) {
                // only select a tab whose fragment has been created
                if (i < fragments.size()) {
                    viewPager.setCurrentItem(i, false);
                }
            }
        }
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9092);
        if (result.isSupported) {
            return (PageInfo) result.result;
        }
        // A new non-null page info from the superclass replaces the cached currentPageInfo; the
        // chart name is then added, as null until the rank types arrive.
        PageInfo info = super.getCurrentPageInfo();
        if (info != null && info != currentPageInfo) {
            currentPageInfo = info;
        }
        if (currentPageInfo != null) {
            currentPageInfo.addParams("charts_name", rankType == null ? null : rankType.getName());
        }
        return currentPageInfo;
    }

    /**
     * Nothing is written to outState and the superclass's saving does not run.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9086).isSupported) {
            return;
        }
        // The trace calls bracket super.onStart so the lifecycle step can be timed.
        ActivityAgent.onTrace("com.garnomex.biz.item.topwork.view.TopWorkActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.garnomex.biz.item.topwork.view.TopWorkActivity", "onStart", false);
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9098).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.topwork.view.TopWorkActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.garnomex.biz.item.topwork.view.TopWorkActivity", "onResume", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The boolean is passed to the patch proxy as a Byte, 1 for true and 0 for false.
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 9094).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.topwork.view.TopWorkActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
