/*
 * Hosts two block-list pages, blocked users and blocked circles, as tabs over a ViewPager under an
 * action bar titled from R.string.ban_setting. onCreate fixes the order: initFragments fills the
 * fragment list before initUi builds the adapter that reads it. The tab layout's listener is built
 * with this activity and feeds selectTab, which records the tab that getCurrentPageInfo later
 * reads to label the page "user" or "hashtag". Each method that checks PatchProxy first hands the
 * call to accessDispatch and skips its own body when isSupport returns true.
 */
package com.calvito.bcywebview.biz.setting.bansetting;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.garnomex.design.widget.BcyTabLayout;
import com.garnomex.biz.user.setting.block.BlockCircleFragment;
import com.garnomex.biz.user.setting.block.BlockUserFragment;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

public class BlockListActivity extends BaseActivity {

    private View actionBarView;
    private ActionBarHelper actionBar;
    private BcyTabLayout tabLayout;

    private ViewPager viewPager;
    private BlockUserFragment banUserFragment;
    private BlockCircleFragment banCirclesFragment;
    /**
     * Position in this list is the tab position: index 0 is the user fragment and index 1 the
     * circle fragment, matching pageTitles. getItem and getCount read it directly.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private String[] pageTitles;
    /**
     * Last position passed to selectTab; it starts at 0, so getCurrentPageInfo reports "user"
     * until another tab is chosen.
     */
    private int selectedTab;
    /**
     * Limits the "enter_block" event in selectTab to the first time tab 1 is selected.
     */
    private boolean shouldTrackEnter = true;

    public static ChangeQuickRedirect patchRedirect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 4701, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, 4701, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zanlist_detail_viewpager_layout);
        // Must run before initUi: the adapter built there reads fragments, and an empty list would
        // give a pager with no pages.
        initFragments();
        initActionbar();
        initUi();

    }

    private void initFragments() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4702, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4702, new Class[0], Void.TYPE);
            return;
        }
        banUserFragment = new BlockUserFragment();
        banCirclesFragment = new BlockCircleFragment();
        // Added in tab order; swapping these two lines would put circles on tab 0 while the titles
        // still list users first.
        fragments.add(banUserFragment);
        fragments.add(banCirclesFragment);
    }

    @Override
    public void initActionbar() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4703, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4703, new Class[0], Void.TYPE);
            return;
        }
        actionBarView = findViewById(R.id.base_action_bar);
        actionBar = new ActionBarHelper(this, actionBarView);
        actionBar.setTitle((CharSequence) getString(R.string.ban_setting));
    }

    @Override
    public void initUi() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4704, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4704, new Class[0], Void.TYPE);
            return;
        }
        // Titles are indexed in parallel with fragments, so getPageTitle(position) depends on both
        // keeping the same order.
        pageTitles = new String[]{getString(R.string.user_block_list), getString(R.string.ban_circles)};
        tabLayout = (BcyTabLayout) findViewById(R.id.tablayout);
        tabLayout.setOnTabSelected(new TabSelectedListener(this));

        viewPager = (ViewPager) findViewById(R.id.pager);
        // A limit of 2 keeps pages up to two away from the current one alive, so with only two
        // fragments both stay created while switching tabs.
        viewPager.setOffscreenPageLimit(2);

        final FragmentPagerAdapter fragmentPagerAdatper = new FragmentPagerAdapter(getSupportFragmentManager()) {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public Fragment getItem(int position) {
                if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, patchRedirect, false, 4707, new Class[]{Integer.TYPE}, Fragment.class)) {
                    return (Fragment) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, patchRedirect, false, 4707, new Class[]{Integer.TYPE}, Fragment.class);
                }
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4708, new Class[0], Integer.TYPE)) {
                    return ((Integer) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4708, new Class[0], Integer.TYPE)).intValue();
                }
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, patchRedirect, false, 4709, new Class[]{Integer.TYPE}, CharSequence.class)) {
                    return (CharSequence) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, patchRedirect, false, 4709, new Class[]{Integer.TYPE}, CharSequence.class);
                }
                return pageTitles[position];
            }
        };

        viewPager.setAdapter(fragmentPagerAdatper);
        // Runs after setAdapter so the pager already has its adapter when the tab layout is bound
        // to it.
        tabLayout.setupWithViewPager(viewPager, 1);
        // Logged once per creation, independently of the shouldTrackEnter flag used in selectTab.
        EventLogger.log(this, Event.create("enter_block"));
    }

    /**
     * Stores the position and calls setSlideable: 0 passes true, while 1 passes false and, on its
     * first selection only, logs "enter_block". Any other position only updates selectedTab.
     */
    final void selectTab(int position) {
        selectedTab = position;
        if (selectedTab == 0) {
            setSlideable(true);
        } else if (selectedTab == 1) {
            setSlideable(false);
            if (shouldTrackEnter) {
                EventLogger.log(this, Event.create("enter_block"));
                shouldTrackEnter = false;
            }
        }
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4705, new Class[0], PageInfo.class)) {
            return (PageInfo) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4705, new Class[0], PageInfo.class);
        }
        // The PageInfo is created once and reused; only its branch page is rewritten on each call.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("block_list");
        }
        // Any tab other than 0 maps to "hashtag". For example, selectedTab 1 gives branch
        // "hashtag".
        currentPageInfo.setBranchPage(selectedTab == 0 ? "user" : "hashtag");
        return currentPageInfo;
    }
}
