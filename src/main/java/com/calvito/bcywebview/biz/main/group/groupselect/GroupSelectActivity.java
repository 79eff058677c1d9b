/*
 * Shows a three-page swipeable screen made of a GroupListFragment with type TYPE_HOT, a
 * TeamListFragment, and a GroupListFragment with type TYPE_JOIN, switched by three text tabs and
 * an underline indicator bound to a ViewPager. onCreate fetches the FragmentManager before
 * restoreFragments needs it, fills the page list, reads the opening tab, and then sets up the
 * action bar and views. Fragments are saved under fixed keys in onSaveInstanceState and looked up
 * by the same keys on recreation. Selecting a page only recolours the tabs.
 */
package com.calvito.bcywebview.biz.main.group.groupselect;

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
import com.calvito.bcywebview.base.view.viewpager.UnderlinePageIndicator;
import com.garnomex.biz.discuss.team.TeamListFragment;

import java.util.ArrayList;
import java.util.List;

public class GroupSelectActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * These are values for the "type" argument given to GroupListFragment, not page indexes:
     * TYPE_JOIN is 1, but the joined-groups page sits at position 2.
     */
    public final static int TYPE_HOT = 0;
    public final static int TYPE_JOIN = 1;
    private ViewPager pager;
    private GroupPagerAdapter pagerAdapter;
    private UnderlinePageIndicator tabIndicator;
    private TextView tabOne;
    private TextView tabTwo;
    private TextView tabThree;
    /**
     * Page order is 0 hot groups, 1 team list, 2 joined groups.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    private TeamListFragment hotAnswerFragment;
    private GroupListFragment hotGroupFragment;
    private GroupListFragment joinListFragment;
    /**
     * Index of the page to open first, read from the "valueone" extra with a default of 0.
     */
    private int initialTab;

    private FragmentManager fragmentManager;
    private View actionBar;
    private ActionBarHelper actionBarHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_discuss);
        // This has to be set before restoreFragments, which uses it to look up saved fragments.
        fragmentManager = getSupportFragmentManager();

        restoreFragments(savedInstanceState);
        // readIntent can run after restoreFragments here because none of the create methods read
        // initialTab.
        readIntent();
        initActionBar();
        initViews();

    }

    protected void readIntent() {
        initialTab = getIntent().getIntExtra("valueone", 0);
    }

    private void restoreFragments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Keys must match onSaveInstanceState character for character, including this
            // spelling; a missing key gives null, and a new fragment is made.
            hotGroupFragment = (GroupListFragment) fragmentManager.getFragment(
                    savedInstanceState, "hotGroupListFramment");
            if (hotGroupFragment == null) {
                createHotGroupFragment();
            }

            hotAnswerFragment = (TeamListFragment) fragmentManager.getFragment(
                    savedInstanceState, "hotanswerFragment");
            if (hotAnswerFragment == null) {
                createHotAnswerFragment();
            }
            joinListFragment = (GroupListFragment) fragmentManager.getFragment(
                    savedInstanceState, "joinListFragment");
            if (joinListFragment == null) {
                createJoinFragment();
            }

        } else {
            createHotGroupFragment();
            createHotAnswerFragment();
            createJoinFragment();

        }

        // Both branches add the fragments in the same order, so positions stay fixed after
        // recreation.
        fragments.add(hotGroupFragment);
        fragments.add(hotAnswerFragment);
        fragments.add(joinListFragment);
    }

    private void createHotGroupFragment() {
        Bundle hotGroupBundle = new Bundle();
        hotGroupFragment = new GroupListFragment();
        hotGroupBundle.putInt("type", TYPE_HOT);
        hotGroupFragment.setArguments(hotGroupBundle);
    }

    private void createHotAnswerFragment() {
        // Built without arguments, unlike the two group lists.
        hotAnswerFragment = new TeamListFragment();
    }

    private void createJoinFragment() {
        Bundle joinGroupBundle = new Bundle();
        joinListFragment = new GroupListFragment();
        joinGroupBundle.putInt("type", TYPE_JOIN);
        joinListFragment.setArguments(joinGroupBundle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only attached fragments can be put into the state bundle; skipped ones come back as null
        // and are rebuilt in restoreFragments.
        if (hotGroupFragment.isAdded()) {
            fragmentManager.putFragment(outState,
                    "hotGroupListFramment", hotGroupFragment);
        }

        if (hotAnswerFragment.isAdded()) {
            fragmentManager.putFragment(outState,
                    "hotanswerFragment", hotAnswerFragment);
        }
        if (joinListFragment.isAdded()) {
            fragmentManager.putFragment(outState,
                    "joinListFragment", joinListFragment);
        }

    }

    protected void initActionBar() {
        actionBar = findViewById(R.id.base_action_bar);
        actionBarHelper = new ActionBarHelper(this,
                actionBar, false);
        actionBarHelper.setTitle((CharSequence) getString(R.string.more_group));
    }

    protected void initViews() {
        tabOne = (TextView) findViewById(R.id.tv_tab_one);
        tabTwo = (TextView) findViewById(R.id.tv_tab_two);
        tabThree = (TextView) findViewById(R.id.tv_tab_three);
        // The listeners are set here because the tab views are found in this same method; clicks
        // go through onClick.
        tabOne.setOnClickListener(this);
        tabTwo.setOnClickListener(this);
        tabThree.setOnClickListener(this);

        pagerAdapter = new GroupPagerAdapter(fragmentManager);
        pager = (ViewPager) findViewById(R.id.pager);
        // A limit of 3 covers both other pages, so all three stay alive while swiping.
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(pagerAdapter);
        tabIndicator = (UnderlinePageIndicator) findViewById(R.id.tabs);
        tabIndicator.setSelectedColor(getResources().getColor(R.color.pink));
        tabIndicator.setFades(false);
        pager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(pager);

        tabIndicator.setOnPageChangeListener(new GroupTabChangeListener());
        // Opens the page chosen by the intent; for example, 2 shows the joined-groups page.
        tabIndicator.setCurrentItem(initialTab);
    }

    @Override
    public void onClick(View arg0) {
        // Each tab id selects its page by position through the indicator; other ids do nothing.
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

    class GroupTabChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // The selected tab turns pink and the rest take font_color; nothing is loaded when a
            // page is selected.
            switch (arg0) {
                case 0:
                    tabOne.setTextColor(getResources().getColor(R.color.pink));
                    tabTwo.setTextColor(getResources().getColor(
                            R.color.font_color));
                    tabThree.setTextColor(getResources().getColor(
                            R.color.font_color));
                    break;
                case 1:
                    tabOne.setTextColor(getResources().getColor(
                            R.color.font_color));
                    tabTwo.setTextColor(getResources().getColor(R.color.pink));
                    tabThree.setTextColor(getResources().getColor(
                            R.color.font_color));
                    break;
                case 2:
                    tabOne.setTextColor(getResources().getColor(
                            R.color.font_color));
                    tabTwo.setTextColor(getResources().getColor(
                            R.color.font_color));
                    tabThree.setTextColor(getResources()
                            .getColor(R.color.pink));
                    break;
            }
        }

    }

    class GroupPagerAdapter extends FragmentPagerAdapter {

        public GroupPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            // Returns the list entry at this position; the count is the list size, which is 3
            // after restoreFragments.
            return fragments.get(arg0);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }
}
