/*
 * Shows a three-page pager of circle lists with a tab strip bound to it. onCreate reads the start
 * page and a tag type from the launching intent, builds the three page fragments into the shared
 * fragments list, and then gives that list to a pager adapter that reads it and the titles array
 * by position. The order in which fragments are added (all circles, hot work, tag) fixes their
 * pager positions at 0, 1 and 2.
 */
package com.calvito.bcywebview.biz.circles.discover;

import android.annotation.SuppressLint;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.calvito.bcywebview.R;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.base.view.tab.BcyTabLayout;
import com.calvito.bcywebview.biz.circles.view.fragment.CircleListFragment;

import java.util.ArrayList;
import java.util.List;

public class DiscoverCircleActivity extends BaseActivity {
    public static final int TAB_ALL = 0;
    public static final int TAB_TAG = 1;
    public static final int TAB_WORK = 2;

    private List<Fragment> fragments = new ArrayList<>();
    private ViewPager viewPager;
    private BcyTabLayout tabLayout;
    private String[] titles;
    private int defaultTab = TAB_TAG;
    private String tagType;

    private DiscoverPagerAdapter pagerAdapter;
    private FragmentManager fragmentManager;
    private CircleListFragment allCirclesFragment;
    private HotWorkFragment hotWorkFragment;
    private TagFragment tagFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interest_rank_layout);
        // initData must run first because addTagFragment, called from initFragments, reads
        // tagType.
        initData();
        // initFragments must run before initViews because it sets fragmentManager, which initViews
        // passes to the adapter.
        initFragments();
        initActionBar();
        initViews();
        initAction();
    }

    @Override
    protected void initData() {
        titles = new String[]{getString(R.string.all_circles), getString(R.string.hot_acg_work),
                getString(R.string.hot_interest)};
        // When the intent has no "valueone" extra, the pager opens at position TAB_TAG.
        defaultTab = getIntent().getIntExtra("valueone", TAB_TAG);
        tagType = getIntent().getStringExtra("valuetwo");
    }

    protected void initActionBar() {
        View rootView = findViewById(R.id.base_action_bar);
        ActionBarHelper actionBar = new ActionBarHelper(this, rootView);
        actionBar.setTitle(getString(R.string.discover_circle));
    }

    protected void initViews() {
        pagerAdapter = new DiscoverPagerAdapter(fragmentManager);
        viewPager = (ViewPager) findViewById(R.id.mViewpager);
        tabLayout = (BcyTabLayout) findViewById(R.id.tablayout);
        // With three pages and a limit of 3, every page stays attached while the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager, 1);
        // Any value other than 0 or 1 falls through to TAB_WORK. For example, an extra of 7 opens
        // position 2.
        if (defaultTab == TAB_ALL) {
            viewPager.setCurrentItem(TAB_ALL);
        } else if (defaultTab == TAB_TAG) {
            viewPager.setCurrentItem(TAB_TAG);
        } else {
            viewPager.setCurrentItem(TAB_WORK);
        }
    }

    private void initFragments() {
        fragmentManager = getSupportFragmentManager();
        addAllCirclesFragment();
        addHotWorkFragment();
        addTagFragment();
    }

    private void addAllCirclesFragment() {
        allCirclesFragment = new CircleListFragment();
        fragments.add(allCirclesFragment);
    }


    private void addHotWorkFragment() {
        Bundle args = new Bundle();
        hotWorkFragment = new HotWorkFragment();
        // HotWorkFragment receives the fixed int 3 under the "valueone" key.
        args.putInt("valueone", 3);
        hotWorkFragment.setArguments(args);
        fragments.add(hotWorkFragment);
    }

    private void addTagFragment() {
        Bundle args = new Bundle();
        tagFragment = new TagFragment();
        // tagType is passed on as read and is null if the intent had no "valuetwo" extra.
        args.putString("tag_type", tagType);
        tagFragment.setArguments(args);
        fragments.add(tagFragment);
    }

    /**
     * The empty body does not call super, so no state is written to outState. The annotation stops
     * lint flagging the missing super call.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * This is an inner class that reads the outer fragments list and titles array directly, so
     * both must be filled before the pager first asks for items.
     */
    class DiscoverPagerAdapter extends FragmentPagerAdapter {
        public DiscoverPagerAdapter(FragmentManager fm) {
            super(fm);
        }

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
            // titles and fragments both hold three entries in the same order, so each position 0
            // to 2 maps a page to its tab label.
            return titles[position];
        }
    }
}
