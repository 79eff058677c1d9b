/*
 * Shows a ranking screen with one pager tab per rank set that the server returns, plus a date
 * switcher that moves the shown ranking date one day at a time between a fixed minimum and the
 * server's date. The start methods pack the intent extras, and onCreate reads them back, binds the
 * views and requests the rank types. The response callback fills typeDurationMap with a yyyyMMdd
 * date for each set and duration type, then populateTabs builds the fragments and the pager.
 * currentDate, chartsType, chartsCycle and that map are shared by the date handlers. The loading
 * flag refuses further shifts until the fragments are told the new date or an event with code 203
 * arrives.
 */
package com.calvito.bcywebview.biz.topwork;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvito.bcywebview.base.observer.BaseWatcher;
import com.calvito.bcywebview.base.observer.BaseObserver;
import com.calvito.bcywebview.base.applog.track.PageTrackable;
import com.calvito.bcywebview.base.view.tab.BCYViewPager;
import com.garnomex.design.widget.BcyTabLayout;
import com.calvito.bcywebview.net.IItemService;
import com.calvito.bcywebview.utils.string.StringUtils2;
import com.garnomex.biz.item.topwork.view.TopWorkFragment;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.RankType;
import com.garnomex.commonbiz.model.RankTypeInfo;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 排行榜
 */

public class TopWorkActivity extends BaseActivity implements View.OnClickListener, PageTrackable, BaseWatcher {
    /**
     * Each method first asks PatchProxy.isSupport with this field. When it answers true,
     * accessDispatch handles the call and returns any value, and the method's own body is skipped.
     */
    public static ChangeQuickRedirect quickRedirect;

    protected RankType rankType;

    private BCYViewPager viewPager;

    protected BcyTabLayout tabLayout;

    /**
     * Holds one fragment per rank set, in the order of getType_set(), so that pager position i and
     * the tab title at index i refer to the same set.
     */
    protected List<TopWorkFragment> fragments = new ArrayList<>();

    /**
     * Holds a yyyyMMdd string taken from the intent. When the intent has none, populateTabs sets
     * it to maxDate.
     */
    protected String currentDate;

    /**
     * Parses and writes the compact form used in the extras and the map, for example minDate
     * "20151001". displayDateFormat renders the same day for the date label.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    SimpleDateFormat displayDateFormat = new SimpleDateFormat("yyyy年MM月dd日");

    private ImageView minusButton;

    private ImageView plusButton;

    private TextView dateText;

    /**
     * Sets the lower bound of the switcher. shiftDate refuses a backward step at or before it, and
     * updateArrows hides the minus arrow when currentDate equals it.
     */
    protected String minDate = "20151001";

    /**
     * Takes the server's date in populateTabs. It stays empty until then, so shiftDate returns
     * false before the ranking has loaded.
     */
    protected String maxDate;

    private ActionBarHelper actionBar;

    /**
     * Is sent as the ttype request parameter and given to every fragment as "type". selectDate
     * acts only when it equals videoType.
     */
    private String ttype;

    private String workId;

    private String subType;

    private String durationType;

    /**
     * shiftDate sets this before it changes the date. notifyFragments, a refused or failed shift,
     * or event 203 clears it again, and while it is set every further shift is refused.
     */
    private boolean loading;

    /**
     * Serves both as an intent extra key and as a fragment argument key.
     */
    public static final String durationTypeKey = "duration_type";

    /**
     * {@code Map<type, Map<durationType, date>>}
     */
    protected Map<String, Map<String, String>> typeDurationMap = new HashMap<>();

    /**
     * Together with chartsCycle, selects the typeDurationMap entry that the switcher edits. Both
     * are seeded from the intent's subtype and duration type and reported in getTrackParams.
     */
    private String chartsType;

    private String chartsCycle;

    /**
     * readIntent reads these keys back under the same names that startWithDuration writes. The two
     * charts keys name the tracking parameters instead.
     */
    public static final String typeKey = "type";
    public static final String dateKey = "date";
    public static final String subtypeKey = "subtype";
    public static final String idKey = "id";
    public static final String chartsTypeKey = "arg_charts_type";
    public static final String chartsCycleKey = "arg_charts_cycle";

    public static final String videoType = "video";

    /**
     * Passes a null duration type, so chartsCycle starts null and shiftDate steps currentDate
     * instead of a map entry.
     */
    public static void start(Context context, String type, String date, String subType, String workId) {
        if (PatchProxy.isSupport(new Object[]{context, type, date, subType, workId}, null, quickRedirect, true, 4826, new Class[]{Context.class, String.class, String.class, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, type, date, subType, workId}, null, quickRedirect, true, 4826, new Class[]{Context.class, String.class, String.class, String.class, String.class}, Void.TYPE);
            return;
        }
        startWithDuration(context, type, date, subType, null, workId);
    }

