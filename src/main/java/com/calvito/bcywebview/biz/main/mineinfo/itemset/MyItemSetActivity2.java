/*
 * Shows two pages in a tabbed pager, one built from CreatedSeriesFragment and one from
 * FollowedSeriesFragment, under an action bar titled from R.string.my_set. onCreate fixes the
 * order. The layout is inflated first, then the tab titles and the two fragments are built. Only
 * after that are the views looked up and the adapter attached, because the adapter reads both
 * lists. titles and fragments are parallel, with index 0 for created series and index 1 for
 * followed series, and currentPosition picks which page receives forwarded activity results. Each
 * method first asks PatchProxy whether changeQuickRedirect supplies a replacement; if it does,
 * that replacement runs and the body below is skipped.
 */
package com.calvito.bcywebview.biz.main.mineinfo.itemset;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import android.view.View;

import com.calvito.bcywebview.base.view.tab.BCYViewPager;
import com.calvito.bcywebview.base.view.tab.BcyTabLayout;
import com.calvito.bcywebview.biz.main.mineinfo.mark.CreatedSeriesFragment;
import com.calvito.bcywebview.biz.main.mineinfo.mark.FollowedSeriesFragment;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.track.PageInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

public class MyItemSetActivity2 extends BaseActivity {
    /**
     * Static redirect slot read by every PatchProxy.isSupport call in this activity; the anonymous
     * adapter below keeps its own separate slot.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private BCYViewPager viewPager;
    private BcyTabLayout tabLayout;
    /**
     * Tab labels read by getPageTitle by position, so they must keep the same length and order as
     * fragments.
     */
    private String[] titles;
    /**
     * Filled once by initFragments; the adapter's getCount and getItem read it directly, so its
     * size sets the number of pages.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Starts at 0, the created-series page, and changes only through setCurrentPosition.
     */
    private int currentPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2768, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2768, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myseries_layout);
        initData();
        initFragments();
        initActionBar();
        initViews();
    }

    @Override
    public void initData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2769, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2769, new Class[0], Void.TYPE);
            return;
        }
        titles = new String[]{
                App.context().getResources().getString(R.string.my_create_series),
                App.context().getResources().getString(R.string.my_follow_series)
        };
    }

    public void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2770, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2770, new Class[0], Void.TYPE);
            return;
        }
        this.tabLayout = (BcyTabLayout) this.findViewById(R.id.my_serial_tablayout);
        this.viewPager = (BCYViewPager) this.findViewById(R.id.my_serial_viewpager);
        // With only two pages, a limit of 2 keeps both fragments attached instead of rebuilding
        // the hidden one when the user swipes back.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Fragment getItem(int position) {
                if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 2776, new Class[]{int.class}, Fragment.class)) {
                    return (Fragment) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 2776, new Class[]{int.class}, Fragment.class);
                }
                // Returns the prebuilt instance rather than a new one; FragmentPagerAdapter calls
                // this only when the fragment manager has no fragment for that position yet.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2777, new Class[0], Integer.TYPE)) {
                    return (Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2777, new Class[0], Integer.TYPE);
                }
                return fragments.size();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 2778, new Class[]{int.class}, CharSequence.class)) {
                    return (CharSequence) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 2778, new Class[]{int.class}, CharSequence.class);
                }
                // getCount is 2, so position is 0 or 1 and always within the two titles.
                return titles[position];
            }
        });
        tabLayout.setupWithViewPager(viewPager, 1);
        tabLayout.setOnTabSelected(new TabSelectListener(this));
    }

    /**
     * Callers must pass 0 or 1, because onActivityResult indexes fragments with this value without
     * a range check.
     */
    final void setCurrentPosition(int position) {
        this.currentPosition = position;
    }

    public void initActionBar() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2771, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2771, new Class[0], Void.TYPE);
            return;
        }
        View actionBar = findViewById(R.id.base_action_bar);
        ActionBarHelper helper = new ActionBarHelper(this, actionBar);
        helper.setTitle((CharSequence) getString(R.string.my_set));
    }

    private void initFragments() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2772, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2772, new Class[0], Void.TYPE);
            return;
        }
        // Creation order sets page order, so created series becomes page 0 and followed series
        // page 1.
        CreatedSeriesFragment myCreateFragment = new CreatedSeriesFragment();
        fragments.add(myCreateFragment);
        FollowedSeriesFragment followedFragment = new FollowedSeriesFragment();
        fragments.add(followedFragment);
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2773, new Class[0], PageInfo.class)) {
            return (PageInfo) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2773, new Class[0], PageInfo.class);
        }
        // Built on the first request and cached in the inherited currentPageInfo, so later calls
        // return the same object tagged "my_serial".
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("my_serial");
        }
        return currentPageInfo;
    }

    public String getPageName() {
        return "enter_serial";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 2774, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 2774, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
            return;
        }
        // The result reaches a fragment only when the current page is the CreatedSeriesFragment;
        // with currentPosition 1 the FollowedSeriesFragment is skipped and the result goes
        // nowhere.
        if (fragments.get(currentPosition) instanceof CreatedSeriesFragment) {
            fragments.get(currentPosition).onActivityResult(requestCode, resultCode, data);
        }
    }
}
