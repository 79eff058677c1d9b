/*
 * Hosts a tabbed page of a user's circles, opened through the static start helpers with user id,
 * name and an optional tab key in the Intent. onCreate reads these extras, then builds the action
 * bar, the tabs and the pages, and then requests the user's privacy setting. The first page always
 * lists the user's circles. On the signed-in user's own page, a frequent-circles tab and a
 * hot-circles tab follow it. The loaded privacy flag is passed only to that first fragment. The
 * selected tab index is kept for page tracking.
 */
package com.garnomex.biz.circle.usercircle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.calvito.bcywebview.base.activity.SingleFragmentActivity;
import com.calvito.bcywebview.base.view.tab.BCYViewPager;
import com.garnomex.biz.circle.R;
import com.garnomex.biz.circle.apply.CreateCircleGuideFragment;
import com.garnomex.biz.circle.utils.net.CircleFetcher;
import com.garnomex.commonbiz.actionbar.ActionBar;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.auth.session.UserSession;
import com.garnomex.commonbiz.model.PrivacySetting;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.design.widget.BcyTabLayout;
import com.garnomex.lib.base.pass.Checkpoint;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserCircleActivity extends BaseActivity {
    public static final String EXTRA_USER_ID = "key_user_id";
    public static final String EXTRA_USER_NAME = "key_user_name";
    public static final String EXTRA_PAGE_INDEX = "key_page_index";
    /**
     * initialTab holds the key from EXTRA_PAGE_INDEX; only the "recommend" key is acted on, in
     * initUi.
     */
    private String userId, displayName, initialTab;
    private boolean isOwnProfile;
    private BcyTabLayout tabLayout;
    private BCYViewPager viewPager;
    private List<String> tabTitles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private UserCircleFragment profileFragment;
    /**
     * Starts true and is replaced by the loaded privacy setting; stays true if loading fails.
     */
    private boolean privacyEnabled = true;
    private static final String TAB_RECOMMEND = "recommend";

    /**
     * Indexed by tabIndex in getCurrentPageInfo to name the tracked branch page; the order follows
     * the own-profile tab order.
     */
    private String[] tabKeys = {"tag", "frequent", "recommend"};
    /**
     * Stays 0, the first key, until the tab selection listener changes it.
     */
    private int tabIndex;

    public static void start(Context context) {
        // Uses the current session's uid and name, so it opens the signed-in user's own page.
        UserSession userSession = SessionManager.getInstance().getUserSession();
        actionStart(context, userSession.getUid(), userSession.getUserName());
    }

    /**
     * start with specific tab selected
     */
    public static void startWithTab(Context context, String tab) {
        UserSession userSession = SessionManager.getInstance().getUserSession();
        actionStart(context, userSession.getUid(), userSession.getUserName(), tab);
    }

    @Checkpoint(value = "login", force = true)
    public static void actionStart(Context context, String userId, String displayName) {
        Intent intent = new Intent(context, UserCircleActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_USER_NAME, displayName);
        context.startActivity(intent);
    }

    @Checkpoint(value = "login", force = true)
    public static void actionStart(Context context, String userId, String displayName, String tab) {
        Intent intent = new Intent(context, UserCircleActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_USER_NAME, displayName);
        intent.putExtra(EXTRA_PAGE_INDEX, tab);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_circle_layout);
        initArgs();
        initActionbar();
        initUi();
        initData();
    }

    @Override
    public void initArgs() {
        // Titles start from the resource array; initUi appends two more for the own profile.
        tabTitles.addAll(Arrays.asList(this.getResources().getStringArray(R.array.my_circle_list)));
        userId = getIntent().getStringExtra(EXTRA_USER_ID);
        // The page is the user's own when the session uid and the passed uid match under
        // TextUtils2.notNullEqual. This decides the extra tabs, the action-bar button and the
        // tracked page name.
        isOwnProfile = TextUtils2.notNullEqual(SessionManager.getInstance().getUserSession().getUid(), userId);
        // On the own profile a fixed literal replaces the passed name; either value is formatted
        // into the action-bar title.
        displayName = isOwnProfile ? "我" : getIntent().getStringExtra(EXTRA_USER_NAME);
        initialTab = getIntent().getStringExtra(EXTRA_PAGE_INDEX);
        EventLogger.log(this, Event.create("enter_my_hashtag"));
    }

    /**
     * add user circles fragment
     * this is always first tab
     */
    private void addUserFragment() {
        profileFragment = new UserCircleFragment();
        Bundle bundle = new Bundle();
        // The user circle fragment reads the uid from the "key_uid" argument.
        bundle.putString("key_uid", userId);
        profileFragment.setArguments(bundle);
        fragments.add(profileFragment);
    }

    /**
     * add self own frequent circles fragment
     */
    private void addFrequentFragment() {
        FrequentCircleFragment frequentFragment = new FrequentCircleFragment();
        fragments.add(frequentFragment);
    }

    /**
     * add self own hot circles fragment
     */
    private void addHotFragment() {
        fragments.add(new MyCircleFragment());
    }

    @Override
    public void initUi() {
        tabLayout = (BcyTabLayout) findViewById(R.id.my_circle_tablayout);
        viewPager = (BCYViewPager) findViewById(R.id.my_circle_viewpager);

        // The user fragment goes in first, so it sits at index 0. Each later fragment is added
        // right before its title, keeping fragments and titles at matching indexes.
        addUserFragment();
        if (isOwnProfile) {
            addFrequentFragment();
            tabTitles.add(getString(R.string.my_frequent));
            addHotFragment();
            tabTitles.add(getString(R.string.circle_hot_circle));
        }

        // The offscreen limit equals the tab count, so all pages stay alive; with three titles the
        // limit is 3.
        viewPager.setOffscreenPageLimit(tabTitles.size());
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return tabTitles.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles.get(position);
            }
        });
        viewPager.triggerDefaultItemVisibility();
        tabLayout.setupWithViewPager(viewPager, 1);
        tabLayout.setOnTabSelected(this::setTabIndex);

        // 精选tab
        if (TAB_RECOMMEND.equals(initialTab)) {
            // On the own profile the last tab is the hot-circles page, so with three tabs this
            // selects index 2.
            viewPager.setCurrentItem(tabTitles.size() - 1);
        }
    }

    private void setTabIndex(int index) {
        tabIndex = index;
    }

    @Override
    public void initData() {
        try {
            // parseLong throws on a null or non-numeric userId. The catch below absorbs this,
            // leaving privacyEnabled at true.
            CircleFetcher.loadPrivacySetting(Long.parseLong(userId), new BCYDataCallback() {
                @Override
                public void onDataResult(Object data) {
                    // The cast relies on this request delivering a PrivacySetting object.
                    PrivacySetting privacySetting = (PrivacySetting) data;
                    applyPrivacySetting(privacySetting);
                }

                @Override
                public void onDataError(BCYNetError error) {

                }

                private void applyPrivacySetting(PrivacySetting setting) {
                    privacyEnabled = setting.getEnable();
                    applyPrivacy();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * apply privacy settings after loaded
     * inform fragments
     */
    private void applyPrivacy() {
        // Only the first-tab fragment receives the setting; the frequent and hot fragments are not
        // informed.
        profileFragment.setShowCircle(privacyEnabled);
    }

    @Override
    public void initActionbar() {
        View v = findViewById(com.garnomex.biz.base.R.id.base_action_bar);
        ActionBar actionBar = new ActionBar(this, v);
        actionBar.setTitle((CharSequence) String.format(getString(R.string.user_circle), displayName));
        // The add icon and its listener are set up only on the own profile; clicking the item
        // opens the circle creation guide inside a single-fragment host.
        if (isOwnProfile) {
            actionBar.showRightIcon(R.drawable.d_ic_nav_add);
            actionBar.setListener(new ActionBar.ActionBarListener() {
                @Override
                public void onBackClick() {
                    UserCircleActivity.this.finish();
                }

                @Override
                public void onItemClick(int position) {
                    startActivity(SingleFragmentActivity.createIntent(UserCircleActivity.this, CreateCircleGuideFragment.class, null));
                }
            });
        }

    }

    @Override
    public PageInfo getCurrentPageInfo() {
        // The page name depends on whether this is the user's own profile. The branch comes from
        // the selected tab; for example, tabIndex 1 gives "frequent".
        currentPageInfo = isOwnProfile ?
                PageInfo.create("my_hashtag") : PageInfo.create("user_profile_follow_hashtag");
        currentPageInfo.setBranchPage(tabKeys[tabIndex]);
        return currentPageInfo;
    }
}
