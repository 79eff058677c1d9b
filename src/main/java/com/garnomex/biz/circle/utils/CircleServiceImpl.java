/*
 * Implements ICircleService for the circle module. It returns the explore fragment, forwards
 * follow, unfollow and list requests to static CircleFetcher methods, and starts circle screens or
 * builds their intents through CircleHomeNewActivity. Shorter overloads fill the missing callback
 * or tab id with null and call the fuller overload. Every method first calls PatchProxy.proxy with
 * its own id; if the result is supported, the method returns that result, or just returns, and
 * skips its body. The only shared state is the static changeQuickRedirect field passed to each of
 * those calls.
 */
package com.garnomex.biz.circle.utils;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.garnomex.biz.circle.home.view.CircleHomeNewActivity;
import com.garnomex.biz.circle.main.ExploreHomeFragment;
import com.garnomex.biz.circle.square.MyCircleSquareActivity;
import com.garnomex.biz.circle.usercircle.UserCircleActivity;
import com.garnomex.biz.circle.utils.net.CircleFetcher;
import com.garnomex.commonbiz.abtest.config.NewUserStructureHolder;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.CircleStatus;
import com.garnomex.commonbiz.service.circle.ICircleService;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.net.BCYDataCallback;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;

public class CircleServiceImpl implements ICircleService {
    /**
     * Static, so one value is shared by all instances and passed to every proxy call below.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public Fragment getCircleFragment() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3426);
        if (proxy.isSupported) {
            return (Fragment) proxy.result;
        }
        // A new fragment is built on each call; nothing is cached here.
        return new ExploreHomeFragment();
    }

    @Override
    public void followCircle(ITrackHandler trackHandler, String type, String id, String name, CircleFollowCallback callback) {
        if (PatchProxy.proxy(new Object[]{trackHandler, type, id, name, callback}, this, changeQuickRedirect, false, 3424).isSupported) {
            return;
        }
        // Follow and unfollow go through the same CircleFetcher.followCircle call and differ only
        // in the action string, "follow" here and "unfollow" below.
        CircleFetcher.followCircle(trackHandler, type, id, name, "follow", callback);
    }

    @Override
    public void unFollowCircle(ITrackHandler trackHandler, String type, String id, String name, CircleFollowCallback callback) {
        if (PatchProxy.proxy(new Object[]{trackHandler, type, id, name, callback}, this, changeQuickRedirect, false, 3429).isSupported) {
            return;
        }
        CircleFetcher.followCircle(trackHandler, type, id, name, "unfollow", callback);
    }

    @Override
    public void followCircle(ITrackHandler trackHandler, String type, String id, String name) {
        if (PatchProxy.proxy(new Object[]{trackHandler, type, id, name}, this, changeQuickRedirect, false, 3430).isSupported) {
            return;
        }
        // Forwards a null callback, so a caller of this overload gets no result back.
        followCircle(trackHandler, type, id, name, null);
    }

    @Override
    public void unFollowCircle(ITrackHandler trackHandler, String type, String id, String name) {
        if (PatchProxy.proxy(new Object[]{trackHandler, type, id, name}, this, changeQuickRedirect, false, 3440).isSupported) {
            return;
        }
        unFollowCircle(trackHandler, type, id, name, null);
    }

    @Override
    public void getFavorCircle(FavorCircleCallback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 3441).isSupported) {
            return;
        }
        CircleFetcher.loadFavorCircle(callback);
    }

    @Override
    public void goCircle(Context context, String type, String id, String name) {
        if (PatchProxy.proxy(new Object[]{context, type, id, name}, this, changeQuickRedirect, false, 3437).isSupported) {
            return;
        }
        // Passes a null tab id to the five-argument goCircle.
        goCircle(context, type, id, name, (String) null);
    }

    @Override
    public void goCircleWork(Context context, String id, String name, String tabId) {
        if (PatchProxy.proxy(new Object[]{context, id, name, tabId}, this, changeQuickRedirect, false, 3433).isSupported) {
            return;
        }
        // Passes the fixed kind "work"; goCircleTag below is the same call with "tag".
        CircleHomeNewActivity.launch(context, "work", id, name, tabId);
    }

    @Override
    public void goCircleTag(Context context, String id, String name, String tabId) {
        if (PatchProxy.proxy(new Object[]{context, id, name, tabId}, this, changeQuickRedirect, false, 3434).isSupported) {
            return;
        }
        CircleHomeNewActivity.launch(context, "tag", id, name, tabId);
    }

    @Override
    public void goCircle(Context context, String type, String id, String name, String tabId) {
        if (PatchProxy.proxy(new Object[]{context, type, id, name, tabId}, this, changeQuickRedirect, false, 3438).isSupported) {
            return;
        }
        // The type argument is not forwarded here; this overload always goes through goCircleTag,
        // which uses the "tag" kind.
        goCircleTag(context, id, name, tabId);
    }

    @Override
    public void goCircleWithTabId(Context context, String type, String id, String name, String tabId) {
        if (PatchProxy.proxy(new Object[]{context, type, id, name, tabId}, this, changeQuickRedirect, false, 3425).isSupported) {
            return;
        }
        // Unlike goCircle, this passes type to launchWithTab alongside the fixed "tag" kind.
        CircleHomeNewActivity.launchWithTab(context, "tag", type, id, name, tabId);
    }

    @Override
    public void goUserCircle(Context context, String uid, String name) {
        if (PatchProxy.proxy(new Object[]{context, uid, name}, this, changeQuickRedirect, false, 3431).isSupported) {
            return;
        }
        // MyCircleSquareActivity opens only when the new user structure value is 1 and
        // TextUtils2.isNonEmptyEqual accepts the session uid and the given uid. With a structure
        // value of 0, or with another user's uid, UserCircleActivity opens with uid and name
        // instead.
        if (NewUserStructureHolder.INSTANCE.getNewUserStructure() == 1 && TextUtils2.isNonEmptyEqual(SessionManager.getInstance().getUserSession().getUid(), uid)) {
            MyCircleSquareActivity.startMyCircle(context);
        } else {
            UserCircleActivity.actionStart(context, uid, name);
        }
    }

    @Override
    public void goCircleSquare(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 3422).isSupported) {
            return;
        }
        MyCircleSquareActivity.startSquare(context);
    }

    @Override
    public void getCircleGroup(String groupType, String groupId, String url, String type, int page, int pageSize, CircleGroupCallback callback) {
        // page and pageSize are boxed only for the proxy argument array; the fetcher still
        // receives them as plain ints.
        if (PatchProxy.proxy(new Object[]{groupType, groupId, url, type, new Integer(page), new Integer(pageSize), callback}, this, changeQuickRedirect, false, 3436).isSupported) {
            return;
        }
        CircleFetcher.loadCircleGroup(groupType, groupId, url, type, page, pageSize, callback);
    }

    @Override
    public Intent getCircleTagIntent(Context context, String id, String name) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, id, name}, this, changeQuickRedirect, false, 3439);
        if (proxy.isSupported) {
            return (Intent) proxy.result;
        }
        // Builds an intent for the "tag" kind with a null tab id rather than starting an activity,
        // so the caller decides when to start it.
        return CircleHomeNewActivity.createIntent(context, "tag", id, name, (String) null);
    }

    @Override
    public Intent getCircleWorkIntent(Context context, String id, String name) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, id, name}, this, changeQuickRedirect, false, 3423);
        if (proxy.isSupported) {
            return (Intent) proxy.result;
        }
        // Same as getCircleTagIntent, but with the "work" kind.
        return CircleHomeNewActivity.createIntent(context, "work", id, name, (String) null);
    }

    @Override
    public void goCircleWork(Context context, String id, String name) {
        if (PatchProxy.proxy(new Object[]{context, id, name}, this, changeQuickRedirect, false, 3435).isSupported) {
            return;
        }
        // The null tab id is passed unchanged to the four-argument goCircleWork and from there to
        // CircleHomeNewActivity.launch.
        goCircleWork(context, id, name, null);
    }

    @Override
    public void goCircleTag(Context context, String id, String name) {
        if (PatchProxy.proxy(new Object[]{context, id, name}, this, changeQuickRedirect, false, 3427).isSupported) {
            return;
        }
        goCircleTag(context, id, name, null);
    }

    @Override
    public void getFollowTags(Long userId, int page, BCYDataCallback<List<CircleStatus>> callback) {
        if (PatchProxy.proxy(new Object[]{userId, new Integer(page), callback}, this, changeQuickRedirect, false, 3432).isSupported) {
            return;
        }
        // userId is a boxed Long and is forwarded as is, so a null value reaches CircleFetcher
        // without a check here.
        CircleFetcher.loadFollowTags(userId, page, callback);
    }

    @Override
    public void getCircleStatus(String id, String from, CircleStatusCallback callback) {
        if (PatchProxy.proxy(new Object[]{id, from, callback}, this, changeQuickRedirect, false, 3428).isSupported) {
            return;
        }
        // The lookup goes through the tag-based fetcher for any id, and from is forwarded
        // unchanged.
        CircleFetcher.fetchCircleStatusByTag(id, from, callback);
    }
}
