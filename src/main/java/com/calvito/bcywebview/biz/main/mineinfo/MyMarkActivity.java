/*
 * Builds a five-tab screen of content the signed-in user follows: a tab layout bound to a
 * ViewPager whose adapter serves fragments created in advance. onCreate runs its steps in a fixed
 * order. initArgs loads the tab titles and initFragments fills the fragment list before initUi
 * builds the adapter that reads both. All fragments except the series one get the current
 * session's uid in their arguments. Tab selections update currentIndex, and getCurrentPageInfo
 * maps it through pageNames to report the visible branch page under "my_follow". Most methods
 * first offer the call to PatchProxy and skip their own body when accessDispatch handles it.
 */
package com.calvito.bcywebview.biz.main.mineinfo;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.view.tab.BcyTabLayout;
import com.calvito.bcywebview.biz.main.group.focused.FollowedGroupFragment;
import com.calvito.bcywebview.biz.main.mineinfo.mark.FollowedSeriesFragment;
import com.garnomex.biz.circle.usercircle.UserCircleFragment;
import com.calvito.bcywebview.biz.main.mineinfo.mark.OtherCircleFragment;
import com.calvito.bcywebview.biz.user.MarkUserFragment;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.lib.base.track.PageInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

public class MyMarkActivity extends BaseActivity {
    public static ChangeQuickRedirect patchRedirect;
    private BcyTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Filled once by initFragments. Index i holds the page shown in tab i, so its order must match
     * the title array and pageNames.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Index of the selected tab, set by setCurrentIndex. It starts at 0, so page info reports
     * "work" until a tab is chosen.
     */
    private int currentIndex;
    /**
     * Tab titles from a string array resource. Its length is also the page count and the offscreen
     * limit, so it must not exceed the size of fragments, or getItem would read past the list.
     */
    private String[] markTitles;
    // Branch page names, in the same order as the tabs
    private String[] pageNames = {"work", "tag", "serial", "gask", "user"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 2702, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, 2702, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mymark_layout);
        // Titles and fragments must exist before initUi, which reads both when it sets the
        // offscreen limit and the adapter.
        initArgs();
        initFragments();
        initActionbar();
        initUi();
        initData();
    }

    @Override
    public void onStart() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2703, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2703, new Class[0], Void.TYPE);
            return;
        }
        super.onStart();
        // Logged on every start, so coming back to this screen from another activity logs the
        // event again.
        AppLogger.logEmptyEvent("enter_follow");
    }

    /**
     * Adds one fragment per tab in the order work, tag, series, group, user. Reordering these
     * calls without also reordering pageNames and the title resource would mislabel the tabs and
     * the tracked branch page.
     */
    private void initFragments() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2704, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2704, new Class[0], Void.TYPE);
            return;
        }
        addWorkFragment();
        addTagFragment();
        addSerialFragment();
        addGaskFragment();
        addUserFragment();
    }

    private void addUserFragment() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2705, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2705, new Class[0], Void.TYPE);
            return;
        }
        // The user tab gets the uid under MarkUserFragment's own key, and this activity is set as
        // its next handler. None of the other fragments is given a handler here.
        MarkUserFragment fragment = new MarkUserFragment();
        Bundle bundle = new Bundle();
        bundle.putString(MarkUserFragment.ARG_USER_ID, SessionManager.getInstance().getUserSession().getUid());
        fragment.setArguments(bundle);
        fragment.setNextHandler(this);
        fragments.add(fragment);
    }

    private void addGaskFragment() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2706, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2706, new Class[0], Void.TYPE);
            return;
        }
        Bundle bundle = new Bundle();
        // Uses the literal "uid" key, as addWorkFragment does, while the tag and user fragments
        // use their classes' key constants.
        bundle.putString("uid", SessionManager.getInstance().getUserSession().getUid());
        FollowedGroupFragment gaskFragment = new FollowedGroupFragment();
        gaskFragment.setArguments(bundle);
        fragments.add(gaskFragment);
    }

    private void addSerialFragment() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2707, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2707, new Class[0], Void.TYPE);
            return;
        }
        // Unlike every other tab, the series fragment is created without arguments, so no uid
        // reaches it from here.
        FollowedSeriesFragment fragment = new FollowedSeriesFragment();
        fragments.add(fragment);
    }

    private void addTagFragment() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2708, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2708, new Class[0], Void.TYPE);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(UserCircleFragment.KEY_UID, SessionManager.getInstance().getUserSession().getUid());
        UserCircleFragment tagFragment = new UserCircleFragment();
        tagFragment.setArguments(bundle);
        fragments.add(tagFragment);
    }

    private void addWorkFragment() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2709, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2709, new Class[0], Void.TYPE);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("uid", SessionManager.getInstance().getUserSession().getUid());
        OtherCircleFragment workFragment = new OtherCircleFragment();
        workFragment.setArguments(bundle);
        fragments.add(workFragment);
    }

    @Override
    public void initArgs() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2710, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2710, new Class[0], Void.TYPE);
        } else {
            // Must run before initUi, which uses markTitles for both the page count and the
            // offscreen limit.
            markTitles = getResources().getStringArray(R.array.my_mark_lists);
        }

    }

    @Override
    public void initActionbar() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2711, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2711, new Class[0], Void.TYPE);
            return;
        }
        View actionbar = findViewById(R.id.base_action_bar);
        ActionBarHelper actionBar = new ActionBarHelper(this, actionbar);
        actionBar.setTitle((CharSequence) getString(R.string.choosefriend));

    }

    @Override
    public void initUi() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2712, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2712, new Class[0], Void.TYPE);
            return;
        }
        tabLayout = (BcyTabLayout) findViewById(R.id.mymark_tablayout);
        viewPager = (ViewPager) findViewById(R.id.mymark_viewpager);
        // An offscreen limit equal to the page count keeps every tab's fragment alive, so
        // switching tabs does not recreate pages. With five titles, up to five pages are retained
        // on each side of the current one.
        viewPager.setOffscreenPageLimit(markTitles.length);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public Fragment getItem(int position) {
                if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, patchRedirect, false, 2715, new Class[]{Integer.TYPE}, Fragment.class)) {
                    return (Fragment) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, patchRedirect, false, 2715, new Class[]{Integer.TYPE}, Fragment.class);
                }
                // Returns the prebuilt instance rather than creating one, so each position always
                // maps to the same fragment object.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2716, new Class[0], Integer.TYPE)) {
                    return ((Integer) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2716, new Class[0], Integer.TYPE)).intValue();
                }
                // The count comes from the titles, not from fragments. With five fragments, the
                // title array may hold at most five entries.
                return markTitles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, patchRedirect, false, 2717, new Class[]{Integer.TYPE}, CharSequence.class)) {
                    return (CharSequence) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, patchRedirect, false, 2717, new Class[]{Integer.TYPE}, CharSequence.class);
                }
                return markTitles[position];
            }
        });
        tabLayout.setupWithViewPager(viewPager, 1);
        // Stores each newly selected position so that page tracking follows the visible tab.
        tabLayout.setOnTabSelected(this::setCurrentIndex);
    }

    final void setCurrentIndex(int i) {
        this.currentIndex = i;
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2713, new Class[0], PageInfo.class)) {
            return (PageInfo) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2713, new Class[0], PageInfo.class);
        }
        // Created on the first call and reused. The branch page is overwritten on every call, so
        // it reflects the latest tab. For example, after the third tab is selected, currentIndex
        // is 2 and the branch page becomes "serial".
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("my_follow");
        }
        currentPageInfo.setBranchPage(pageNames[currentIndex]);
        return currentPageInfo;
    }
}