    /**
     * Null arguments are stored as extras as they are. readIntent then turns only a null or empty
     * id into "".
     */
    public static void startWithDuration(Context context, String type, String date, String subType, String durationType, String workId) {
        if (PatchProxy.isSupport(new Object[]{context, type, date, subType, durationType, workId}, null, quickRedirect, true, 4827, new Class[]{Context.class, String.class, String.class, String.class, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, type, date, subType, durationType, workId}, null, quickRedirect, true, 4827, new Class[]{Context.class, String.class, String.class, String.class, String.class, String.class}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(context, TopWorkActivity.class);
        intent.putExtra(typeKey, type);
        intent.putExtra(dateKey, date);
        intent.putExtra(subtypeKey, subType);
        intent.putExtra(idKey, workId);
        intent.putExtra(durationTypeKey, durationType);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, quickRedirect, false, 4828, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, quickRedirect, false, 4828, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        // The layout must be set before findViews. findViews must run before bindClicks and before
        // the request, because the response callback writes dateText and the arrows.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.top_work_activity);
        readIntent();
        findViews();
        setupActionBar();
        bindClicks();
        loadRankTypes();
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4829, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4829, new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        // Registers under the class key on each resume. onDestroy removes it, and onEventHappen
        // receives the events meanwhile.
        BaseObserver.getInstance().addWatcher(TopWorkActivity.class, this);
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4830, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4830, new Class[0], Void.TYPE);
            return;
        }
        super.onDestroy();
        BaseObserver.getInstance().removeWatcher(TopWorkActivity.class);
    }


