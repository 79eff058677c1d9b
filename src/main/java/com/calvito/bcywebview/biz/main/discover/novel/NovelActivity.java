/*
 * Shows a three-page swipeable screen whose pages are a BestNovelFragment, a WorkNovelFragment and
 * a TopCoserFragment, with three text tabs and an underline indicator bound to a ViewPager.
 * onCreate has to run its steps in order: readIntent sets initialTab and sortType, which the
 * fragment builders copy into arguments; restoreFragments fills the page list the adapter reads;
 * initViews finds the tab views that initActions then wires up. Fragments survive recreation
 * through the FragmentManager under fixed keys, written in onSaveInstanceState and read back in
 * restoreFragments. The page listener recolours the tabs and asks pages other than the opening one
 * to load.
 */
package com.calvito.bcywebview.biz.main.discover.novel;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.base.model.DiscoverItem;
import com.calvito.bcywebview.base.view.viewpager.UnderlinePageIndicator;
import com.calvito.bcywebview.biz.main.discover.cos.fragment.TopCoserFragment;
import com.calvito.bcywebview.biz.main.discover.fragment.BestNovelFragment;
import com.calvito.bcywebview.biz.main.discover.fragment.WorkNovelFragment;

import java.util.ArrayList;
import java.util.List;

public class NovelActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager pager;
    private NovelPagerAdapter pagerAdapter;
    private UnderlinePageIndicator tabIndicator;
    private TextView tabOne;
    private TextView tabTwo;
    private TextView tabThree;
    /**
     * Page order for the adapter is 0 best, 1 work, 2 top; getItem casts each entry back to
     * Fragment, so every entry put here has to be a Fragment.
     */
    private List<DiscoverItem> fragments = new ArrayList<DiscoverItem>();

    /**
     * Index of the page to open first, read from the "valuethree" extra with a default of 0; it
     * picks the starting page, decides which fragment gets a true "valuethree" argument, and
     * decides which pages load when selected.
     */
    private int initialTab;
    private TopCoserFragment topFragment;
    private WorkNovelFragment workNovelFragment;
    private BestNovelFragment bestNovelFragment;
    /**
     * Default sort, replaced in readIntent by the "valuetwo" extra, when given, before any fragment is built.
     */
    private String sortType = "week";
    private FragmentManager fragmentManager;
    private ActionBarHelper actionBarHelper;
    private View actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discover_detail_viewpager_layout);
        // readIntent has to come first because the create methods read initialTab and sortType;
        // running them earlier would build fragments with the defaults.
        readIntent();
        restoreFragments(savedInstanceState);
        initViews();
        // initActions attaches click listeners to tabOne, tabTwo and tabThree, which are only set
        // once initViews has found them.
        initActions();

    }

    protected void readIntent() {
        initialTab = getIntent().getIntExtra("valuethree", 0);
        String extraSort = getIntent().getStringExtra("valuetwo");
        if (extraSort != null) {
            sortType = extraSort;
        }
    }

    private void restoreFragments(Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();
        // On recreation, each fragment saved in onSaveInstanceState comes back under its key; a
        // key that was never written gives null, and a fresh instance is built in its place.
        if (savedInstanceState != null) {
            bestNovelFragment = (BestNovelFragment) fragmentManager.getFragment(savedInstanceState,
                    "bestNovelFragment");
            if (bestNovelFragment == null) {
                createBestFragment();
            }

            workNovelFragment = (WorkNovelFragment) fragmentManager.getFragment(savedInstanceState,
                    "workNovelFragment");
            if (workNovelFragment == null) {
                createWorkFragment();
            }
            topFragment = (TopCoserFragment) fragmentManager.getFragment(savedInstanceState,
                    "topFragment");
            if (topFragment == null) {
                createTopFragment();
            }

        } else {
            createBestFragment();
            createWorkFragment();
            createTopFragment();

        }
        // Both branches add the fragments in the same order, so the positions stay 0 best, 1 work,
        // 2 top whether they were restored or newly built.
        fragments.add(bestNovelFragment);
        fragments.add(workNovelFragment);
        fragments.add(topFragment);
    }

    private void createWorkFragment() {
        workNovelFragment = new WorkNovelFragment();
        Bundle workBundle = new Bundle();
        workBundle.putInt("valueone", 31);
        // True only when this page is the one opened first; for example, initialTab 1 gives true
        // here and false to the other two, while an index outside 0..2 gives every page false.
        workBundle.putBoolean("valuethree", initialTab == 1);
        workNovelFragment.setArguments(workBundle);
    }

    private void createBestFragment() {
        bestNovelFragment = new BestNovelFragment();
        Bundle bestBundle = new Bundle();
        bestBundle.putInt("valueone", 30);
        // Only this page gets the sort value, which stays "week" unless the intent overrode it.
        bestBundle.putString("valuetwo", sortType);
        bestBundle.putBoolean("valuethree", initialTab == 0);
        bestNovelFragment.setArguments(bestBundle);
    }

    private void createTopFragment() {
        topFragment = new TopCoserFragment();
        Bundle topBundle = new Bundle();
        topBundle.putInt("valueone", 14);
        topBundle.putBoolean("valuethree", initialTab == 2);
        topFragment.setArguments(topBundle);
    }

    protected void initViews() {
        pagerAdapter = new NovelPagerAdapter(fragmentManager);
        pager = (ViewPager) findViewById(R.id.pager);
        // A limit of 3 covers every other page of this three-page pager, so no page is torn down
        // while swiping between them.
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(pagerAdapter);
        tabIndicator = (UnderlinePageIndicator) findViewById(R.id.tabs);
        tabIndicator.setSelectedColor(getResources().getColor(R.color.pink));
        tabIndicator.setFades(false);
        tabIndicator.setFades(false);
        pager.setAdapter(pagerAdapter);
        // Binds the indicator to the pager so the underline follows the current page.
        tabIndicator.setViewPager(pager);

        tabOne = (TextView) findViewById(R.id.tv_tab_one);
        tabTwo = (TextView) findViewById(R.id.tv_tab_two);
        tabThree = (TextView) findViewById(R.id.tv_tab_three);
        tabOne.setText(getString(R.string.write_rank));
        tabTwo.setText(getResources().getString(R.string.newchoose));
        tabThree.setText(getResources().getString(R.string.topwriter));

        tabIndicator.setOnPageChangeListener(new NovelTabChangeListener());
        // Opens the page chosen by the intent; indexes 0, 1 and 2 map to the pages in fragments
        // order.
        tabIndicator.setCurrentItem(initialTab);
    }

    @Override
    public void onClick(View arg0) {
        // Each tab view selects its page through the indicator, which drives the bound pager; ids
        // not listed here are ignored.
        switch (arg0.getId()) {
            case R.id.tv_tab_one:
                tabIndicator.setCurrentItem(0);
                break;
            case R.id.tv_tab_two:
                tabIndicator.setCurrentItem(1);
                break;
            case R.id.tv_tab_three:
                tabIndicator.setCurrentItem(2);
                break;
        }
    }

    protected void initActions() {
        actionBar = findViewById(R.id.base_action_bar);
        actionBarHelper = new ActionBarHelper(this,
                actionBar, false);
        actionBarHelper.setTitle((CharSequence) getString(R.string.channel_writing));
        tabOne.setOnClickListener(this);
        tabTwo.setOnClickListener(this);
        tabThree.setOnClickListener(this);
    }


    class NovelTabChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Tabs other than the one opened first load their data when selected
            switch (arg0) {
                case 0:
                    // The selected tab turns pink and the other two take font_color.
                    tabOne.setTextColor(getResources().getColor(R.color.pink));
                    tabTwo.setTextColor(getResources().getColor(R.color.font_color));
                    tabThree.setTextColor(getResources().getColor(R.color.font_color));
                    // For example, with initialTab 0, selecting page 1 or 2 triggers a load, and
                    // it does so again on every later selection of that page, not just the first.
                    if (initialTab != 0) {
                        bestNovelFragment.loadData();
                    }
                    break;
                case 1:
                    tabOne.setTextColor(getResources().getColor(R.color.font_color));
                    tabTwo.setTextColor(getResources().getColor(R.color.pink));
                    tabThree.setTextColor(getResources().getColor(R.color.font_color));
                    if (initialTab != 1) {
                        workNovelFragment.loadData();
                    }
                    break;
                case 2:
                    tabOne.setTextColor(getResources().getColor(R.color.font_color));
                    tabTwo.setTextColor(getResources().getColor(R.color.font_color));
                    tabThree.setTextColor(getResources().getColor(R.color.pink));
                    if (initialTab != 2) {
                        // The top page loads through initData rather than loadData.
                        topFragment.initData();
                    }
                    break;
            }
        }
    }

    class NovelPagerAdapter extends FragmentPagerAdapter {

        public NovelPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            // Position maps straight onto the fragments list.
            return (Fragment) fragments.get(arg0);
        }

        @Override
        public int getCount() {
            // This is 3 once restoreFragments has run.
            return fragments.size();
        }

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // putFragment only accepts fragments attached to the manager, so pages that were never
        // added are skipped; restoreFragments then finds null for those keys and builds new
        // fragments. The keys here must match the ones read there.
        if (bestNovelFragment.isAdded()) {
            fragmentManager.putFragment(outState, "bestNovelFragment",
                    bestNovelFragment);
        }
        if (workNovelFragment.isAdded()) {
            fragmentManager.putFragment(outState, "workNovelFragment",
                    workNovelFragment);
        }
        if (topFragment.isAdded()) {
            fragmentManager.putFragment(outState, "topFragment", topFragment);
        }
    }

}
