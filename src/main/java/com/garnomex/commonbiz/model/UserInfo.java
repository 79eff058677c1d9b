/*
 * Holds a small user reference: string uid, name, avatar URL, valued flag and description, and
 * rights, all with plain accessors. getUidLong parses the uid, and toAtUser copies the basic
 * fields into a new AtUser; both check the patch proxy first.
 */
package com.garnomex.commonbiz.model;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserInfo implements Serializable{
    // 热修复补丁入口
    public static ChangeQuickRedirect changeQuickRedirect;
    private String uid;
    private String name;
    private String avatarUrl;
    private boolean isValued;
    private String valuedDesc;
    private List<CyxRight> rights = new ArrayList<>();

    public String getUid() {
        return uid;
    }

    /**
     * A null uid, or one that is not a valid long, makes parseLong throw, and the catch returns 0.
     * For example "42" gives 42, and null gives 0.
     */
    public long getUidLong() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19874);
        if (result.isSupported) {
            return (Long) result.result;
        }
        try {
            return Long.parseLong(uid);
        } catch (Exception e) {
            return 0;
        }
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public boolean isValued() {
        return isValued;
    }

    public void setValued(boolean valued) {
        isValued = valued;
    }

    public String getValuedDesc() {
        return valuedDesc;
    }

    public void setValuedDesc(String valuedDesc) {
        this.valuedDesc = valuedDesc;
    }

    public List<CyxRight> getRights() {
        return rights;
    }

    public void setRights(List<CyxRight> rights) {
        this.rights = rights;
    }

    /**
     * Copies only name, uid and avatar. Rights, the valued flag and its description are not
     * carried over, and each call builds a new AtUser.
     */
    public AtUser toAtUser() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19873);
        if (result.isSupported) {
            return (AtUser) result.result;
        }
        AtUser atUser = new AtUser();
        atUser.setUname(this.getName());
        atUser.setUid(this.getUid());
        atUser.setAvatar(this.getAvatarUrl());
        return atUser;
    }
}
