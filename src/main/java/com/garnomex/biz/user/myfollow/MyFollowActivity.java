/*
 * Builds the screen that lists what the signed-in user follows: a tab strip over a ViewPager whose
 * pages are fragments, each given the current user's uid from SessionManager. onCreate fixes the
 * order of setup: the titles and keys first, then the fragment list, the action bar and the pager,
 * whose adapter reads both tabTitles and fragments. The value returned by g(true) decides, in
 * initTabTitles, initFragments and getCurrentPageInfo alike, whether a gask tab exists, so titles,
 * keys and pages each come to three or four entries. currentPosition is set through
 * setCurrentPosition and picks the branch key that getCurrentPageInfo reports.
 */
package com.garnomex.biz.user.myfollow;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.view.tab.BcyTabLayout;
import com.calvito.bcywebview.biz.user.MarkUserFragment;
import com.calvito.bcywebview.biz.main.group.focused.FollowedGroupFragment;
import com.garnomex.biz.circle.usercircle.UserCircleFragment;
import com.calvito.bcywebview.biz.main.mineinfo.mark.OtherCircleFragment;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.lib.base.track.PageInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

public class MyFollowActivity extends BaseActivity {
    /**
     * Read by the PatchProxy checks in the activity's own methods; when isSupport succeeds, the
     * call goes to PatchProxy.accessDispatch and the method body after the check is skipped.
     */
    public static ChangeQuickRedirect patchRedirect;

