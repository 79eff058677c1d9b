package com.calvito.bcywebview.utils.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.calvito.bcywebview.api.ApiConfig;
import com.calvito.bcywebview.base.helper.user.UserManager;

import de.greenrobot.daoexample.model.Timeline;

import java.util.ArrayList;
import java.util.List;

/**
 * The older screens' shared requests, written from their callers.
 */
public class HttpActionHelper {

    /** Asks the recommended users of one kind ("writer", "illust", "editor", "coser"): the older user step's request. */
    public static void getRecommendUsers(Context context, RequestQueue queue, Response.Listener listener,
            Response.ErrorListener errorListener, String type) {
        List<HttpParam> params = new ArrayList<>();
        params.add(new HttpParam("token", UserManager.getCurrentUser(context).getToken()));
        params.add(new HttpParam("type", type));
        String url = "https://api.app.example/api/" + ApiConfig.recommendUsersPath();
        queue.add(new HttpRequest(Request.Method.POST, url, HttpUtils.toParamMap(params), listener, errorListener));
    }

    /** The older team page's team: the tree's group detail request (api/group/detail), by the group's id. */
    public static void loadTeamInfo(Context context, RequestQueue queue, Response.Listener listener,
            Response.ErrorListener errorListener, String gid) {
        sendGroup(context, queue, listener, errorListener, gid, "api/group/detail");
    }

    /** Joins (follows) the team: the tree's group follow (apiv2 group/setfocus). */
    public static void addMark(Context context, RequestQueue queue, Response.Listener listener,
            Response.ErrorListener errorListener, String gid) {
        sendGroup(context, queue, listener, errorListener, gid, "apiv2/group/setfocus");
    }

    /** Leaves the team: the tree's group unfollow (apiv2 group/unfocus). */
    public static void removeMark(Context context, RequestQueue queue, Response.Listener listener,
            Response.ErrorListener errorListener, String gid) {
        sendGroup(context, queue, listener, errorListener, gid, "apiv2/group/unfocus");
    }

    private static void sendGroup(Context context, RequestQueue queue, Response.Listener listener,
            Response.ErrorListener errorListener, String gid, String path) {
        List<HttpParam> params = new ArrayList<>();
        params.add(new HttpParam("session_key", UserManager.getCurrentUser(context).getToken()));
        params.add(new HttpParam("gid", gid));
        String url = "https://api.app.example/" + path;
        queue.add(new HttpRequest(Request.Method.POST, url, HttpUtils.toParamMap(params), listener, errorListener));
    }

    /** Deletes the signed-in user's work: the tree's item delete (api/item/deletePost) for its post id. */
    public static void deleteTimeline(Context context, RequestQueue queue, Response.Listener listener,
            Response.ErrorListener errorListener, Timeline timeline) {
        List<HttpParam> params = new ArrayList<>();
        params.add(new HttpParam("session_key", UserManager.getCurrentUser(context).getToken()));
        params.add(new HttpParam("item_id", timeline.getPost_id()));
        String url = "https://api.app.example/api/item/deletePost";
        queue.add(new HttpRequest(Request.Method.POST, url, HttpUtils.toParamMap(params), listener, errorListener));
    }

    /** Deletes one of the signed-in user's series: the tree's series delete (api/itemset/deleteSet). */
    public static void deleteSeries(Context context, RequestQueue queue, Response.Listener listener,
            Response.ErrorListener errorListener, String seriesId) {
        List<HttpParam> params = new ArrayList<>();
        params.add(new HttpParam("session_key", UserManager.getCurrentUser(context).getToken()));
        params.add(new HttpParam("item_set_id", seriesId));
        String url = "https://api.app.example/api/itemset/deleteSet";
        queue.add(new HttpRequest(Request.Method.POST, url, HttpUtils.toParamMap(params), listener, errorListener));
    }

    /**
     * The older phone sign-up: the phone, password, nickname and the code sent to the phone (api/register/submit,
     * read from the member's name, as ApiPaths2.getRegisterCodePath() is register/code); a sign-up that goes on
     * from another platform also sends what that screen handed in, under the name it read it from.
     */
    public static void submitRegister(Context context, RequestQueue queue, Response.Listener listener,
            Response.ErrorListener errorListener, String mobile, String password, String nickname, String code,
            boolean valueOneFlag, boolean valueThreeFlag, String valueOneData, String valueThreeData) {
        List<HttpParam> params = new ArrayList<>();
        params.add(new HttpParam("token", UserManager.getCurrentUser(context).getToken()));
        params.add(new HttpParam("mobile", mobile));
        params.add(new HttpParam("password", password));
        params.add(new HttpParam("uname", nickname));
        params.add(new HttpParam("code", code));
        if (valueOneFlag) {
            params.add(new HttpParam("valueone", valueOneData));
        } else if (valueThreeFlag) {
            params.add(new HttpParam("valuethree", valueThreeData));
        }
        String url = "https://api.app.example/api/register/submit";
        queue.add(new HttpRequest(Request.Method.POST, url, HttpUtils.toParamMap(params), listener, errorListener));
    }
}
