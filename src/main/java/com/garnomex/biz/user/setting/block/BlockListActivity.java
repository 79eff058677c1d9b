/*
 * Screen with two tabs of block settings, blocked users at position 0 and blocked circles at
 * position 1, each shown by its own fragment in a ViewPager. onCreate builds the fragment list,
 * then the action bar, then the pager, whose adapter reads that list and tabTitles by position.
 * Tab selection records selectedTab, which getCurrentPageInfo turns into the page's branch name,
 * and toggles setSlideable. Lifecycle overrides wrap the superclass calls in ActivityAgent traces,
 * and each method returns early when PatchProxy.proxy reports the call as supported.
 */
package com.garnomex.biz.user.setting.block;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.actionbar.ActionBar;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.design.widget.BcyTabLayout;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.PageInfo;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

public class BlockListActivity extends BaseActivity {
    public static ChangeQuickRedirect redirect;

    private BcyTabLayout tabLayout;
    private String[] tabTitles;
    /**
     * Last tab index reported by the tab layout; it is 0 until a tab is selected.
     */
    private int selectedTab;
    private ViewPager pager;
    private ActionBar actionBar;
    private View actionBarView;

    private BlockUserFragment userFragment;
    private BlockCircleFragment circleFragment;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * True until the circles tab is first selected; it guards the one-time enter_block event for
     * that tab.
     */
    private boolean firstEnter = true;

    /**
     * Launches this screen from any context with a plain intent that carries no extras.
     */
    public static void start(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, redirect, true, 16333).isSupported) {
            return;
        }
        context.startActivity(new Intent(context, BlockListActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, redirect, false, 16334).isSupported) {
            return;
        }
        // The begin and end traces bracket the whole of onCreate.
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.block.BlockListActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zanlist_detail_viewpager_layout);
        // initFragments must run before initUi, because the pager adapter reads the fragments
        // list.
        initFragments();
        initActionbar();
        initUi();
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.block.BlockListActivity", "onCreate", false);
    }

    private void initFragments() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 16339).isSupported) {
            return;
        }
        userFragment = new BlockUserFragment();
        circleFragment = new BlockCircleFragment();
        // Insertion order fixes the tab positions and must match the order of tabTitles in initUi.
        fragments.add(userFragment);
        fragments.add(circleFragment);
    }

    @Override
    public void initActionbar() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 16337).isSupported) {
            return;
        }
        actionBarView = findViewById(R.id.base_action_bar);
        actionBar = new ActionBar(this, actionBarView);
        actionBar.setTitle((CharSequence) getString(R.string.ban_setting));
    }

    @Override
    public void initUi() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 16332).isSupported) {
            return;
        }
        // Titles are read by position, with the user list first, matching the order in fragments.
        tabTitles = new String[]{getString(R.string.user_block_list), getString(R.string.ban_circles)};
        tabLayout = findViewById(R.id.tablayout);
        tabLayout.setOnTabSelected((index) -> onTabSelected(index));

        pager = findViewById(R.id.pager);
        // With only two pages, a limit of 2 keeps both fragments alive when the user switches
        // tabs.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Fragment getItem(int position) {

                PatchProxyResult result = PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 16329);
                if (result.isSupported) {
                    return (Fragment) result.result;
                }

                // Returns the instance built in initFragments rather than creating a new fragment.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16330);
                if (result.isSupported) {
                    return (Integer) result.result;
                }

                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 16331);
                if (result.isSupported) {
                    return (CharSequence) result.result;
                }

                return tabTitles[position];
            }
        });

        tabLayout.setupWithViewPager(pager, 1);
        // enter_block is logged once when the screen is built, and onTabSelected logs it once more
        // the first time tab 1 is picked.
        EventLogger.log(this, Event.create("enter_block"));
    }

    private void onTabSelected(int position) {
        if (PatchProxy.proxy(new Object[]{position}, this, redirect, false, 16335).isSupported) {
            return;
        }

        selectedTab = position;
        // Sliding is enabled on the users tab and turned off on the circles tab. Any other index
        // changes only selectedTab.
        if (position == 0) {
            setSlideable(true);
        } else if (position == 1) {
            setSlideable(false);
            if (firstEnter) {
                EventLogger.log(this, Event.create("enter_block"));
                firstEnter = false;
            }
        }
    }

    @Override
    public PageInfo getCurrentPageInfo() {

        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, redirect, false, 16340);
        if (result.isSupported) {
            return (PageInfo) result.result;
        }

        // The page info is created once and reused, but its branch is set again on each call:
        // "user" for tab 0 and "hashtag" for any other index.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("block_list");
        }
        currentPageInfo.setBranchPage(selectedTab == 0 ? "user" : "hashtag");
        return currentPageInfo;
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 16338).isSupported) {
            return;
        }

        // The traces bracket only the superclass call.
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.block.BlockListActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.block.BlockListActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 16336).isSupported) {
            return;
        }

        // The traces bracket only the superclass call.
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.block.BlockListActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.block.BlockListActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The boolean is passed to the proxy as byte 1 or 0.
        if (PatchProxy.proxy(new Object[]{hasFocus ? (byte) 1 : (byte) 0}, this, redirect, false, 16341).isSupported) {
            return;
        }

        ActivityAgent.onTrace("com.garnomex.biz.user.setting.block.BlockListActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
