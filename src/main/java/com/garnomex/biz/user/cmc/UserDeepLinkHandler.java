/*
 * Maps user-area deep-link paths to handlers that open the matching screen or service, such as
 * settings, likes, messages, a user's circle, history, drafts, statistics, follow lists and the
 * block list. The constructor binds one lambda per route to a private method, then registerRoutes
 * copies those lambdas into the path-keyed map that getRoutes returns. Each route method returns
 * true once it has started its target. A supported patch redirect replaces any method's result.
 * The draft route alone goes through CheckpointAspect: startDraftActivity packs its arguments into
 * a StartDraftInvoker closure and passes it, with its @Checkpoint annotation, to the aspect, which
 * decides whether startDraftActivityAroundBody runs.
 */
package com.garnomex.biz.user.cmc;

import android.content.Context;
import android.net.Uri;

import com.calvito.bcywebview.biz.main.mineinfo.history.HistoryActivity;
import com.calvito.bcywebview.biz.main.mineinfo.stat.UserStatsActivity;
import com.garnomex.biz.user.follow.FansActivity;
import com.garnomex.biz.user.follow.FollowingActivity;
import com.garnomex.biz.user.game.GameActivity;
import com.garnomex.biz.user.mylike.MyLikeActivity;
import com.garnomex.biz.user.setting.SettingActivity;
import com.garnomex.biz.user.setting.block.BlockListActivity;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.service.circle.ICircleService;
import com.garnomex.commonbiz.service.collection.ICollectionService;
import com.garnomex.commonbiz.service.user.service.IMessageService;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.lib.base.pass.Checkpoint;
import com.garnomex.lib.base.pass.aspect.CheckpointAspect;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.cmc.deeplink.BaseDeepLinkHandler;
import com.garnomex.lib.cmc.deeplink.DeepLinkHandler2;
import com.garnomex.plugin.publish.api.PublishServiceApi;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class UserDeepLinkHandler extends BaseDeepLinkHandler {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Static description of the startDraftActivity execution. It is built once when the class
     * loads and is reused for every join point created in startDraftActivity.
     */
    private static JoinPoint.StaticPart startDraftStaticPart;
    private static Annotation checkpointAnnotation;

    private DeepLinkHandler2 blacklistHandler;
    private DeepLinkHandler2 circleHandler;
    private DeepLinkHandler2 collectHandler;
    private DeepLinkHandler2 collectionHandler;
    private DeepLinkHandler2 draftHandler;
    private DeepLinkHandler2 fansHandler;
    private DeepLinkHandler2 feedbackHandler;
    private DeepLinkHandler2 followHandler;
    private DeepLinkHandler2 historyHandler;
    private DeepLinkHandler2 likeHandler;
    private DeepLinkHandler2 messageHandler;
    private DeepLinkHandler2 noRecommendHandler;
    private DeepLinkHandler2 playHandler;
    private HashMap<String, DeepLinkHandler2> routes;
    private DeepLinkHandler2 settingsHandler;
    private DeepLinkHandler2 statisticsHandler;

    private static void initJoinPoints() {
        if (PatchProxy.proxy(new Object[0], null, patchRedirect, true, 13536).isSupported) {
            return;
        }
        // The signature strings here must match the declaration of startDraftActivity: its name,
        // owning class, one Context parameter and void return. If that method changes, these
        // strings and the getDeclaredMethod lookup must change with it.
        Factory factory = new Factory("UserDeepLinkHandler.java", UserDeepLinkHandler.class);
        startDraftStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "startDraftActivity", "com.garnomex.biz.user.cmc.UserDeepLinkHandler", "android.content.Context", "context", "", "void"), 127);
    }

    static {
        // Runs before any instance exists, so startDraftStaticPart is already set when
        // startDraftActivity builds its first join point.
        initJoinPoints();
    }


    @Override
    public Map<String, DeepLinkHandler2> getRoutes() {
        // Returns the map built in the constructor, not a copy.
        return this.routes;
    }

    public UserDeepLinkHandler() {
        // Every handler field is assigned before registerRoutes runs, because registerRoutes
        // stores each field's current value in the map. Calling it earlier would put nulls into
        // the route table.
        this.settingsHandler = (context, uri, map) -> openSettings(context, uri, map);
        this.likeHandler = (context, uri, map) -> openMyLikes(context, uri, map);
        this.collectHandler = (context, uri, map) -> openLikesAtPosition(context, uri, map);
        this.messageHandler = (context, uri, map) -> openMessages(context, uri, map);
        this.circleHandler = (context, uri, map) -> openCircle(context, uri, map);
        this.historyHandler = (context, uri, map) -> openHistory(context, uri, map);
        this.draftHandler = (context, uri, map) -> openDraft(context, uri, map);
        this.statisticsHandler = (context, uri, map) -> openStatistics(context, uri, map);
        this.collectionHandler = (context, uri, map) -> openCollection(context, uri, map);
        this.playHandler = (context, uri, map) -> openGames(context, uri, map);
        this.feedbackHandler = (context, uri, map) -> openFeedback(context, uri, map);
        this.noRecommendHandler = (context, uri, map) -> openNoRecommend(context, uri, map);
        this.followHandler = (context, uri, map) -> openFollowing(context, uri, map);
        this.fansHandler = (context, uri, map) -> openFans(context, uri, map);
        this.blacklistHandler = (context, uri, map) -> openBlacklist(context, uri, map);
        registerRoutes();
    }

    private void registerRoutes() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 13541).isSupported) {
            return;
        }
        // A new map replaces any earlier one, so calling this again rebuilds the table from the
        // current handler fields.
        this.routes = new HashMap<>();
        this.routes.put("/home/message", this.messageHandler);
        // This path carries a {uid} placeholder, but openMyLikes does not read the map and calls
        // MyLikeActivity.start with the context only.
        this.routes.put("/u/{uid}/like", this.likeHandler);
        // The collect path opens the likes screen as well, through openLikesAtPosition, with
        // position 1.
        this.routes.put("/mine/collect", this.collectHandler);
        // The placeholder name uid is the key that openCircle reads from its map argument.
        this.routes.put("/mine/circle/{uid}", this.circleHandler);
        this.routes.put("/mine/visit/history", this.historyHandler);
        this.routes.put("/mine/draft", this.draftHandler);
        this.routes.put("/mine/statistics", this.statisticsHandler);
        this.routes.put("/mine/collection", this.collectionHandler);
        this.routes.put("/mine/play", this.playHandler);
        this.routes.put("/feedback", this.feedbackHandler);
        this.routes.put("/settings", this.settingsHandler);
        this.routes.put("/norecommend", this.noRecommendHandler);
        this.routes.put("/mine/follow", this.followHandler);
        this.routes.put("/mine/fans", this.fansHandler);
        this.routes.put("/mine/blacklist", this.blacklistHandler);
    }

    /**
     * Like every route method, it takes (context, uri, map) to fit the DeepLinkHandler2 lambda
     * shape and returns true after starting its screen.
     */
    private static boolean openSettings(Context context, Uri uri, Map map) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, uri, map}, null, patchRedirect, true, 13547);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        SettingActivity.start(context);
        return true;
    }

    private static boolean openMyLikes(Context context, Uri uri, Map map) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, uri, map}, null, patchRedirect, true, 13535);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        MyLikeActivity.start(context);
        return true;
    }

    private static boolean openLikesAtPosition(Context context, Uri uri, Map map) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, uri, map}, null, patchRedirect, true, 13552);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        MyLikeActivity.startWithPosition(context, 1);
        return true;
    }

    private static boolean openMessages(Context context, Uri uri, Map map) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, uri, map}, null, patchRedirect, true, 13549);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        // The message screen is reached through the IMessageService that CMC returns, not by
        // starting an activity directly.
        CMC.getService(IMessageService.class).goMessage(context);
        return true;
    }

    private static boolean openCircle(Context context, Uri uri, Map map) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, uri, map}, null, patchRedirect, true, 13544);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        // The uid stays "" when map is null. It becomes null when the map has no "uid" key.
        String uid = "";
        if (map != null) {
            uid = (String) map.get("uid");
        }
        // Without a uid in the link, fall back to the signed-in user.
        if (TextUtils2.isNullOrEmpty(uid)) {
            uid = SessionManager.getInstance().getUserSession().getUid();
        }
        // For example, a map of {uid=42} opens the circle for "42", while a null map or {uid=""}
        // uses the signed-in user's uid instead. The third argument is always passed as "".
        CMC.getService(ICircleService.class).goUserCircle(context, uid, "");
        return true;
    }

    private static boolean openHistory(Context context, Uri uri, Map map) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, uri, map}, null, patchRedirect, true, 13548);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        HistoryActivity.start(context, 0);
        return true;
    }

    private boolean openDraft(Context context, Uri uri, Map map) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, uri, map}, this, patchRedirect, false, 13550);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        // Going through startDraftActivity rather than calling the plugin directly is what puts
        // the checkpoint in front of the draft screen. The route returns true as soon as
        // startDraftActivity returns, whatever the aspect decided.
        startDraftActivity(context);
        return true;
    }

    // Original body of startDraftActivity, invoked through the checkpoint aspect.
    static final void startDraftActivityAroundBody(UserDeepLinkHandler userDeepLinkHandler, Context context, JoinPoint joinPoint) {
        // Reached through StartDraftInvoker.run with the handler and context captured in
        // startDraftActivity.
        if (PatchProxy.proxy(new Object[]{userDeepLinkHandler, context, joinPoint}, null, patchRedirect, true, 13545).isSupported) {
            return;
        }
        // The draft screen comes from the publish plugin, so it is fetched with getPluginService
        // rather than getService.
        CMC.getPluginService(PublishServiceApi.class).startDraftActivity(context);
    }

    /**
     * The async, force and "login" values reach CheckpointAspect through the annotation object
     * passed below. "login" is also the key under which UserModuleInitializer registers
     * LoginInterceptor.
     */
    @Checkpoint(async = true, force = true, value = "login")
    private void startDraftActivity(Context context) {
        // The try covers the reflective lookup, which can throw the checked NoSuchMethodException,
        // and whatever the aspect call throws. Everything caught is passed on unchanged by
        // rethrow.
        try {
            if (PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 13538).isSupported) {
                return;
            }
            // This object serves as both the executing and the target object, and context is the
            // only argument, which mirrors the signature stored in startDraftStaticPart.
            JoinPoint joinPoint = Factory.makeJP(startDraftStaticPart, this, this, context);
            CheckpointAspect aspectOf = CheckpointAspect.getInstance();
            // StartDraftInvoker.run casts the array back in this order: handler, context, join
            // point. linkClosureAndJoinPoint ties the closure to a ProceedingJoinPoint, so
            // proceeding on that join point runs the closure.
            ProceedingJoinPoint linkClosureAndJoinPoint = new StartDraftInvoker(new Object[]{this, context, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = checkpointAnnotation;
            // The first call looks up the annotation reflectively and caches it. Later calls reuse
            // the cached value.
            if (annotation == null) {
                annotation = UserDeepLinkHandler.class.getDeclaredMethod("startDraftActivity", Context.class).getAnnotation(Checkpoint.class);
                checkpointAnnotation = annotation;
            }
            aspectOf.onCheckpointMethod(linkClosureAndJoinPoint, (Checkpoint) annotation);
        } catch (Throwable throwable) {
            // Writing throw before rethrow tells Java's flow analysis that the method ends here.
            // rethrow itself always throws and never returns.
            throw rethrow(throwable);
        }
    }

    private static boolean openStatistics(Context context, Uri uri, Map map) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, uri, map}, null, patchRedirect, true, 13543);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        UserStatsActivity.start(context);
        return true;
    }

    private static boolean openCollection(Context context, Uri uri, Map map) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, uri, map}, null, patchRedirect, true, 13546);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        CMC.getService(ICollectionService.class).startList(context);
        return true;
    }

    private static boolean openGames(Context context, Uri uri, Map map) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, uri, map}, null, patchRedirect, true, 13553);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        GameActivity.start(context, null);
        return true;
    }

    private static boolean openFeedback(Context context, Uri uri, Map map) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, uri, map}, null, patchRedirect, true, 13540);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        CMC.getService(IUserService.class).goFeedback(context);
        return true;
    }

    private static boolean openNoRecommend(Context context, Uri uri, Map map) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, uri, map}, null, patchRedirect, true, 13537);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        CMC.getService(IUserService.class).goNoRecommendSetting(context);
        return true;
    }

    private static boolean openFollowing(Context context, Uri uri, Map map) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, uri, map}, null, patchRedirect, true, 13551);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        // The following and fans routes always use the session uid, since their paths have no
        // {uid} placeholder.
        FollowingActivity.start(context, SessionManager.getInstance().getUserSession().getUid(), "");
        return true;
    }

    private static boolean openFans(Context context, Uri uri, Map map) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, uri, map}, null, patchRedirect, true, 13539);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        // The fans list uses the same session-uid lookup as openFollowing, with "" as the third
        // argument.
        FansActivity.start(context, SessionManager.getInstance().getUserSession().getUid(), "");
        return true;
    }

    private static boolean openBlacklist(Context context, Uri uri, Map map) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, uri, map}, null, patchRedirect, true, 13542);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        BlockListActivity.start(context);
        return true;
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, and the cast is unchecked and erased
        // at runtime. So a checked Throwable passes through unchanged, and the RuntimeException
        // return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
