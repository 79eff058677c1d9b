/*
 * Reports search outcomes to monitoring. Success and failure go to
 * MonitorUtils.monitorStatusAndDuration under bcy_search, with a status key for each search type.
 * Elapsed time and hot-search rank results go through b_2.a instead. The reporting methods build
 * JSON payloads, write a debug log line, and print a JSONException rather than rethrow it.
 * SearchRequests calls the success, failure and time methods with result types all, tag, group,
 * collection and user.
 */
package com.garnomex.biz.search.ui;

import com.calvito.bcywebview.base.monitor.BcyMonitor;
import com.bytedance.common.utility.Logger;
import com.bytedance.framwork.core.monitor.MonitorUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchMonitor {
    public static ChangeQuickRedirect redirect;

    /**
     * Log tag shared by every debug line in this class.
     */
    private final static String TAG = "i";
    /**
     * 搜索成功调用
     * @param searchType 搜索类型
     */
    public static void reportSearchSuccess(String searchType){
        if (PatchProxy.proxy(new Object[]{searchType}, null, redirect, true, 12021).isSupported) {
            return;
        }
        Logger.d(TAG,String.format("searchSuccess %s",searchType));
        try {
            JSONObject extendStatus = new JSONObject();
            extendStatus.put("search_type",searchType);
            // Example: searchType all gives the key bcy_search_all with value 1, next to
            // search_type all.
            extendStatus.put("bcy_search_"+searchType,1);

            JSONObject extendValue = new JSONObject();

            // Status 1 marks success, and the value object is sent empty.
            MonitorUtils.monitorStatusAndDuration("bcy_search",
                    1,
                    extendStatus,
                    extendValue
            );
        }catch (JSONException e){
            e.printStackTrace();
        }

    }

    /**
     * 搜索失败调用
     * @param searchType 搜索类型
     * @param status 错误码
     * @param errorMsg 错误内容
     */
    public static void reportSearchFail(String searchType,int status,String errorMsg){
        if (PatchProxy.proxy(new Object[]{searchType, new Integer(status), errorMsg}, null, redirect, true, 12023).isSupported) {
            return;
        }
        // Passes a flag of 0 to the flagged variant.
        reportSearchFailWithFlag(searchType,status,0,errorMsg);
    }

    /**
     * @param searchType 搜索类型
     * @param status 错误码
     * @param statusFlag 附加码
     * @param errorMsg 错误内容
     */
    public static void reportSearchFailWithFlag(String searchType,int status,int statusFlag,String errorMsg){
        if (PatchProxy.proxy(new Object[]{searchType, new Integer(status), new Integer(statusFlag), errorMsg}, null, redirect, true, 12024).isSupported) {
            return;
        }
        // BcyMonitor.getStatusWithFlag produces one code from status and flag. That code is then
        // used both as the value of the per-type key and as the reported status.
        int finalStatus = BcyMonitor.getStatusWithFlag(status,statusFlag);
        Logger.d(TAG,String.format("searchFail %s %s %s", searchType, finalStatus, errorMsg));
        try {
            JSONObject extendStatus = new JSONObject();
            extendStatus.put("search_type",searchType);
            extendStatus.put("bcy_search_"+searchType,finalStatus);
            JSONObject extendValue = new JSONObject();
            // The error text goes into the value object, not the status object.
            extendValue.put("error", errorMsg);
            MonitorUtils.monitorStatusAndDuration("bcy_search",
                    finalStatus,
                    extendStatus,
                    extendValue
            );
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * 搜索耗时调用
     * @param searchType 搜索类型
     * @param time 耗时
     */
    public static void reportSearchTime(String searchType, long time) {
        if (PatchProxy.proxy(new Object[]{searchType, new Long(time)}, null, redirect, true, 12025).isSupported) {
            return;
        }
        Logger.d(TAG,String.format("searchTime %s %s", searchType, time));
        try {
            JSONObject extLogType = new JSONObject();
            // Example: type user with time 350 sends search_time_of_user set to 350 as the third
            // argument; the other two arguments are null.
            extLogType.put("search_time_of_" + searchType, time);
            com.bytedance.apm.b_2.a("bcy_search_time",
                    (JSONObject)null,
                    extLogType,
                    (JSONObject)null
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 热搜榜单结果调用
     * @param status 状态
     */
    public static void reportHotSearchRankResult(int status){
        if (PatchProxy.proxy(new Object[]{new Integer(status)}, null, redirect, true, 12022).isSupported) {
            return;
        }
        // The log string is only built when debug logging is on.
        if(Logger.debug())
            Logger.d(TAG,"hotSearchRankResult " + status);
        try {
            JSONObject extendStatus = new JSONObject();
            extendStatus.put("status", status);
            com.bytedance.apm.b_2.a("hot_search_rank_result", extendStatus, null, null);
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }

    }
}
