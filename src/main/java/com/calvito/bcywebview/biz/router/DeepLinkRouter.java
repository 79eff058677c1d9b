/*
 * Maps URL path patterns to handlers that open app screens, and each handler returns whether it
 * handled the link. Every handler receives the context, the URI and a map of values, and reads
 * keys named like the patterns' brace segments, such as user_id and gid. The constructor builds
 * the route map once, and getRoutes hands that map to the base handler. Most handlers look up a
 * service through CMC and call one navigation method on it, after filling in defaults or rejecting
 * missing ids. As in every method here, a PatchProxy call runs first, and when it reports support
 * its result replaces the method's own work.
 */
package com.calvito.bcywebview.biz.router;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.service.collection.ICollectionService;
import com.garnomex.commonbiz.service.detail.IItemService;
import com.garnomex.commonbiz.service.main.service.IMainRouterService;
import com.garnomex.commonbiz.service.user.service.IAccountService;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.cmc.deeplink.BaseDeepLinkHandler;
import com.garnomex.lib.cmc.deeplink.DeepLinkHandler2;
import com.garnomex.plugin.publish.api.PublishServiceApi;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;

/**
 * 路由表集中管理
 */
public class DeepLinkRouter extends BaseDeepLinkHandler {
    public static ChangeQuickRedirect quickRedirect;

    /**
     * Each field wraps one static handler; field initializers run before the constructor body, so
     * registerRoutes sees all of them non-null.
     */
    private DeepLinkHandler2 userProfileHandler = (context, uri, pathValues) -> DeepLinkRouter.handleUserProfile(context, uri, pathValues);
    private DeepLinkHandler2 userAskHandler = (context, uri, pathValues) -> DeepLinkRouter.handleUserAsk(context, uri, pathValues);
    private DeepLinkHandler2 userAnswerHandler = (context, uri, pathValues) -> DeepLinkRouter.handleUserAnswer(context, uri, pathValues);
    private DeepLinkHandler2 topWorkHandler = (context, uri, pathValues) -> DeepLinkRouter.handleTopWork(context, uri, pathValues);
    private DeepLinkHandler2 loginHandler = (context, uri, pathValues) -> DeepLinkRouter.handleLogin(context, uri, pathValues);
    private DeepLinkHandler2 douyinLoginHandler = (context, uri, pathValues) -> DeepLinkRouter.handleDouyinLogin(context, uri, pathValues);
    private DeepLinkHandler2 itemSetDetailHandler = (context, uri, pathValues) -> DeepLinkRouter.handleItemSetDetail(context, uri, pathValues);
    private DeepLinkHandler2 collectionDetailHandler = (context, uri, pathValues) -> DeepLinkRouter.handleCollectionDetail(context, uri, pathValues);
    private DeepLinkHandler2 groupListHandler = (context, uri, pathValues) -> DeepLinkRouter.handleGroupList(context, uri, pathValues);
    private DeepLinkHandler2 commentListHandler = (context, uri, pathValues) -> DeepLinkRouter.handleCommentList(context, uri, pathValues);
    private DeepLinkHandler2 publishPageHandler = (context, uri, pathValues) -> DeepLinkRouter.handlePublish(context, uri, pathValues);


    /**
     * Keyed by path pattern; because this is a HashMap, iteration order does not follow
     * registration order.
     */
    private Map<String, DeepLinkHandler2> routes;

    public DeepLinkRouter() {
        registerRoutes();
    }

    private void registerRoutes() {
        if (PatchProxy.proxy(new Object[]{}, this, quickRedirect, false, 2049).isSupported) {
            return;
        }
        routes = new HashMap<>();

        routes.put("/u/{user_id}", userProfileHandler);
        routes.put("/u/{user_id}/ask", userAskHandler);
        routes.put("/u/{user_id}/answer", userAnswerHandler);
        // Here the placeholder is the leading segment, which handleTopWork reads as rankType, e.g.
        // coser in /coser/toppost100.
        routes.put("/{rankType}/toppost100", topWorkHandler);
        routes.put("/login", loginHandler);
        routes.put("/douyinLogin", douyinLoginHandler);
        routes.put("/item/set/detail/{itemSetId}", itemSetDetailHandler);
        routes.put("/collection/{collection_id}", collectionDetailHandler);
        routes.put("/group/list/{gid}",groupListHandler);
        // This pattern has no placeholder, yet handleCommentList reads item_id, item_type and
        // reply_id, so those values must reach the map by some means other than the path.
        routes.put("/item/commentList",commentListHandler);

        routes.put("/publish/page",publishPageHandler);
    }

