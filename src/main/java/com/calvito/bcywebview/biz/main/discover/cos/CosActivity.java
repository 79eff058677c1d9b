/*
 * Shows three fragments in a swipeable pager under three text tabs and an underline indicator.
 * onCreate reads a start tab index and a date range from the launching intent, then builds or
 * restores the fragments, sets up the pager, and hooks up tab clicks, in an order where each step
 * depends on the one before. Each fragment learns through its "valuethree" argument whether it is
 * the start tab, and the page listener calls lazyLoad on any other tab when that tab is selected.
 * Fragments that have been added are saved with the instance state and looked up again by key when
 * the activity is recreated.
 */
package com.calvito.bcywebview.biz.main.discover.cos;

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
 * The three fragment fields and the fragments list refer to the same instances. The list order
 * (best, work, top) is the page order, and it must match the tab indices 0, 1 and 2 used in
 * onClick and onPageSelected.
 */
public class CosActivity extends BaseActivity implements View.OnClickListener {
    public static final int MAX_TAB_COUNT = 5;
    private ActionBarHelper titleBar;
    private View actionBarView;
    private UnderlinePageIndicator tabIndicator;
    private ViewPager viewPager;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private CosPagerAdapter pagerAdapter;
    private BestFragment bestFragment;
    private WorkFragment workFragment;
    private TopCoserFragment topFragment;
    private FragmentManager fragmentManager;
    private TextView tabOne;
    private TextView tabTwo;
    private TextView tabThree;
    /**
     * Only the best fragment receives this value, as its "valuetwo" argument.
     */
    private String dateRange = "lastday";
    /**
     * Index of the tab to open on, taken from the intent extra "valuethree" and 0 when the extra
     * is absent. It is compared against 0, 1 and 2 both when building fragment arguments and in
     * onPageSelected.
     */
    private int startIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discover_detail_viewpager_layout);
        // initData must run first because the create methods read startIndex and dateRange.
        // initFragments must come before initViews, which builds the adapter from fragmentManager
        // and the filled list. initViews must come before initListeners, which uses the tab views
        // that initViews finds.
        initData();
        initFragments(savedInstanceState);
        initViews();
        initListeners();
    }

    @Override
    protected void initData() {
        startIndex = this.getIntent().getIntExtra("valuethree",0);
        // When the extra is missing, the "lastday" default is kept.
        String extraRange = this.getIntent().getStringExtra("valuetwo");
        if (extraRange != null) {
            dateRange = extraRange;
        }
    }
    
    /**
     * On recreation each fragment is looked up under the key onSaveInstanceState used. A key that
     * was never saved yields null, and a new fragment is built instead, so all three fields are
     * non-null afterwards. The list is then filled in page order.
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
        workbundle.putInt("valueone", 11);
        workbundle.putBoolean("valuethree", startIndex == 1);
        workFragment.setArguments(workbundle);
    }

    private void createBestFragment() {
        bestFragment = new BestFragment();
        Bundle bestbundle = new Bundle();
        bestbundle.putInt("valueone", 10);
        bestbundle.putString("valuetwo", dateRange);
        // With startIndex 0, which is also the value when the intent has no extra, only this
        // fragment gets "valuethree" true and the other two get false.
        bestbundle.putBoolean("valuethree", startIndex == 0);
        bestFragment.setArguments(bestbundle);
    }

    /**
     * Unlike the other two pages, the top fragment receives no "valueone" argument here.
     */
    private void createTopFragment() {
        Bundle topbundle = new Bundle();
        topFragment = new TopCoserFragment();
        topbundle.putBoolean("valuethree", startIndex == 2);
        topFragment.setArguments(topbundle);
    }
    
    public void refreshCurrentPage(){
        try {
            // getItem returns the list entry at the pager's current position, so positions 0, 1
            // and 2 map to best, work and top. If this runs before initViews, pagerAdapter is
            // still null, and the resulting exception is swallowed by the same catch.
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
        // Tab text colours are not changed here; onPageSelected is the only place that sets them.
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
        titleBar.setTitle((CharSequence) getString(R.string.channel_cos));
        
        pagerAdapter = new CosPagerAdapter(fragmentManager);
        viewPager = (ViewPager) findViewById(R.id.pager);
        // With three pages, a limit of 3 keeps every page's fragment alive, so switching tabs does
        // not tear them down and recreate them.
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

        tabOne.setText(this.getResources().getString(R.string.cos_rank));
        tabTwo.setText(this.getResources().getString(R.string.newchoose));
        tabThree.setText(this.getResources().getString(R.string.topcoser));
        
        // The listener is installed before the jump to startIndex, so any page-selection callback
        // caused by that jump reaches it.
        tabIndicator.setOnPageChangeListener(new CosPageListener());
        tabIndicator.setCurrentItem(startIndex);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putFragment accepts only fragments the manager currently holds, so pages not yet added
        // are skipped. initFragments rebuilds any fragment whose key is missing.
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
     * Keeps the selected tab's text pink and the others font_color. It calls lazyLoad on every
     * selection of a page other than the start page; the start page is left out because its
     * fragment was created with "valuethree" true.
     */
    class CosPageListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Example: startIndex is 2 and the user taps the first tab. Tab one turns pink, tabs
            // two and three turn font_color, and bestFragment.lazyLoad() runs; selecting page 2
            // later calls no lazyLoad. Indices outside 0 to 2 match no case and change nothing.
            switch (arg0) {
                case 0:
                    tabOne.setTextColor(CosActivity.this.getResources().getColor(R.color.pink));
                    tabTwo.setTextColor(CosActivity.this.getResources().getColor(R.color.font_color));
                    tabThree.setTextColor(CosActivity.this.getResources().getColor(R.color.font_color));
                    if(startIndex != 0){
                        bestFragment.lazyLoad();
                    }
                    break;
                case 1:
                    tabOne.setTextColor(CosActivity.this.getResources().getColor(R.color.font_color));
                    tabTwo.setTextColor(CosActivity.this.getResources().getColor(R.color.pink));
                    tabThree.setTextColor(CosActivity.this.getResources().getColor(R.color.font_color));
                    if(startIndex != 1){
                        workFragment.lazyLoad();
                    }
                    break;
                case 2:
                    tabOne.setTextColor(CosActivity.this.getResources().getColor(R.color.font_color));
                    tabTwo.setTextColor(CosActivity.this.getResources().getColor(R.color.font_color));
                    tabThree.setTextColor(CosActivity.this.getResources().getColor(R.color.pink));
                    if(startIndex != 2){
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
     * FragmentPagerAdapter calls getItem only for positions that have no fragment in the manager
     * yet. Here it returns the prebuilt list entry, and the count is the list size, which is 3
     * after initFragments.
     */
    class CosPagerAdapter extends FragmentPagerAdapter {

        public CosPagerAdapter(FragmentManager fm) {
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
