/*
 * Holds, for the whole process, the user list fetched for the mention picker, so later openings of
 * the picker can skip the network. The single instance registers with EventBus when first created,
 * and any AuthMarker event posted there clears the list, so the next picker fetches again.
 */
package com.calvito.bcywebview.biz.detail.atperson;

import com.garnomex.commonbiz.auth.model.AuthMarker;
import com.garnomex.commonbiz.model.AtUser;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Cache for at users.
 */
public class AtUserCache {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * null means no list is cached; setUsers stores the caller's list object itself, not a copy.
     */
    private List<AtUser> users;
    private static AtUserCache instance;

    private AtUserCache() {
        EventBus.getDefault().register(this);
    }

    /**
     * Double-checked locking creates the instance once under the class lock; creating it also
     * subscribes it to EventBus.
     */
    public static AtUserCache getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 558);
        if (result.isSupported) {
            return (AtUserCache) result.result;
        }
        if (instance == null) {
            synchronized (AtUserCache.class) {
                if (instance == null) {
                    instance = new AtUserCache();
                }
            }
        }
        return instance;
    }

    public List<AtUser> getUsers() {
        return users;
    }

    public void setUsers(List<AtUser> users) {
        this.users = users;
    }

    /** The cached users' names, as the older mention picker lists them; null while none are cached. */
    public List<String> getNames() {
        if (users == null) {
            return null;
        }
        // Each name sits at the same position as its user in users.
        List<String> names = new java.util.ArrayList<>();
        for (AtUser user : users) {
            names.add(user.getUname());
        }
        return names;
    }

    public void clearUsers() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 560).isSupported) {
            return;
        }
        // clear() empties the list object itself, which may also be the activity's users; nulling
        // the field then makes getUsers() return null and forces a refetch.
        if(users != null) {
            users.clear();
            users = null;
        }
    }

    @Subscribe
    public void onLogoutEvent(AuthMarker authMarker) {
        if (PatchProxy.proxy(new Object[]{authMarker}, this, changeQuickRedirect, false, 559).isSupported) {
            return;
        }
        clearUsers();
    }
}
