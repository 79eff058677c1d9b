/*
 * Holds one page's name, an optional branch page and a LogParams set of tracking parameters, built
 * fluently from create. The addParams overloads keep any value already stored under a key, while
 * addOrReplaceParams overwrites it. Both String variants skip values that StringUtils.isEmpty
 * reports as empty. The bulk forms take another LogParams, a LogEntity's params or a JSONObject,
 * and they also never overwrite.
 */
package com.garnomex.lib.base.track;

import com.garnomex.lib.base.track.entity.LogEntity;
import com.garnomex.lib.base.track.entity.LogParams;
import com.bytedance.common.utility.StringUtils;

import java.io.Serializable;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 页面埋点参数类
 */

public class PageInfo implements Serializable {
    private String pageName;
    private String branchPage;
    /**
     * getParams returns this same object, so a caller that changes it changes this page's params.
     */
    private LogParams params = LogParams.get();

    /**
     * Private, so instances come only from create.
     */
    private PageInfo() {
    }

    public static PageInfo create(String pageName) {
        PageInfo info = new PageInfo();
        info.pageName = pageName;
        return info;
    }

    public PageInfo setPageName(String pageName) {
        this.pageName = pageName;
        return this;
    }

    public PageInfo setBranchPage(String branchPage) {
        this.branchPage = branchPage;
        return this;
    }

    public String getPageName() {
        return pageName;
    }

    public String getBranchPage() {
        return branchPage;
    }

    public LogParams getParams() {
        return params;
    }

    /**
     * key不存在的时候才添加
     * @param key
     * @param value
     */
    public PageInfo addParams(String key, int value) {
        // Example: if page_id already holds 3, addParams("page_id", 5) leaves it at 3.
        if(!params.has(key)){
            params.put(key, value);
        }
        return this;
    }

    public PageInfo addParams(String key, long value) {
        if(!params.has(key)){
            params.put(key, value);
        }
        return this;
    }

    public PageInfo addParams(String key, double value) {
        if(!params.has(key)){
            params.put(key, value);
        }
        return this;
    }

    public PageInfo addParams(String key, boolean value) {
        if(!params.has(key)){
            params.put(key, value);
        }
        return this;
    }

    public PageInfo addParams(String key, String value) {
        // Besides the first-wins rule, an empty value is dropped, so it neither adds the key nor
        // touches an existing value.
        if(!params.has(key) && !StringUtils.isEmpty(value)){
            params.put(key, value);
        }
        return this;
    }

    /**
     * value不为空的时候，才会添加
     * @param key
     * @param value
     */
    public PageInfo addOrReplaceParams(String key, String value) {
        // An empty value leaves any old value in place instead of clearing it.
        if(!StringUtils.isEmpty(value)){
            params.put(key, value);
        }
        return this;
    }

    /**
     * 无论是否存在该参数都进行添加
     * @param key
     * @param value
     */
    public PageInfo addOrReplaceParams(String key, int value) {
        params.put(key, value);
        return this;
    }

    public PageInfo addOrReplaceParams(String key, long value) {
        params.put(key, value);
        return this;
    }

    public PageInfo addOrReplaceParams(String key, double value) {
        params.put(key, value);
        return this;
    }

    public PageInfo addOrReplaceParams(String key, boolean value) {
        params.put(key, value);
        return this;
    }

    /**
     * LogParams 带入的参数，不会覆盖旧有的参数，只会添加新参数
     *
     * @param params
     */
    public PageInfo addParams(LogParams params) {
        this.params.putAllIfNotExit(params);
        return this;
    }

    public PageInfo addParams(JSONObject jsonObject){
        if(jsonObject == null) return this;

        try {
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()){
                String key = keys.next();
                // Each key is checked against the first-wins rule. If a read throws, the catch
                // ends the loop, so keys copied before the failure stay and later keys are lost.
                if(!params.has(key)) {
                    params.put(key, jsonObject.get(key));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return this;
    }

    /**
     * Copies a LogEntity's params under the same no-overwrite rule; null is ignored.
     */
    public PageInfo addLogObj(LogEntity logObject) {
        if (logObject == null) return this;
        this.params.putAllIfNotExit(logObject.getParams());
        return this;
    }

    @Override
    public String toString() {
        // Returns the default Object form, not the page's name or params.
        return super.toString();
    }
}
