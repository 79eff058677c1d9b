/*
 * Holds a user's id, name and avatar, and defines equality and hashing on the name alone, ignoring
 * letter case. Both methods first ask the patch proxy and return its result when it reports
 * support.
 */
package com.garnomex.commonbiz.model;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.Serializable;

public class AtUser implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String uid;
    private String uname;
    private String avatar;

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public boolean equals(Object obj) {
        // When the proxy reports support, its result replaces the whole comparison below.
        PatchProxyResult patch = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 19762);
        if (patch.isSupported) {
            return ((Boolean) patch.result).booleanValue();
        }
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AtUser atUser = (AtUser) obj;
        // uid and avatar are ignored. Two users whose names match in any case are equal, and two
        // users with null names are equal too.
        String str = this.uname;
        if (str != null) {
            return str.equalsIgnoreCase(atUser.uname);
        } else if (atUser.uname != null) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        PatchProxyResult patch = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19761);
        if (patch.isSupported) {
            return ((Integer) patch.result).intValue();
        }
        // Each char is folded through upper and then lower case, the same fold equalsIgnoreCase
        // applies last, so names that are equal ignoring case hash alike. For example, "Ab" and
        // "aB" both give 31*97+98 = 3105.
        String str = this.uname;
        if (str != null) {
            int h = 0;
            for (int i = 0; i < str.length(); i++) {
                h = 31 * h + Character.toLowerCase(Character.toUpperCase(str.charAt(i)));
            }
            return h;
        }
        // A null name hashes to 0, consistent with all null names being equal.
        return 0;
    }
}
