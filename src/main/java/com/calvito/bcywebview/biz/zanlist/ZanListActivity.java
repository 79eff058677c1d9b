/*
 * Shows two tabs in a pager, "liked" and "collected", each a MyLikeFragment that differs only by a
 * "type" argument of 0 or 1. onCreate prepares titles, action bar, views and fragments before
 * building the adapter. The adapter reads those lists by position, and the tab layout needs the
 * pager found in initViews. The tab index stored through setCurrentTab picks the branch name
 * reported in page tracking.
 */
package com.calvito.bcywebview.biz.zanlist;

import android.annotation.SuppressLint;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.view.tab.BcyTabLayout;
import com.garnomex.biz.base.R;
import com.garnomex.biz.user.mylike.MyLikeFragment;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.garnomex.lib.base.track.PageInfo;

import java.util.ArrayList;
import java.util.List;

public class ZanListActivity extends BaseActivity {

    private ActionBarHelper titleBar;
    private View actionBarView;
    private ViewPager viewPager;
    private BcyTabLayout tabLayout;

    /**
     * Tab labels indexed by page position; their order must match fragments and tabBranches (0
     * liked, 1 collected).
     */
    private String[] titles;

    /**
     * Read live by the adapter's getItem and getCount, so it must be filled before setupViewPager
     * runs.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private MyLikeFragment likeFragment;
    private MyLikeFragment collectFragment;

    /**
     * Starts at 0, so page info reports "like" until setCurrentTab changes it.
     */
    private int currentTab;
    private String[] tabBranches = {"like","collect"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zanlist_layout);
        // Order matters: setupViewPager reads titles, fragments, viewPager and tabLayout, so every
        // init step must run first.
        initTitles();
        initActionBar();
        initViews();
        initFragments();
        setupViewPager();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back from the background logs the event again.
        AppLogger.logEmptyEvent("enter_favorite");
    }

    // Intentionally does not save state
    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    public void initTitles() {
        titles = new String[]{getString(R.string.good), getString(R.string.collect)};
    }

    public void initActionBar() {

        actionBarView = findViewById(R.id.base_action_bar);
        titleBar = new ActionBarHelper(this, actionBarView);
        titleBar.setTitle((CharSequence) getString(R.string.my_like));
    }

    public void initViews() {
        viewPager = (ViewPager) findViewById(R.id.pager);
        tabLayout = (BcyTabLayout) findViewById(R.id.tablayout);

    }

    public void setupViewPager() {
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Labels the tabs; a position past the end of titles would throw
                // ArrayIndexOutOfBoundsException.
                return titles[position];
            }
        };
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager, 1);
        tabLayout.setOnTabSelected(new TabSelectedListener(this));
    }

    /**
     * Only writer of currentTab besides the default; a value other than 0 or 1 makes the next
     * getCurrentPageInfo throw when indexing tabBranches.
     */
    final void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
    }

    private void initFragments() {
        Bundle likeBundle = new Bundle();
        // The two bundles differ only in this int, which the fragment receives as its arguments.
        likeBundle.putInt("type", 0);
        Bundle collectBundle = new Bundle();
        collectBundle.putInt("type", 1);
        likeFragment = new MyLikeFragment();
        likeFragment.setArguments(likeBundle);
        collectFragment = new MyLikeFragment();
        collectFragment.setArguments(collectBundle);
        fragments.add(likeFragment);
        fragments.add(collectFragment);
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        // Created once and then reused, but the branch is rewritten on every call, so it follows
        // the current tab; with currentTab 1 the branch is "collect".
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("my_favorite");
        }
        currentPageInfo.setBranchPage(tabBranches[currentTab]);
        return currentPageInfo;
    }

}
