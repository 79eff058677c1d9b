/*
 * Holds one user tag as an id and a name, with value equality so that lists of tags compare by
 * content, as UserIndex.equals relies on.
 */
package com.garnomex.commonbiz.model;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.Objects;

public class Utags implements Serializable {
    // 热修复补丁入口
    public static ChangeQuickRedirect changeQuickRedirect;
    private String ut_id;
    private String ut_name;

    public String getUt_id() {
        return ut_id;
    }

    public String getUt_name() {
        return ut_name;
    }

    public void setUt_id(String ut_id) {
        this.ut_id = ut_id;
    }

    public void setUt_name(String ut_name) {
        this.ut_name = ut_name;
    }

    /**
     * Equal when both id and name match. Objects.equals treats two nulls as a match.
     */
    @Override
    public boolean equals(Object o) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 19876);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Utags utags = (Utags) o;
        return Objects.equals(ut_id, utags.ut_id) &&
                Objects.equals(ut_name, utags.ut_name);
    }

    /**
     * Hashes ut_id only. Tags with the same id but different names are unequal but share a hash,
     * which keeps hashCode consistent with equals.
     */
    @Override
    public int hashCode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19875);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return Objects.hash(ut_id);
    }
}