    /**
     * Deliberately does not save state.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Copies the extras into fields. Later code treats a null date or subtype as "not given".
     */
    public void readIntent() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4831, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4831, new Class[0], Void.TYPE);
            return;
        }
        Intent intent = getIntent();
        ttype = intent.getStringExtra(typeKey);
        currentDate = intent.getStringExtra(dateKey);
        subType = intent.getStringExtra(subtypeKey);
        workId = intent.getStringExtra(idKey);
        // An empty id becomes "" so every fragment receives a non-null "id" argument.
        if (TextUtils.isEmpty(workId)) {
            workId = "";
        }
        durationType = intent.getStringExtra(TopWorkActivity.durationTypeKey);

        // Starts the switcher on the set and cycle the caller asked for.
        chartsType = subType;
        chartsCycle = durationType;
    }

    public void setupActionBar() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4832, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4832, new Class[0], Void.TYPE);
            return;
        }
        View root = findViewById(R.id.base_action_bar);
        actionBar = new ActionBarHelper(this, root);
    }

    public void findViews() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4833, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4833, new Class[0], Void.TYPE);
            return;
        }
        tabLayout = (BcyTabLayout) findViewById(R.id.tablayout);
        viewPager = (BCYViewPager) findViewById(R.id.mViewpager);
        minusButton = (ImageView) findViewById(R.id.minus_date);
        plusButton = (ImageView) findViewById(R.id.plus_date);
        dateText = (TextView) findViewById(R.id.rank_date);
    }

    public void bindClicks() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4834, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4834, new Class[0], Void.TYPE);
            return;
        }
        minusButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        dateText.setOnClickListener(this);
    }

    public void loadRankTypes() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4835, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4835, new Class[0], Void.TYPE);
            return;
        }
        // The request carries the user's session token and ttype. When no service is available
        // nothing is requested and no tabs are built.
        IItemService request = BCYCaller.getService(IItemService.class);
        if (request != null) {
            BCYCaller.call(request.getRankTypes(SimpleParamsRequest.create()
                            .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                            .addParams("ttype", ttype)),
                    new BCYDataCallback() {

                        // A failed request leaves rankType and maxDate null, so no tabs appear and
                        // shiftDate returns false.
                        @Override
                        public void onDataError(BCYNetError netError) {

                        }

                        @Override
                        public void onDataResult(Object data) {
                            // The service is expected to deliver a RankType. The cast would throw
                            // on anything else.
                            handleRankTypes(((RankType) data));
                        }

                        public void handleRankTypes(RankType rankType) {
                            if (PatchProxy.isSupport(new Object[]{rankType}, this, quickRedirect, false, 4849, new Class[]{RankType.class}, Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[]{rankType}, this, quickRedirect, false, 4849, new Class[]{RankType.class}, Void.TYPE);
                                return;
                            }
                            // Stores the result before populateTabs reads it.
                            TopWorkActivity.this.rankType = rankType;
                            // Every duration type of every set starts at the single date the
                            // server returns, except the intent's subtype and duration type, which
                            // start at the intent's date when one was given. A repeated set type or
                            // duration type overwrites the earlier entry.
                            for (RankType.RankTypeInfoSet set : TopWorkActivity.this.rankType.getType_set()) {
                                Map<String, String> typeMap = new HashMap<>();
                                for (RankTypeInfo info : set.getDuration_type_set()) {
                                    // For example, with intent date D, subtype "a" and duration
                                    // "week", and server date S, set "a" gets week=D while every
                                    // other pair gets S. With an empty intent date every pair gets
                                    // S.
                                    boolean fromIntent = !TextUtils.isEmpty(currentDate)
                                            && StringUtils2.isEqual(set.getType(), subType)
                                            && StringUtils2.isEqual(info.getType(), durationType);
                                    typeMap.put(info.getType(), fromIntent ? currentDate : TopWorkActivity.this.rankType.getDate());
                                }
                                typeDurationMap.put(set.getType(), typeMap);
                            }
                            // Runs only after the map is complete, so the fragments and the date
                            // label read the finished values.
                            populateTabs();
                        }
                    });
        }
    }

    /**
     * 排行时间更新
     *
     * @param type 排行类型
     * @param cycle 排行周期
     */
    public void selectDate(String type, String cycle) {
        if (PatchProxy.isSupport(new Object[]{type, cycle}, this, quickRedirect, false, 4836, new Class[]{String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{type, cycle}, this, quickRedirect, false, 4836, new Class[]{String.class, String.class}, Void.TYPE);
            return;
        }
        // For any other ttype the call returns at once and the charts selection is not stored.
        if (!StringUtils2.isEqual(ttype, videoType)) {
            return;
        }
        chartsType = type;
        chartsCycle = cycle;
        // typeDurationMap is created with the field, so in practice only the lookup can be null.
        // An unknown set type leaves the date untouched.
        if (typeDurationMap != null && typeDurationMap.get(chartsType) != null) {
            try {
                String date = typeDurationMap.get(chartsType).get(chartsCycle);
                // A cycle with no date still changes chartsType and chartsCycle, but leaves the
                // label and the fragments unchanged.
                if (TextUtils.isEmpty(date)) {
                    return;
                }
                // currentDate changes before parsing, so a parse failure leaves the new value in
                // place while the label and the fragments keep the old day.
                currentDate = date;
                Date rankDate = dateFormat.parse(date);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(rankDate);
                dateText.setText(displayDateFormat.format(calendar.getTime()));
                updateArrows();
                // Every fragment gets the new date, not only the fragment of chartsType.
                for (TopWorkFragment fragment : fragments) {
                    fragment.changeDate(date);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike selectDate, this only records the pair. The date, the label and the fragments stay as
     * they are until the next shift reads the pair.
     */
    public void setChartsSelection(String type, String cycle) {
        chartsType = type;
        chartsCycle = cycle;
    }

    /**
     * 创建TabUI
     */
    private void populateTabs() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4837, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4837, new Class[0], Void.TYPE);
            return;
        }
        // Nothing is built until a rank type has arrived.
        if (rankType == null) return;
        maxDate = rankType.getDate();
        // With no intent date the screen opens on the server's date, so the plus arrow starts
        // hidden.
        if (TextUtils.isEmpty(currentDate)) {
            currentDate = maxDate;
        }
        try {
            // A date that cannot be parsed leaves the label as it is, but the tabs are still
            // built.
            dateText.setText(displayDateFormat.format(dateFormat.parse(currentDate)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        actionBar.setTitle((CharSequence) rankType.getName());
        updateArrows();
        createFragments(rankType);

        // Sets the limit to the number of sets, which keeps every page alive so that changeDate
        // reaches each fragment.
        viewPager.setOffscreenPageLimit(rankType.getType_set().size());
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public androidx.fragment.app.Fragment getItem(int position) {
                if (PatchProxy.isSupport(new Object[]{position}, this, quickRedirect, false, 4850, new Class[]{int.class}, androidx.fragment.app.Fragment.class)) {
                    return (androidx.fragment.app.Fragment) PatchProxy.accessDispatch(new Object[]{position}, this, quickRedirect, false, 4850, new Class[]{int.class}, androidx.fragment.app.Fragment.class);
                }
                // Returns the prebuilt fragments. The title below reads the same index of
                // getType_set(), which relies on createFragments keeping that order.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4851, new Class[0], Integer.TYPE)) {
                    return ((Integer) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4851, new Class[0], Integer.TYPE)).intValue();
                }
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, quickRedirect, false, 4852, new Class[]{Integer.TYPE}, CharSequence.class)) {
                    return (CharSequence) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, quickRedirect, false, 4852, new Class[]{Integer.TYPE}, CharSequence.class);
                }
                return rankType.getType_set().get(position).getName();
            }
        });
        viewPager.triggerDefaultItemVisibility();
        tabLayout.setupWithViewPager(viewPager, 1);
        // Runs after the tabs are attached so that the chosen page is reflected in the tab strip.
        selectInitialTab();
    }

    private void createFragments(RankType rankType) {
        if (PatchProxy.isSupport(new Object[]{rankType}, this, quickRedirect, false, 4838, new Class[]{RankType.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{rankType}, this, quickRedirect, false, 4838, new Class[]{RankType.class}, Void.TYPE);
            return;
        }
        // Every fragment gets the intent's duration type. need_init_duration_type is true only for
        // the set whose type equals the intent subtype.
        for (RankType.RankTypeInfoSet set : rankType.getType_set()) {
            TopWorkFragment fragment = new TopWorkFragment();
            fragment.setNextHandler(this);
            Bundle bundle = new Bundle();
            bundle.putString(TopWorkActivity.durationTypeKey, TopWorkActivity.this.durationType);
            bundle.putString("sub_type", set.getType());
            bundle.putString("name", rankType.getName());
            bundle.putString("type", ttype);
            // Each fragment starts on the currentDate in force while the tabs are built. Later
            // changes reach it through changeDate.
            bundle.putString("date", currentDate);
            bundle.putString("id", workId);
            bundle.putString("source", getSource());
            bundle.putBoolean("need_init_duration_type", StringUtils2.isEqual(set.getType(), subType));
            fragment.setArguments(bundle);
            fragments.add(fragment);
            // Hands each fragment its own set's duration list after setArguments.
            fragment.setRankTypes(set.getDuration_type_set());
        }
    }

    // 获取来源
    private String getSource() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4839, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4839, new Class[0], String.class);
        }
        // Falls back to "other" when there is no source page or its name is empty.
        PageInfo pageInfo = getSourcePageInfo();
        return pageInfo != null && !TextUtils.isEmpty(pageInfo.getPageName()) ? pageInfo.getPageName() : "other";
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, 4840, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, 4840, new Class[]{View.class}, Void.TYPE);
            return;
        }
        int i = v.getId();

        // The home id finishes the screen. Each arrow click calls notifyFragments only when
        // shiftDate accepted the step.
        if (i == R.id.base_action_bar_home) {
            finish();

        } else if (i == R.id.minus_date) {
            if (shiftDate(-1)) {
                notifyFragments();
            }

        } else if (i == R.id.plus_date) {
            if (shiftDate(+1)) {
                notifyFragments();
            }

        }
    }

    /**
     * 日期偏移
     *
     * @param shift 偏移天数
     * @return 是否有效
     */
    private boolean shiftDate(int shift) {
        if (PatchProxy.isSupport(new Object[]{shift}, this, quickRedirect, false, 4841, new Class[]{Integer.TYPE}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{shift}, this, quickRedirect, false, 4841, new Class[]{Integer.TYPE}, Boolean.TYPE)).booleanValue();
        }
        // Steps the stored date of the selected set and cycle when a cycle is chosen and the set
        // is in the map. Otherwise it steps currentDate.
        String date = currentDate;
        if (!TextUtils.isEmpty(chartsCycle) && typeDurationMap.get(chartsType) != null) {
            date = typeDurationMap.get(chartsType).get(chartsCycle);
        }
        // Refuses while an earlier shift is pending, before the ranking has loaded, or when no
        // date is known.
        if (loading || TextUtils.isEmpty(maxDate) || TextUtils.isEmpty(date)) {
            return false;
        }

        loading = true;

        try {
            Date maxRankDate = dateFormat.parse(maxDate);
            Date minRankDate = dateFormat.parse(minDate);
            Date rankDate = dateFormat.parse(date);

            // Refuses a forward step at or after maxDate and a backward step at or before minDate,
            // and clears loading on each refusal so that the next click is handled. For example, a
            // date one day before maxDate with +1 becomes maxDate, and a further +1 is refused.
            if ((rankDate.equals(maxRankDate) || rankDate.after(maxRankDate)) && shift > 0) {
                loading = false;
                return false;
            }
            if ((minRankDate.equals(rankDate) || rankDate.before(minRankDate)) && shift < 0) {
                loading = false;
                return false;
            }
            Calendar calender = Calendar.getInstance();
            calender.setTime(rankDate);
            // Adding to DAY_OF_MONTH rolls across months and years, so the last day of a month
            // plus one gives the first day of the next month.
            calender.add(Calendar.DAY_OF_MONTH, shift);
            // Writes the new day both to currentDate and to the selected map entry, so the next
            // step of this set and cycle starts from it.
            currentDate = dateFormat.format(calender.getTime());
            if (!TextUtils.isEmpty(chartsCycle) && typeDurationMap.get(chartsType) != null) {
                typeDurationMap.get(chartsType).put(chartsCycle, dateFormat.format(calender.getTime()));
            }
            dateText.setText(displayDateFormat.format(calender.getTime()));
            updateArrows();
        } catch (ParseException e) {
            loading = false;
            return false;
        }

        // Returns with loading still set. The caller must then call notifyFragments, which clears
        // it.
        return true;
    }

    private void updateArrows() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4842, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4842, new Class[0], Void.TYPE);
            return;
        }
        // Compares yyyyMMdd strings. currentDate must be non-null, and each caller sets it before
        // calling this.
        if (currentDate.equals(maxDate)) {
            plusButton.setVisibility(View.INVISIBLE);
        } else {
            plusButton.setVisibility(View.VISIBLE);
        }

        if (currentDate.equals(minDate)) {
            minusButton.setVisibility(View.INVISIBLE);
        } else {
            minusButton.setVisibility(View.VISIBLE);
        }
    }

    private void notifyFragments() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4843, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4843, new Class[0], Void.TYPE);
            return;
        }
        // Pushes the same date to every fragment, then lets the next shift proceed.
        for (TopWorkFragment fragment : fragments) {
            fragment.changeDate(currentDate);
        }
        loading = false;
    }

    private void selectInitialTab() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4844, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4844, new Class[0], Void.TYPE);
            return;
        }
        // Without a subtype the pager stays on its first page.
        if (TextUtils.isEmpty(subType)) return;
        for (int i = 0; i < rankType.getType_set().size(); i++) {
            RankType.RankTypeInfoSet rankTypeInfoSet = rankType.getType_set().get(i);

            // The loop does not stop at a match, so a repeated set type selects its last index.
            // The size check keeps the index inside the fragments list.
            if (StringUtils2.isEqual(rankTypeInfoSet.getType(), subType) && i < fragments.size()) {
                viewPager.setCurrentItem(i, false);
            }
        }
    }

    @Override
    public void onEventHappen(int what, String type, Object data) {
        if (PatchProxy.isSupport(new Object[]{new Integer(what), type, data}, this, quickRedirect, false, 4845, new Class[]{Integer.TYPE, String.class, Object.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(what), type, data}, this, quickRedirect, false, 4845, new Class[]{Integer.TYPE, String.class, Object.class}, Void.TYPE);
            return;
        }
        // Clears loading whatever the type. The date switcher is hidden through the parent of
        // minusButton, so the whole group goes with it.
        if (what == 203) {
            loading = false;
            // paid charts hide the date switcher
            if (StringUtils2.isEqual(type, "pay")) {
                ((View) minusButton.getParent()).setVisibility(View.GONE);
            } else {
                ((View) minusButton.getParent()).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean isFinish() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4846, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4846, new Class[0], Boolean.TYPE)).booleanValue();
        }
        // Reports isFinishing() to the watcher interface.
        return isFinishing();
    }

    @Override
    public Map<String, String> getTrackParams() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4847, new Class[0], Map.class)) {
            return (Map) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4847, new Class[0], Map.class);
        }
        // Values may be null before a selection exists, which a HashMap accepts.
        Map<String, String> params = new HashMap<>();
        params.put(chartsTypeKey, chartsType);
        params.put(chartsCycleKey, chartsCycle);
        return params;
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4848, new Class[0], PageInfo.class)) {
            return (PageInfo) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4848, new Class[0], PageInfo.class);
        }
        // Keeps the inherited currentPageInfo in step with the superclass result whenever that
        // result is non-null and differs.
        PageInfo info = super.getCurrentPageInfo();
        if (info != null && info != this.currentPageInfo) {
            this.currentPageInfo = info;
        }
        if (this.currentPageInfo != null) {
            // Adds charts_name as null until the rank type has loaded.
            this.currentPageInfo.addParams("charts_name", rankType == null ? null : rankType.getName());
        }
        return this.currentPageInfo;
    }
}
