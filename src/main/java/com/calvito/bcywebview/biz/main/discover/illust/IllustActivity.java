/*
 * Shows three fragments in a swipeable pager under three text tabs and an underline indicator,
 * with its own title, tab labels and fragment argument values. The start tab index and a date
 * range come from the launching intent and are written into fragment arguments when the fragments
 * are built. Existing fragments are restored from the saved state instead of being rebuilt. Tab
 * clicks move the indicator, and page selection recolours the tabs and calls lazyLoad on every tab
 * except the start one. onCreate runs its setup steps in an order where each step depends on the
 * one before.
 */
package com.calvito.bcywebview.biz.main.discover.illust;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.calvito.bcywebview.base.fragment.PageFragment;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.base.view.viewpager.UnderlinePageIndicator;
import com.calvito.bcywebview.biz.main.discover.cos.fragment.TopCoserFragment;
import com.calvito.bcywebview.biz.main.discover.fragment.BestFragment;
import com.calvito.bcywebview.biz.main.discover.fragment.WorkFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields bestFragment, workFragment and topFragment are the same objects as fragments entries
 * 0, 1 and 2. That order is the page order, and onClick and onPageSelected rely on it.
 */
public class IllustActivity extends BaseActivity implements View.OnClickListener {
    public static final int DEFAULT_TAB_COUNT = 4;
    private ActionBarHelper titleBar;
    private View actionBarView;
    private UnderlinePageIndicator tabIndicator;
    private ViewPager viewPager;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private IllustPagerAdapter pagerAdapter;
    private BestFragment bestFragment;
    private WorkFragment workFragment;
    private TopCoserFragment topFragment;
    private FragmentManager fragmentManager;
    private TextView tabOne;
    private TextView tabTwo;
    private TextView tabThree;
    /**
     * Passed only to the best fragment, as "valuetwo"; it keeps the "lastday" value unless the
     * intent supplies one.
     */
    private String dateRange = "lastday";
    /**
     * Read from the intent extra "valuethree" and 0 when absent. It selects the one fragment whose
     * "valuethree" argument is true and the one page onPageSelected does not lazyLoad.
     */
    private int startIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discover_detail_viewpager_layout);
        // initData must run first, since the create methods read startIndex and dateRange. The
        // adapter in initViews needs the fragmentManager and the list filled by initFragments, and
        // initListeners uses the tab views found in initViews.
        initData();
        initFragments(savedInstanceState);
        initViews();
        initListeners();
    }

    @Override
    protected void initData() {
        startIndex = this.getIntent().getIntExtra("valuethree",0);
        // When the extra is missing, the "lastday" default is kept.
        String range = this.getIntent().getStringExtra("valuetwo");
        if (range != null) {
            dateRange = range;
        }
    }
    
    /**
     * After a restore, a missing saved key gives null and triggers a fresh build, so every field
     * ends up non-null before the list is filled. The list is appended in the fixed page order of
     * best, work and top.
     */
    private void initFragments(Bundle savedInstanceState) {
        fragmentManager = this.getSupportFragmentManager();
        if(savedInstanceState != null){
            bestFragment = (BestFragment)fragmentManager.getFragment(savedInstanceState,"bestFragment");
            if(bestFragment == null){ createBestFragment();}
            workFragment = (WorkFragment)fragmentManager.getFragment(savedInstanceState,"workFragment");
            if(workFragment == null){createWorkFragment();}
            topFragment = (TopCoserFragment)fragmentManager.getFragment(savedInstanceState,"topFragment");
            if(topFragment == null){createTopFragment();}
        }else{
            createBestFragment();
            createWorkFragment();
            createTopFragment();
        }
        fragments.add(bestFragment);
        fragments.add(workFragment);
        fragments.add(topFragment);
    }

    private void createWorkFragment() {
        workFragment = new WorkFragment();
        Bundle workbundle = new Bundle();
        workbundle.putInt("valueone", 21);
        workbundle.putBoolean("valuethree", startIndex == 1);
        workFragment.setArguments(workbundle);
    }

    private void createBestFragment() {
        bestFragment = new BestFragment();
        Bundle bestbundle = new Bundle();
        bestbundle.putInt("valueone", 20);
        bestbundle.putString("valuetwo", dateRange);
        // For example, an intent with "valuethree" 1 gives this fragment false and the work
        // fragment true.
        bestbundle.putBoolean("valuethree", startIndex == 0);
        bestFragment.setArguments(bestbundle);
    }

    private void createTopFragment() {
        Bundle topbundle = new Bundle();
        // Unlike CosActivity's top tab, this top fragment also receives a "valueone" argument.
        topbundle.putInt("valueone", 13);
        topbundle.putBoolean("valuethree", startIndex == 2);
        topFragment = new TopCoserFragment();
        topFragment.setArguments(topbundle);
    }
    
    public void refreshCurrentPage(){
        try {
            // The current pager position indexes straight into the fragments list. Any failure is
            // swallowed, including the null adapter seen if this is called before initViews.
            PageFragment fragment = (PageFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
            fragment.refresh();
        } catch (Exception e) {
            // the current page may not support refreshing
        }
    }

    protected void initListeners() {
        tabOne.setOnClickListener(this);
        tabTwo.setOnClickListener(this);
        tabThree.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the indicator's current item changes here; tab colours and lazyLoad are left to
        // IllustPageListener.
        switch (v.getId()) {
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

    protected void initViews() {
        actionBarView = findViewById(R.id.base_action_bar);
        titleBar = new ActionBarHelper(this, actionBarView, false);
        titleBar.setTitle((CharSequence) getString(R.string.channel_patting));
        
        pagerAdapter = new IllustPagerAdapter(fragmentManager);
        viewPager = (ViewPager) findViewById(R.id.pager);
        // A limit of 3 with three pages keeps all three fragments alive while switching between
        // them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        
        tabIndicator = (UnderlinePageIndicator)findViewById(R.id.tabs);
        tabIndicator.setSelectedColor(this.getResources().getColor(R.color.pink));
        tabIndicator.setFades(false);
        tabIndicator.setFades(false);
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);
        
        tabOne = (TextView)findViewById(R.id.tv_tab_one);
        tabTwo = (TextView)findViewById(R.id.tv_tab_two);
        tabThree = (TextView)findViewById(R.id.tv_tab_three);

        tabOne.setText(this.getResources().getString(R.string.draw_rank));
        tabTwo.setText(this.getResources().getString(R.string.newchoose));
        tabThree.setText(this.getResources().getString(R.string.topdrawer));
        // Set before the indicator jumps to startIndex, so any selection callback from that jump
        // reaches the listener.
        tabIndicator.setOnPageChangeListener(new IllustPageListener());
        tabIndicator.setCurrentItem(startIndex);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Fragments not currently added to the manager cannot be given to putFragment, so they are
        // left out. initFragments then creates new ones for their missing keys.
        if(bestFragment.isAdded()){
            fragmentManager.putFragment(outState,"bestFragment", bestFragment);
        }
        if(workFragment.isAdded()){
            fragmentManager.putFragment(outState,"workFragment", workFragment);
        }
        if(topFragment.isAdded()){
            fragmentManager.putFragment(outState,"topFragment", topFragment);
        }
    }

    /**
     * Exactly one tab text is pink, the selected one. Every time a page other than the start page
     * is selected, its fragment's lazyLoad is called again.
     */
    class IllustPageListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Example: startIndex is 0 and the user swipes to page 1. Tab two turns pink, tabs one
            // and three turn font_color, and workFragment.lazyLoad() runs; returning to page 0
            // calls no lazyLoad. Any other index leaves everything unchanged.
            switch (arg0) {
                case 0:
                    tabOne.setTextColor(IllustActivity.this.getResources().getColor(R.color.pink));
                    tabTwo.setTextColor(IllustActivity.this.getResources().getColor(R.color.font_color));
                    tabThree.setTextColor(IllustActivity.this.getResources().getColor(R.color.font_color));
                    if (startIndex != 0){
                        bestFragment.lazyLoad();
                    }
                    break;
                case 1:
                    tabOne.setTextColor(IllustActivity.this.getResources().getColor(R.color.font_color));
                    tabTwo.setTextColor(IllustActivity.this.getResources().getColor(R.color.pink));
                    tabThree.setTextColor(IllustActivity.this.getResources().getColor(R.color.font_color));
                    if (startIndex != 1){
                        workFragment.lazyLoad();
                    }
                    break;
                case 2:
                    tabOne.setTextColor(IllustActivity.this.getResources().getColor(R.color.font_color));
                    tabTwo.setTextColor(IllustActivity.this.getResources().getColor(R.color.font_color));
                    tabThree.setTextColor(IllustActivity.this.getResources().getColor(R.color.pink));
                    if (startIndex != 2){
                        topFragment.lazyLoad();
                    }
                    break;
            }

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
        
    }

    /**
     * getItem is reached only for positions the manager has no fragment for, and it returns the
     * matching prebuilt list entry. The page count equals the list size, 3 once initFragments has
     * run.
     */
    class IllustPagerAdapter extends FragmentPagerAdapter {

        public IllustPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            return fragments.get(pos);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
    
    
}