    private BcyTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Pages in tab order. Index i must line up with tabTitles[i] and tabKeys[i], because the
     * adapter takes pages from this list but counts them by tabTitles.length.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private String[] tabTitles;
    /**
     * Branch names reported to page tracking. They are only assigned while null, so a later
     * initTabTitles call keeps the first array.
     */
    private String[] tabKeys;
    /**
     * Index of the selected tab. It stays 0, the work tab, until setCurrentPosition is called, and
     * getCurrentPageInfo uses it to index tabKeys.
     */
    private int currentPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 10716, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, 10716, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        // The layout must be set before initActionBar and initViewPager, which look up their views
        // with findViewById.
        setContentView(R.layout.mymark_layout);
        // Titles come first because initViewPager sizes both the offscreen limit and the page
        // count from tabTitles.length.
        initTabTitles();
        initFragments();
        initActionBar();
        initViewPager();
        initData();
    }

    @Override
    public void onStart() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10717, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10717, new Class[0], Void.TYPE);
            return;
        }
        super.onStart();
        // onStart runs each time the activity becomes visible, so this event is logged on every
        // return to the screen and not only on creation.
        AppLogger.logEmptyEvent("enter_follow");
    }

    private void initFragments() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10718, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10718, new Class[0], Void.TYPE);
            return;
        }
        // The order of the add calls fixes the page order, which must match the key order work,
        // tag, gask, user.
        addWorkFragment();
        addTagFragment();
        // the gask tab is left out when the experiment value is 1
        if (com.bytedance.dataplatform.a.a.g(true).intValue() != 1) {
            addGaskFragment();
        }
        addUserFragment();
    }

    private void addUserFragment() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10719, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10719, new Class[0], Void.TYPE);
            return;
        }
        // The user page is added last, so it sits at index 3 with the gask tab and at index 2
        // without it.
        MarkUserFragment followUserFragment = new MarkUserFragment();
        Bundle args = new Bundle();
        args.putString(MarkUserFragment.ARG_USER_ID, SessionManager.getInstance().getUserSession().getUid());
        followUserFragment.setArguments(args);
        followUserFragment.setNextHandler(this);
        fragments.add(followUserFragment);
    }

    private void addGaskFragment() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10720, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10720, new Class[0], Void.TYPE);
            return;
        }
        Bundle bundle = new Bundle();
        // The uid goes under the literal key "uid", as on the work page, while the tag and user
        // pages use the key constants their fragment classes define.
        bundle.putString("uid", SessionManager.getInstance().getUserSession().getUid());
        FollowedGroupFragment followGaskFragment = new FollowedGroupFragment();
        followGaskFragment.setArguments(bundle);
        fragments.add(followGaskFragment);
    }

    private void addTagFragment() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10721, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10721, new Class[0], Void.TYPE);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(UserCircleFragment.KEY_UID, SessionManager.getInstance().getUserSession().getUid());
        UserCircleFragment followTagFragment = new UserCircleFragment();
        followTagFragment.setArguments(bundle);
        fragments.add(followTagFragment);

    }

    private void addWorkFragment() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10722, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10722, new Class[0], Void.TYPE);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("uid", SessionManager.getInstance().getUserSession().getUid());
        OtherCircleFragment followWorkFragment = new OtherCircleFragment();
        followWorkFragment.setArguments(bundle);
        fragments.add(followWorkFragment);
    }

    public void initTabTitles() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10723, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10723, new Class[0], Void.TYPE);
            return;
        }
        // This is the same check as in initFragments. When g(true) is 1, the my_follow_branch
        // titles pair with three keys; otherwise the my_follow_lists titles pair with four.
        // Titles, keys and pages therefore stay the same length as long as those arrays hold three
        // and four entries.
        if (com.bytedance.dataplatform.a.a.g(true).intValue() == 1) {
            tabTitles = getResources().getStringArray(R.array.my_follow_branch);
            if (tabKeys == null) tabKeys = new String[]{"work", "tag", "user"};
        } else {
            tabTitles = getResources().getStringArray(R.array.my_follow_lists);
            if (tabKeys == null) tabKeys = new String[]{"work", "tag", "gask", "user"};
        }
    }

    public void initActionBar() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10724, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10724, new Class[0], Void.TYPE);
            return;
        }
        // Depends on setContentView having run, since the action bar root is looked up in the
        // activity's content view.
        View rootView = findViewById(R.id.base_action_bar);
        ActionBarHelper actionBarHelper = new ActionBarHelper(this, rootView);
        actionBarHelper.setTitle((CharSequence) getString(R.string.choosefriend));
    }


    public void initViewPager() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10725, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10725, new Class[0], Void.TYPE);
            return;
        }
        tabLayout = (BcyTabLayout) findViewById(R.id.mymark_tablayout);
        viewPager = (ViewPager) findViewById(R.id.mymark_viewpager);
        // A limit equal to the tab count keeps every page alive once it is created. With four
        // tabs, even a page three steps from the current one is not destroyed while swiping.
        viewPager.setOffscreenPageLimit(tabTitles.length);
        // FragmentPagerAdapter calls getItem only when the FragmentManager has no fragment tagged
        // for that position, so each prebuilt instance is handed over once.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            // The adapter's own redirect field, separate from the activity's patchRedirect.
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public Fragment getItem(int position) {
                if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, quickRedirect, false, 10728, new Class[]{Integer.TYPE}, Fragment.class)) {
                    return (Fragment) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, quickRedirect, false, 10728, new Class[]{Integer.TYPE}, Fragment.class);
                }
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 10729, new Class[0], Integer.TYPE)) {
                    return ((Integer) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 10729, new Class[0], Integer.TYPE)).intValue();
                }
                // The count comes from the titles, so fragments must hold at least this many
                // pages, or getItem throws IndexOutOfBoundsException.
                return tabTitles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, quickRedirect, false, 10730, new Class[]{Integer.TYPE}, CharSequence.class)) {
                    return (CharSequence) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, quickRedirect, false, 10730, new Class[]{Integer.TYPE}, CharSequence.class);
                }
                return tabTitles[position];
            }
        });
        tabLayout.setupWithViewPager(viewPager, 1);
        tabLayout.setOnTabSelected(new MyFollowTabListener(this));
    }

    /**
     * Package-private and the only writer of currentPosition in this class. It does no bounds
     * check, so a value outside tabKeys makes getCurrentPageInfo throw.
     */
    final void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10726, new Class[0], PageInfo.class)) {
            return (PageInfo) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10726, new Class[0], PageInfo.class);
        }
        // currentPageInfo is an inherited field. It is created once with the name my_follow and
        // then reused, with only its branch page changed on each call.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("my_follow");
        }
        // Repeats the key choice from initTabTitles so the method still works if tabKeys is null.
        // With four keys, position 2 gives the branch page gask; with three keys, position 2 gives
        // user.
        if (com.bytedance.dataplatform.a.a.g(true).intValue() == 1) {
            if (tabKeys == null) tabKeys = new String[]{"work", "tag", "user"};
        } else {
            if (tabKeys == null) tabKeys = new String[]{"work", "tag", "gask", "user"};
        }
        currentPageInfo.setBranchPage(tabKeys[currentPosition]);
        return currentPageInfo;
    }
}