    @Override
    public Map<String, DeepLinkHandler2> getRoutes() {
        return routes;
    }

    /**
     * 用户主页，user_id 为 "0" 时打开当前登录用户
     */
    private static boolean handleUserProfile(Context context, Uri uri, Map values) {
        // A supported proxy call returns its result unchanged and skips the body; the other
        // handlers repeat this step.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, uri, values}, null, quickRedirect, true, 2050);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }

        // A null or empty map returns false without touching the session.
        if (values != null && !values.isEmpty()) {
            String userId = (String) values.get("user_id");
            if ("0".equals(userId)) {
                userId = SessionManager.getInstance().getUserSession().getUid();
            }
            // Returns false when no IUserService is available, so the link counts as unhandled.
            if (CMC.getService(IUserService.class) != null) {
                CMC.getService(IUserService.class).goPerson(context, userId);
                return true;
            }
        }
        return false;
    }

    /**
     * 问候
     */
    private static boolean handleUserAsk(Context context, Uri uri, Map values) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, uri, values}, null, quickRedirect, true, 2047);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }

        if (values != null) {
            if (!values.isEmpty()) {
                // A non-empty map that lacks user_id makes requireNonNull throw
                // NullPointerException instead of returning false; message_alert is passed as a
                // fixed string.
                CMC.getService(IUserService.class).goGreeting(context, Objects.requireNonNull((String) values.get("user_id")), "message_alert");
                return true;
            }
        }
        return false;
    }

    /**
     * 回答问候
     */
    private static boolean handleUserAnswer(Context context, Uri uri, Map values) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, uri, values}, null, quickRedirect, true, 2056);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }

        // The values map is not read, and any match reports success.
        CMC.getService(IUserService.class).goToBeGreetBack(context);
        return true;
    }

    /**
     * 百大
     */
    private static boolean handleTopWork(Context context, Uri uri, Map values) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, uri, values}, null, quickRedirect, true, 2052);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }

        String rankType = (String) values.get("rankType");
        // A missing or empty rankType is the only case in which this handler returns false.
        if (TextUtils2.isNullOrEmpty(rankType)) {
            return false;
        } else {
            // A URL value of coser is passed on as cos.
            if ("coser".equals(rankType)) {
                rankType = "cos";
            }

            String type = (String) values.get("type");
            String duration = (String) values.get("duration");


            // Defaults apply only to video: /video/toppost100 with no type or duration calls
            // goTopWorkActivity with sitetop and week, while other ranks pass missing values
            // through unchanged.
            if (android.text.TextUtils.isEmpty(type) && "video".equals(rankType)) {
                type = "sitetop";
            }

            if (android.text.TextUtils.isEmpty(duration) && "video".equals(rankType)) {
                duration = "week";//WEEKLY
            }

            // The date value is passed as found and may be null.
            CMC.getService(IItemService.class).goTopWorkActivity(context, rankType, (String) values.get("date"), type, duration, null);
            return true;
        }

    }

    /**
     * 登录
     */
    private static boolean handleLogin(Context context, Uri uri, Map values) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, uri, values}, null, quickRedirect, true, 2057);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }

        // Both login handlers ignore values and always report success.
        CMC.getService(IAccountService.class).goLoginPage(context, null);
        return true;
    }

    /**
     * 抖音登录
     */
    private static boolean handleDouyinLogin(Context context, Uri uri, Map values) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, uri, values}, null, quickRedirect, true, 2051);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        CMC.getService(IAccountService.class).goDouyinAuth(context, null, null);
        return true;
    }

    /**
     * 合集详情
     */
    private static boolean handleItemSetDetail(Context context, Uri uri, Map values) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, uri, values}, null, quickRedirect, true, 2054);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // setId is not checked, so a missing itemSetId still calls gotoItemSetDetail with null and
        // returns true.
        String setId = (String) values.get("itemSetId");
        CMC.getService(IMainRouterService.class).gotoItemSetDetail(context, setId);
        return true;
    }

    /**
     * 合集跳转
     */
    private static boolean handleCollectionDetail(Context context, Uri uri, Map values) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, uri, values}, null, quickRedirect, true, 2055);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }

        // Only collection_id is required; uid and source may be absent and are then passed on as
        // null.
        String collectionId = (String) values.get("collection_id");
        String uid = (String) values.get("uid");
        String source = (String) values.get("source");

        if (!TextUtils2.isNullOrEmpty(collectionId)) {
            CMC.getService(ICollectionService.class).startDetail(context, collectionId, uid, source);
            return true;
        } else {
            return false;
        }
    }

    /**
     *问答跳转
     */
    private static boolean handleGroupList(Context context, Uri uri, Map values){
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, uri, values}, null, quickRedirect, true, 2048);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }

        // gid goes to the gask detail page without a check, and the handler always returns true.
        String gid = (String) values.get("gid");
        CMC.getService(IMainRouterService.class).gotoGaskDetail(context, gid);
        return true;
    }

    /**
     * 作品评论列表
     */
    private static boolean handleCommentList(Context context, Uri uri, Map values){
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, uri, values}, null, quickRedirect, true, 2058);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }

        String item_id = (String) values.get("item_id");
        String item_type= (String) values.get("item_type");
        String reply_id= (String) values.get("reply_id");

        // reply_id is the second argument and item_id the sixth; the empty strings, true and 0 are
        // fixed values for the remaining parameters.
        CMC.getService(IItemService.class).goDetailComment(context,reply_id,"",true,0,item_id,item_type,"");
        return true;
    }


    /**
     * 发布页面路由
     *
     */
    private static boolean handlePublish(Context context, Uri uri, Map values){
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, uri, values}, null, quickRedirect, true, 2053);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // Parsing and all publish calls share one try block, so any exception, including tags text
        // that is not a JSON array, makes the handler return false.
        try {
            String pageName = (String) values.get("page_name");
            String tags = (String) values.get("tags");
            // tags arrives as JSON array text, e.g. ["cos","draw"] becomes a two-element String
            // array.
            JSONArray array = new JSONArray(tags);
            List<String>list=new ArrayList<>();
            int len = array.length();
            // optString converts each entry to a string, so non-string entries are turned into
            // text rather than rejected.
            for (int i=0; i<len; i++){
                list.add(array.optString(i));
            }
            int arrayLen = list.size();
            String[] tagsArray = new String[arrayLen];
            // An empty tags array still yields a non-null, zero-length array for the publish
            // calls.
            if(arrayLen>0){
                list.toArray(tagsArray);
            }

            // Page names are tested in order: note, article, gask, video; any other page_name, or
            // none, opens nothing.
            if (TextUtils2.isNonEmptyEqual(pageName, "note")) {
                CMC.getPluginService(PublishServiceApi.class).publishNoteForResult(context, tagsArray, "", "", -1);
            } else if (TextUtils2.isNonEmptyEqual(pageName, "article")) {
                CMC.getPluginService(PublishServiceApi.class).publishArticle(context, tagsArray, "", "");
            } else if (TextUtils2.isNonEmptyEqual(pageName, "gask")) {
                CMC.getPluginService(PublishServiceApi.class).publishGask(context, tagsArray, "", "");
            } else if (TextUtils2.isNonEmptyEqual(pageName, "video")) {
                // The video publisher takes its arguments in a Bundle under the keys below, not as
                // method parameters.
                Bundle bundle = new Bundle();
                bundle.putString("valueone", "circle");
                bundle.putString("valuetwo", "");
                bundle.putStringArray("valuethree", tagsArray);
                CMC.getPluginService(PublishServiceApi.class).publishVideo(context, bundle);
            }
        }catch ( Exception e){
            return false;
        }
        // Reports the link as handled when parsing succeeded, even if no page matched.
        return true;
    }
}
