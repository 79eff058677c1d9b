/*
 * Holds nine integer settings and gives them value semantics: equals compares all nine, hashCode
 * folds them with 31, and clone copies them. The five-argument constructor sets coser, drawer,
 * writer, traitor and daily, leaving user_tuijian, group_post, group and zhipin at 0. equals and
 * clone first defer to PatchProxy.proxy when its result isSupported, while hashCode always
 * computes directly.
 */
package com.garnomex.commonbiz.model;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.Serializable;

/**
 * 关注标签
 */
public class TimeLineSetting implements Serializable, Cloneable {

    public static ChangeQuickRedirect changeQuickRedirect;

    private int coser;
    private int drawer;
    private int writer;
    private int traitor;
    private int daily;
    private int user_tuijian;
    private int group_post;
    private int group;
    private int zhipin;

    public TimeLineSetting(int coser,
                           int drawer,
                           int writer,
                           int traitor,
                           int daily) {
        this.coser = coser;
        this.drawer = drawer;
        this.writer = writer;
        this.traitor = traitor;
        this.daily = daily;
    }

    public TimeLineSetting() { }

    public int getCoser() {
        return coser;
    }

    public void setCoser(int coser) {
        this.coser = coser;
    }

    public int getDrawer() {
        return drawer;
    }

    public void setDrawer(int drawer) {
        this.drawer = drawer;
    }

    public int getWriter() {
        return writer;
    }

    public void setWriter(int writer) {
        this.writer = writer;
    }

    public int getTraitor() {
        return traitor;
    }

    public void setTraitor(int traitor) {
        this.traitor = traitor;
    }

    public int getDaily() {
        return daily;
    }

    public void setDaily(int daily) {
        this.daily = daily;
    }

    public int getGroup_post() {
        return group_post;
    }

    public void setGroup_post(int group_post) {
        this.group_post = group_post;
    }

    public int getUser_tuijian() {
        return user_tuijian;
    }

    public void setUser_tuijian(int user_tuijian) {
        this.user_tuijian = user_tuijian;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public int getZhipin() {
        return zhipin;
    }

    public void setZhipin(int zhipin) {
        this.zhipin = zhipin;
    }

    @Override
    public boolean equals(Object o) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 19866);
        if (result.isSupported) {
            return (boolean) result.result;
        }
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a
        // TimeLineSetting even with the same values; null gives false.
        if (o == null || getClass() != o.getClass()) return false;

        TimeLineSetting that = (TimeLineSetting) o;

        // Any field added to the class must be compared here and folded into hashCode too, or
        // equal objects could hash differently.
        if (coser != that.coser) return false;
        if (drawer != that.drawer) return false;
        if (writer != that.writer) return false;
        if (traitor != that.traitor) return false;
        if (daily != that.daily) return false;
        if (user_tuijian != that.user_tuijian) return false;
        if (group_post != that.group_post) return false;
        if (group != that.group) return false;
        return zhipin == that.zhipin;

    }

    @Override
    public int hashCode() {
        // Folds the fields in the order equals checks them, multiplying by 31 at each step with
        // int overflow wrapping; only zhipin 1 gives 1, only group 1 gives 31, and all zero gives
        // 0.
        int result = coser;
        result = 31 * result + drawer;
        result = 31 * result + writer;
        result = 31 * result + traitor;
        result = 31 * result + daily;
        result = 31 * result + user_tuijian;
        result = 31 * result + group_post;
        result = 31 * result + group;
        result = 31 * result + zhipin;
        return result;
    }

    @Override
    public Object clone() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19867);
        if (result.isSupported) {
            return (Object) result.result;
        }
        TimeLineSetting o = null;
        try {
            // Every field is an int, so the shallow copy from Object.clone is fully independent;
            // on failure the stack trace is printed and null is returned.
            o = (TimeLineSetting) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }

}
