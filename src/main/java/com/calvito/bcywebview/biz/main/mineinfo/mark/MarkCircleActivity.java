/*
 * Shows a two-page pager for one user, whose id arrives as the "valuetwo" extra: a works page and
 * a tags page. The works page uses MyCircleFragment when that id equals the signed-in user's id
 * and OtherCircleFragment otherwise. The tags page is a UserCircleFragment, and both pages receive
 * the same arguments Bundle. onCreate's order matters: initData must set uid before initFragments
 * and initActionBar read it. initFragments must fill the fragments list before initViews attaches
 * the pager adapter that serves from it.
 */
package com.calvito.bcywebview.biz.main.mineinfo.mark;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.calvito.bcywebview.R;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.base.view.tab.BcyTabLayout;
import com.calvito.bcywebview.utils.string.StringUtils;
import com.garnomex.biz.circle.usercircle.UserCircleFragment;

import java.util.ArrayList;
import java.util.List;

public class MarkCircleActivity extends BaseActivity {

    /**
     * These page indices match the order in which initFragments adds fragments and initData lists
     * titles.
     */
    public static final int TAB_WORKS = 0;
    public static final int TAB_TAGS = 1;
    /**
     * Filled once by initFragments and read by MarkPagerAdapter by position. Index 0 is the works
     * page and index 1 is the tags page.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private FragmentManager fragmentManager;
    private int initialTab;
    private String[] titles;
    private BcyTabLayout tabLayout;
    private ActionBarHelper actionBarHelper;
    private View actionBarView;
    private ViewPager viewPager;
    private MarkPagerAdapter pagerAdapter;
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.marklist_detail_viewpager_layout);
        initData();
        initFragments();
        initActionBar();
        initViews();
        initRefresh();
    }

    @Override
    protected void initData() {
        titles = new String[]{
                getString(R.string.acg_works),
                getString(R.string.detail_tag)
        };
        fragmentManager = getSupportFragmentManager();
        // When "valueone" is absent it defaults to 0. Only the value 1 makes initViews open on the
        // tags page, and any other value stays on page 0.
        this.initialTab = getIntent().getIntExtra("valueone", 0);
        uid = getIntent().getStringExtra("valuetwo");
    }

    private void initFragments() {
        // The same Bundle object is given to both fragments. It carries the uid under the key
        // "uid" and under UserCircleFragment.KEY_UID.
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putString(UserCircleFragment.KEY_UID, uid);
        OtherCircleFragment fragment = createFragment(bundle);
        fragments.add(fragment);
        UserCircleFragment circleTabFragment = new UserCircleFragment();
        circleTabFragment.setArguments(bundle);
        fragments.add(circleTabFragment);
    }

    // The signed-in user's own circles get a different fragment than another user's
    private OtherCircleFragment createFragment(Bundle bundle) {
        OtherCircleFragment fragment;
        // The same comparison drives the action bar title in initActionBar, so the fragment type
        // and the title always agree.
        if (StringUtils.isEqual(uid, UserManager.getCurrentUser(this).getUid())) {
            fragment = new MyCircleFragment();
            fragment.setArguments(bundle);
        } else {
            fragment = new OtherCircleFragment();
            fragment.setArguments(bundle);
        }
        return fragment;
    }


    /**
     * Leaves outState untouched and does not call the superclass, so nothing is written into the
     * saved state here.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    protected void initActionBar() {
        actionBarView = findViewById(R.id.base_action_bar);
        actionBarHelper = new ActionBarHelper(this, actionBarView);
        if (StringUtils.isEqual(uid, UserManager.getCurrentUser(this).getUid())) {
            actionBarHelper.setTitle((CharSequence) getString(R.string.my_focus_circle));
        } else {
            actionBarHelper.setTitle((CharSequence) getString(R.string.it_focus_circle));
        }
    }

    protected void initViews() {
        pagerAdapter = new MarkPagerAdapter(fragmentManager);
        tabLayout = (BcyTabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.pager);
        // There are only two pages, so a limit of 2 keeps both pages alive while the user swipes
        // between them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager, 1);
        if (initialTab == 1) {
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * Serves the prebuilt fragments rather than creating new ones. getItem and getPageTitle use
     * the same position, so the fragments list and the titles array must stay the same length and
     * in the same order.
     */
    class MarkPagerAdapter extends FragmentPagerAdapter {

        public MarkPagerAdapter(FragmentManager fm) {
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
            return titles[position];
        }
    }

}
