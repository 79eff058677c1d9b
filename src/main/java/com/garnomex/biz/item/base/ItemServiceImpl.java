/*
 * Implements the item service. It routes callers to the detail, comment, report, group-ask,
 * top-work and video screens, keeps item detail data in a two-level cache, records which questions
 * were read, and sends like requests. Detail data is looked up first in the in-memory ArticleCache
 * and then in the "item_detail_cache" key-value store, where it is held as JSON keyed by item id;
 * ItemNetwork fetches it only when both miss. The four @Checkpoint methods do not act themselves:
 * each packs its arguments into a join point and hands it, with its annotation, to
 * CheckpointAspect. Static ...AroundBody methods that take the same arguments plus a JoinPoint
 * hold the calls into ItemReportActivity and ItemNetwork. Most methods, and the lambdas inside
 * them, first call PatchProxy.proxy and return at once, with its result where they have one, when
 * it reports isSupported.
 */
package com.garnomex.biz.item.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.calvito.bcywebview.utils.http.NetUtils;
import com.garnomex.biz.item.comment.utils.CommentRequestHelper;
import com.garnomex.biz.item.comment.view.EditCommentActivity;
import com.garnomex.biz.item.comment.view.ReplyDetailActivity;
import com.garnomex.biz.item.detail.data.ArticleCache;
import com.garnomex.biz.item.detail.view.ImmersedVideoActivity;
import com.garnomex.biz.item.detail.view.ItemForbiddenActivity;
import com.garnomex.biz.item.groupask.view.GaskInviteSearchActivity;
import com.garnomex.biz.item.groupask.view.GroupAskDetailActivity;
import com.garnomex.biz.item.network.ItemDataCallback;
import com.garnomex.biz.item.network.ItemNetwork;
import com.garnomex.biz.item.report.ItemReportActivity;
import com.garnomex.biz.item.topwork.chart.TopWorkChartHelper;
import com.garnomex.biz.item.topwork.view.TopWorkActivity;
import com.garnomex.commonbiz.model.Complex;
import com.garnomex.commonbiz.model.DetailRequestParam;
import com.garnomex.commonbiz.model.EditCommentParam;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.commonbiz.model.GoDetailOptionalParam;
import com.garnomex.commonbiz.model.QuestionInfo;
import com.garnomex.commonbiz.service.detail.CommentErrorCallback;
import com.garnomex.commonbiz.service.detail.IItemService;
import com.garnomex.commonbiz.settings.BcySettings;
import com.garnomex.commonbiz.settings.remote.DetailSettings;
import com.garnomex.commonbiz.video.settings.PlaybackSettings;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.base.monitor.BcyExceptionMonitor;
import com.garnomex.lib.base.pass.Checkpoint;
import com.garnomex.lib.base.pass.aspect.CheckpointAspect;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.base.utils.BCYGson;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.videocore.preload.PreloadCacheKt;
import com.garnomex.lib.videocore.preload.PreloadParam;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Holds one ItemDetailNavigator per instance. All other state is static and shared: join point
 * parts built when the class initializes, and annotations found by reflection the first time each
 * method is used.
 */
public class ItemServiceImpl implements IItemService {
    private static Annotation goItemReportCheckpoint;
    private static Annotation likeItemCheckpoint;
    private static Annotation likeCommentCheckpoint;
    private static Annotation likeReplyCheckpoint;
    /**
     * Static join point parts for the four checkpointed methods. preClinit builds them once from
     * the static initializer, and each is passed to Factory.makeJP on every call of its method.
     */
    private static JoinPoint.StaticPart goItemReportJoinPoint;
    private static JoinPoint.StaticPart likeItemJoinPoint;
    private static JoinPoint.StaticPart likeCommentJoinPoint;
    private static JoinPoint.StaticPart likeReplyJoinPoint;
    /**
     * Passed as the redirect argument to every PatchProxy.proxy call in this class; nothing in the
     * class assigns it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Serves the generic detail routes and the group-ask intent. It is set once in the constructor
     * and never replaced, so those methods never see null.
     */
    private ItemDetailNavigator itemDetailRouter;

    public ItemServiceImpl() {
        itemDetailRouter = new ItemDetailNavigator();
    }

    /**
     * Opens an item's detail page from an Activity for a result. requestCode is passed on
     * unchanged, so the caller's onActivityResult sees the same value.
     */
    @Override
    public void goDetailForResult(Activity from, int requestCode, String itemId, String itemType, String authorId, GoDetailOptionalParam optional) {
        // requestCode is boxed to an Integer because the proxy takes every argument in an Object
        // array. Booleans are boxed the same way, as a Byte of 1 or 0.
        if (PatchProxy.proxy(new Object[]{from, new Integer(requestCode), itemId, itemType, authorId, optional}, this, changeQuickRedirect, false, 5836).isSupported) {
            return;
        }
        // Callers pass the type first and the item's id second (the feed, the note's next item, the collections): both
        // reach the navigator in that order.
        itemDetailRouter.openDetailFromActivity(from, requestCode, itemId, itemType, authorId, optional);
    }

    /**
     * The same route without a result, usable from any Context. fromPush is forwarded to the
     * navigator unchanged.
     */
    @Override
    public void goDetail(Context context, String itemId, String itemType, String authorId, GoDetailOptionalParam optional, boolean fromPush) {
        if (PatchProxy.proxy(new Object[]{context, itemId, itemType, authorId, optional, new Byte(fromPush ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5869).isSupported) {
            return;
        }
        // As above: the type first, then the item's id (the deep links, the tag pages, the messages).
        itemDetailRouter.openDetail(context, itemId, itemType, authorId, optional, fromPush);
    }

    /**
     * Builds the detail Intent without starting it. fNewIntent goes to the navigator along with
     * the other arguments.
     */
    @Override
    public Intent getDetailIntent(Context context, String itemId, String itemType, String authorId, GoDetailOptionalParam optional, Function1<Intent, Unit> fNewIntent) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, itemId, itemType, authorId, optional, fNewIntent}, this, changeQuickRedirect, false, 5871);
        if (proxy.isSupported) {
            return (Intent) proxy.result;
        }
        return itemDetailRouter.getDetailIntent(context, itemId, itemType, authorId, optional, fNewIntent);
    }

    /**
     * Only itemId and itemType reach createGroupAskIntent; authorId is accepted but not forwarded.
     */
    @Override
    public Intent getGaskIntent(Context context, String itemId, String itemType, String authorId) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, itemId, itemType, authorId}, this, changeQuickRedirect, false, 5835);
        if (proxy.isSupported) {
            return (Intent) proxy.result;
        }
        return itemDetailRouter.createGroupAskIntent(context, itemId, itemType);
    }

    /**
     * This five-argument form starts GroupAskDetailActivity through launch. The overload below
     * adds thread_type and uses launchWithScene instead.
     */
    @Override
    public void goGaskDetail(Context context, String gid, String mid, String authorId, String scheme) {
        if (PatchProxy.proxy(new Object[]{context, gid, mid, authorId, scheme}, this, changeQuickRedirect, false, 5864).isSupported) {
            return;
        }
        GroupAskDetailActivity.launch(context, gid, mid, authorId, scheme);
    }

    @Override
    public void goGaskDetail(Context context, String gid, String mid, String authorId, String scheme, String thread_type) {
        if (PatchProxy.proxy(new Object[]{context, gid, mid, authorId, scheme, thread_type}, this, changeQuickRedirect, false, 5834).isSupported) {
            return;
        }
        GroupAskDetailActivity.launchWithScene(context, gid, mid, authorId, scheme, thread_type);
    }

    @Override
    public void goForbiddenItemDetail(Context context, String itemId) {
        if (PatchProxy.proxy(new Object[]{context, itemId}, this, changeQuickRedirect, false, 5872).isSupported) {
            return;
        }
        // An empty, null or "0" id is reported to BcyExceptionMonitor but does not stop the call,
        // so ItemForbiddenActivity is still started with that id.
        if (TextUtils.isEmpty(itemId) || "0".equals(itemId)) {
            BcyExceptionMonitor.ensureNotReachHere("go detail item id wrong, itemId : " + itemId);
        }
        ItemForbiddenActivity.start(context, itemId);
    }

    /**
     * Warms the detail cache for an item before its page opens.
     */
    @Override
    public void preloadItemData(String itemId, String itemType, DetailRequestParam requestParam) {
        // The whole preload depends on the remote DetailSettings flag. Any value other than 1
        // turns it off, so with the flag at 0 this method does nothing.
        if (PatchProxy.proxy(new Object[]{itemId, itemType, requestParam}, this, changeQuickRedirect, false, 5847).isSupported || BcySettings.get(DetailSettings.class).getDetailDataPreload() != 1) {
            return;
        }
        // As in goForbiddenItemDetail, a bad id is only reported; the cache lookup and the fetch
        // below still run with it.
        if (TextUtils.isEmpty(itemId) || "0".equals(itemId)) {
            BcyExceptionMonitor.ensureNotReachHere("go detail item id wrong, itemId : " + itemId + "...type: " + itemType);
        }
        // A copy in either cache means no request is sent. existInDiskCache runs only when
        // existInMemoryCache returns false, because the || short-circuits.
        if (existInMemoryCache(itemId) || existInDiskCache(itemId)) {
            return;
        }
        // The CachingCallback gets no inner callback here, so nothing is reported back to the
        // caller.
        ItemNetwork.fetchItemDetail(itemId, requestParam, new ItemNetwork.CachingCallback());
    }

    /**
     * Uses the same flag gate, id check and cache check as the three-argument overload, but hands
     * the fetched result to callback.
     */
    @Override
    public void preloadItemData(String itemId, String itemType, DetailRequestParam requestParam, Function1<Complex, Unit> callback) {
        if (PatchProxy.proxy(new Object[]{itemId, itemType, requestParam, callback}, this, changeQuickRedirect, false, 5858).isSupported || BcySettings.get(DetailSettings.class).getDetailDataPreload() != 1) {
            return;
        }
        if (TextUtils.isEmpty(itemId) || "0".equals(itemId)) {
            BcyExceptionMonitor.ensureNotReachHere("go detail item id wrong, itemId : " + itemId + "...type: " + itemType);
        }
        // On a cache hit this returns without calling callback at all. callback fires only when a
        // request is actually sent and returns data.
        if (existInMemoryCache(itemId) || existInDiskCache(itemId)) {
            return;
        }
        ItemNetwork.fetchItemDetail(itemId, requestParam, new ItemNetwork.CachingCallback(new com.garnomex.biz.item.network.ItemDataCallback() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onDataResult(Complex o) {
                deliverComplex(o);
            }

            // Called from onDataResult, it passes the Complex to the caller's callback. There is
            // no onDataError override here, so a failed fetch never reaches callback.
            public void deliverComplex(Complex complex) {
                if (PatchProxy.proxy(new Object[]{complex}, this, quickRedirect, false, 5825).isSupported) {
                    return;
                }
                callback.invoke(complex);
            }
        }));
    }

    /**
     * Reads an item's detail from the caches only, never from the network. It checks ArticleCache
     * first, then parses the JSON stored under itemId in "item_detail_cache" into a Complex, and
     * returns null when both miss.
     */
    @Override
    public Complex getItemDetailInCache(String itemId) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{itemId}, this, changeQuickRedirect, false, 5837);
        if (proxy.isSupported) {
            return (Complex) proxy.result;
        }
        Complex complex = null;
        Complex cacheComplex = ArticleCache.getInstance().getComplex(itemId);
        if (cacheComplex != null) {
            complex = cacheComplex;
        } else {
            // The disk copy is parsed on the calling thread and is not put back into ArticleCache,
            // so a later call parses it again.
            Complex diskCacheComplex = BCYGson.get().fromJson(KV.withID("item_detail_cache").getString(itemId), Complex.class);
            if (diskCacheComplex != null) {
                complex = diskCacheComplex;
            }
        }
        return complex;
    }

    /**
     * Does the same lookup as getItemDetailInCache, but fetches from the network on a miss.
     * callback may be null, and every path checks it before use.
     */
    @Override
    public void getItemDataAndCache(String itemId, IItemService.ItemDataCallback callback) {
        if (PatchProxy.proxy(new Object[]{itemId, callback}, this, changeQuickRedirect, false, 5853).isSupported) {
            return;
        }
        Complex complex = ArticleCache.getInstance().getComplex(itemId);
        if (complex == null) {
            Complex diskCacheComplex = BCYGson.get().fromJson(KV.withID("item_detail_cache").getString(itemId), Complex.class);
            complex = diskCacheComplex == null ? null : diskCacheComplex;
        }
        // A cache hit reports synchronously, on the caller's thread, before this method returns. A
        // miss reports later, from the network callback.
        if (complex != null) {
            if (callback != null) {
                callback.onSuccess(complex);
            }
        } else {
            // The request goes out with a null DetailRequestParam, whereas preloadItemData passes
            // the caller's parameter.
            ItemNetwork.fetchItemDetail(itemId, null, new ItemNetwork.CachingCallback(new com.garnomex.biz.item.network.ItemDataCallback() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onDataResult(Complex obj) {
                    deliverComplex(obj);
                }

                public void deliverComplex(Complex complex) {
                    if (PatchProxy.proxy(new Object[]{complex}, this, quickRedirect, false, 5826).isSupported) {
                        return;
                    }
                    IItemService.ItemDataCallback listener = callback;
                    if (listener != null) {
                        listener.onSuccess(complex);
                    }
                }

                // Overrides the error path so the caller gets onFailure. super.onDataError runs
                // first, so the base class still does its own error handling.
                @Override
                public void onDataError(BCYNetError error) {
                    if (PatchProxy.proxy(new Object[]{error}, this, quickRedirect, false, 5827).isSupported) {
                        return;
                    }
                    super.onDataError(error);
                    IItemService.ItemDataCallback listener = callback;
                    if (listener != null) {
                        listener.onFailure();
                    }
                }
            }));
        }
    }

    /**
     * Acts only when optimized playback is on, the device is on Wi-Fi and videoId is non-empty; if
     * any check fails, it returns at once. itemId is not used after the proxy call.
     */
    @Override
    public void preloadVideo(String itemId, String videoId) {
        if (PatchProxy.proxy(new Object[]{itemId, videoId}, this, changeQuickRedirect, false, 5839).isSupported || !PlaybackSettings.isPlaybackOptimized() || !NetUtils.isWifi(App.context()) || TextUtils.isEmpty(videoId)) {
            return;
        }
        // Removes the preload cache entry keyed by videoId and the current playback resolution.
        PreloadCacheKt.getPreloadCache().remove(new PreloadParam(videoId, PlaybackSettings.getResolution()));
    }

    /**
     * Drops the item from both cache layers. Afterwards existInMemoryCache and existInDiskCache
     * both report false, so the next preload or getItemDataAndCache fetches it again.
     */
    @Override
    public void removeItemDataCache(String itemId) {
        if (PatchProxy.proxy(new Object[]{itemId}, this, changeQuickRedirect, false, 5832).isSupported) {
            return;
        }
        ArticleCache.getInstance().removeComplex(itemId);
        KV.withID("item_detail_cache").remove(itemId);
    }

    @Override
    public void goImmersedVideo(Context context, Feed feed, Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{context, feed, bundle}, this, changeQuickRedirect, false, 5860).isSupported) {
            return;
        }
        ImmersedVideoActivity.start(context, feed, bundle);
    }

    @Override
    @Checkpoint(async = true, force = true, value = "login")
    public void goItemReport(Context context, String itemId, String itemType, String authorId, int reportType, String commentId, String replyId, String commentAuthorId, String replyAuthorId, String gid) {
        try {
            if (PatchProxy.proxy(new Object[]{context, itemId, itemType, authorId, new Integer(reportType), commentId, replyId, commentAuthorId, replyAuthorId, gid}, this, changeQuickRedirect, false, 5865).isSupported) {
                return;
            }
            // reportType is boxed through Conversions.intObject, so the argument array holds only
            // objects.
            JoinPoint joinPoint = Factory.makeJP(goItemReportJoinPoint, this, this, new Object[]{context, itemId, itemType, authorId, Conversions.intObject(reportType), commentId, replyId, commentAuthorId, replyAuthorId, gid});
            CheckpointAspect aspectOf = CheckpointAspect.getInstance();
            // The closure array puts this first and the JoinPoint last, around the method
            // arguments. That matches the parameter order of goItemReportAroundBody0.
            ProceedingJoinPoint proceedingJoinPoint = new GoItemReportAspect(new Object[]{this, context, itemId, itemType, authorId, Conversions.intObject(reportType), commentId, replyId, commentAuthorId, replyAuthorId, gid, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = goItemReportCheckpoint;
            // The annotation is found by reflection once and kept in the static field. The class
            // list must match the declared parameters exactly; if the signature changes and this
            // list does not, getDeclaredMethod throws NoSuchMethodException, which the catch below
            // rethrows.
            if (annotation == null) {
                annotation = ItemServiceImpl.class.getDeclaredMethod("goItemReport", Context.class, String.class, String.class, String.class, Integer.TYPE, String.class, String.class, String.class, String.class, String.class).getAnnotation(Checkpoint.class);
                goItemReportCheckpoint = annotation;
            }
            aspectOf.onCheckpointMethod(proceedingJoinPoint, (Checkpoint) annotation);
        } catch (Throwable throwable) {
            // Any throwable from the proxy, the reflection or the aspect is rethrown as it is,
            // checked or not, without wrapping.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Holds the report action: it starts ItemReportActivity with the same arguments, with
     * reportType boxed to Integer. itemServiceImpl and joinPoint are not used.
     */
    static final void goItemReportAroundBody0(ItemServiceImpl itemServiceImpl, Context context, String itemId, String itemType, String authorId, int reportType, String commentId, String replyId, String commentAuthorId, String replyAuthorId, String gid, JoinPoint joinPoint) {
        if (PatchProxy.proxy(new Object[]{itemServiceImpl, context, itemId, itemType, authorId, new Integer(reportType), commentId, replyId, commentAuthorId, replyAuthorId, gid, joinPoint}, null, changeQuickRedirect, true, 5856).isSupported) {
            return;
        }
        ItemReportActivity.start(context, itemId, itemType, authorId, Integer.valueOf(reportType), commentId, replyId, commentAuthorId, replyAuthorId, gid);
    }

    /**
     * Holds the item-like action: it passes isLiked, itemId, itemType and the track handler to
     * ItemNetwork.toggleItemLike. context, the instance and the join point are not used.
     */
    static final void likeItemAroundBody2(ItemServiceImpl itemServiceImpl, Context context, boolean isLiked, String itemId, String itemType, ITrackHandler likeTrackHandler, JoinPoint joinPoint) {
        if (PatchProxy.proxy(new Object[]{itemServiceImpl, context, new Byte(isLiked ? (byte) 1 : (byte) 0), itemId, itemType, likeTrackHandler, joinPoint}, null, changeQuickRedirect, true, 5861).isSupported) {
            return;
        }
        ItemNetwork.toggleItemLike(isLiked, itemId, itemType, likeTrackHandler);
    }

    /**
     * Goes through CheckpointAspect in the same way as goItemReport, using a LikeItemAspect
     * closure; this annotation also carries action "like".
     */
    @Override
    @Checkpoint(action = "like", async = true, force = true, value = "login")
    public void likeItem(Context context, boolean isLiked, String itemId, String itemType, ITrackHandler likeTrackHandler) {
        try {
            if (PatchProxy.proxy(new Object[]{context, new Byte(isLiked ? (byte) 1 : (byte) 0), itemId, itemType, likeTrackHandler}, this, changeQuickRedirect, false, 5868).isSupported) {
                return;
            }
            JoinPoint joinPoint = Factory.makeJP(likeItemJoinPoint, this, this, new Object[]{context, Conversions.booleanObject(isLiked), itemId, itemType, likeTrackHandler});
            CheckpointAspect aspectOf = CheckpointAspect.getInstance();
            ProceedingJoinPoint proceedingJoinPoint = new LikeItemAspect(new Object[]{this, context, Conversions.booleanObject(isLiked), itemId, itemType, likeTrackHandler, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = likeItemCheckpoint;
            if (annotation == null) {
                // Boolean.TYPE stands for the primitive boolean parameter; Boolean.class would not
                // match the method.
                annotation = ItemServiceImpl.class.getDeclaredMethod("likeItem", Context.class, Boolean.TYPE, String.class, String.class, ITrackHandler.class).getAnnotation(Checkpoint.class);
                likeItemCheckpoint = annotation;
            }
            aspectOf.onCheckpointMethod(proceedingJoinPoint, (Checkpoint) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Holds the comment-like action: it sends itemId, commentId and the track handler to
     * ItemNetwork.likeComment3.
     */
    static final void likeCommentAroundBody4(ItemServiceImpl itemServiceImpl, Context context, String itemId, String commentId, ITrackHandler trackHandler, JoinPoint joinPoint) {
        if (PatchProxy.proxy(new Object[]{itemServiceImpl, context, itemId, commentId, trackHandler, joinPoint}, null, changeQuickRedirect, true, 5846).isSupported) {
            return;
        }
        ItemNetwork.likeComment3(itemId, commentId, trackHandler);
    }

    /**
     * Uses the same checkpoint path as likeItem, with a LikeCommentAspect closure and the cached
     * likeCommentCheckpoint annotation.
     */
    @Override
    @Checkpoint(action = "like", async = true, force = true, value = "login")
    public void likeComment(Context context, String itemId, String commentId, ITrackHandler trackHandler) {
        try {
            if (PatchProxy.proxy(new Object[]{context, itemId, commentId, trackHandler}, this, changeQuickRedirect, false, 5838).isSupported) {
                return;
            }
            JoinPoint joinPoint = Factory.makeJP(likeCommentJoinPoint, this, this, new Object[]{context, itemId, commentId, trackHandler});
            CheckpointAspect aspectOf = CheckpointAspect.getInstance();
            ProceedingJoinPoint proceedingJoinPoint = new LikeCommentAspect(new Object[]{this, context, itemId, commentId, trackHandler, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = likeCommentCheckpoint;
            if (annotation == null) {
                annotation = ItemServiceImpl.class.getDeclaredMethod("likeComment", Context.class, String.class, String.class, ITrackHandler.class).getAnnotation(Checkpoint.class);
                likeCommentCheckpoint = annotation;
            }
            aspectOf.onCheckpointMethod(proceedingJoinPoint, (Checkpoint) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Unlike likeComment, this goes straight to ItemNetwork.cancelLikeComment3 with no checkpoint.
     */
    @Override
    public void cancelLikeComment(Context context, String itemId, String commentId) {
        if (PatchProxy.proxy(new Object[]{context, itemId, commentId}, this, changeQuickRedirect, false, 5845).isSupported) {
            return;
        }
        ItemNetwork.cancelLikeComment3(itemId, commentId);
    }

    /**
     * Holds the reply-like action. replyId is passed before commentId, in the same order as
     * likeReply's own parameters.
     */
    static final void likeReplyAroundBody6(ItemServiceImpl itemServiceImpl, Context context, String itemId, String replyId, String commentId, ITrackHandler trackHandler, JoinPoint joinPoint) {
        if (PatchProxy.proxy(new Object[]{itemServiceImpl, context, itemId, replyId, commentId, trackHandler, joinPoint}, null, changeQuickRedirect, true, 5848).isSupported) {
            return;
        }
        ItemNetwork.likeReply2(itemId, replyId, commentId, trackHandler);
    }

    /**
     * Uses the same checkpoint path as likeComment, with a LikeReplyAspect closure.
     */
    @Override
    @Checkpoint(action = "like", async = true, force = true, value = "login")
    public void likeReply(Context context, String itemId, String replyId, String commentId, ITrackHandler trackHandler) {
        try {
            if (PatchProxy.proxy(new Object[]{context, itemId, replyId, commentId, trackHandler}, this, changeQuickRedirect, false, 5840).isSupported) {
                return;
            }
            JoinPoint joinPoint = Factory.makeJP(likeReplyJoinPoint, this, this, new Object[]{context, itemId, replyId, commentId, trackHandler});
            CheckpointAspect aspectOf = CheckpointAspect.getInstance();
            ProceedingJoinPoint proceedingJoinPoint = new LikeReplyAspect(new Object[]{this, context, itemId, replyId, commentId, trackHandler, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = likeReplyCheckpoint;
            if (annotation == null) {
                annotation = ItemServiceImpl.class.getDeclaredMethod("likeReply", Context.class, String.class, String.class, String.class, ITrackHandler.class).getAnnotation(Checkpoint.class);
                likeReplyCheckpoint = annotation;
            }
            aspectOf.onCheckpointMethod(proceedingJoinPoint, (Checkpoint) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * There is no checkpoint here either; the arguments go to ItemNetwork.cancelLikeReply2 in the
     * same order.
     */
    @Override
    public void cancelLikeReply(Context context, String itemId, String replyId, String commentId) {
        if (PatchProxy.proxy(new Object[]{context, itemId, replyId, commentId}, this, changeQuickRedirect, false, 5849).isSupported) {
            return;
        }
        ItemNetwork.cancelLikeReply2(itemId, replyId, commentId);
    }

    @Override
    public String convertTopWorkLog(String type) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 5852);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return TopWorkChartHelper.convertCycle(type);
    }

    /**
     * pageClassify and workId are passed to startWithId in that order, which is the reverse of
     * this method's own parameter order.
     */
    @Override
    public void goTopWorkActivity(Context context, String cycle, String time, String type, String workId, String pageClassify) {
        if (PatchProxy.proxy(new Object[]{context, cycle, time, type, workId, pageClassify}, this, changeQuickRedirect, false, 5862).isSupported) {
            return;
        }
        // Callers pass the duration type fifth and the item id sixth; startWithId takes the id first.
        TopWorkActivity.startWithId(context, cycle, time, type, pageClassify, workId);
    }

    /**
     * Opens the comment editor for a result; requestCode comes back to the activity's
     * onActivityResult.
     */
    @Override
    public void goCommentEditActivity(Activity activity, EditCommentParam model, int requestCode) {
        if (PatchProxy.proxy(new Object[]{activity, model, new Integer(requestCode)}, this, changeQuickRedirect, false, 5859).isSupported) {
            return;
        }
        EditCommentActivity.startEditComment(activity, model, requestCode);
    }

    @Override
    public void deleteComment(String itemId, String commentId, CommentErrorCallback callback) {
        if (PatchProxy.proxy(new Object[]{itemId, commentId, callback}, this, changeQuickRedirect, false, 5855).isSupported) {
            return;
        }
        CommentRequestHelper.deleteComment2(itemId, commentId, callback);
    }

    /**
     * Starts ReplyDetailActivity for a result from an Activity. goDetailComment below takes the
     * same arguments with a Context and calls start instead of startForResult.
     */
    @Override
    public void goDetailCommentForResult(Activity activity, String itemId, String commentId, boolean isOriginComment, int requestCode, String itemType, String selectCommentId, String commentAuthorId) {
        if (PatchProxy.proxy(new Object[]{activity, itemId, commentId, new Byte(isOriginComment ? (byte) 1 : (byte) 0), new Integer(requestCode), itemType, selectCommentId, commentAuthorId}, this, changeQuickRedirect, false, 5866).isSupported) {
            return;
        }
        ReplyDetailActivity.startForResult(activity, itemId, commentId, isOriginComment, requestCode, itemType, selectCommentId, commentAuthorId);
    }

    @Override
    public void goDetailComment(Context context, String itemId, String commentId, boolean isOriginComment, int requestCode, String itemType, String selectCommentId, String commentAuthorId) {
        if (PatchProxy.proxy(new Object[]{context, itemId, commentId, new Byte(isOriginComment ? (byte) 1 : (byte) 0), new Integer(requestCode), itemType, selectCommentId, commentAuthorId}, this, changeQuickRedirect, false, 5841).isSupported) {
            return;
        }
        ReplyDetailActivity.start(context, itemId, commentId, isOriginComment, requestCode, itemType, selectCommentId, commentAuthorId);
    }

    /**
     * Builds the reply page Intent without starting it. It takes no requestCode, selectCommentId
     * or commentAuthorId.
     */
    @Override
    public Intent getDetailCommentIntent(Context context, String itemId, String commentId, String itemType, boolean isOriginComment) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, itemId, commentId, itemType, new Byte(isOriginComment ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5870);
        if (proxy.isSupported) {
            return (Intent) proxy.result;
        }
        return ReplyDetailActivity.buildIntent(context, itemId, commentId, itemType, isOriginComment);
    }

    @Override
    public void goGaskInviteActivity(Context context, String itemId, QuestionInfo question) {
        if (PatchProxy.proxy(new Object[]{context, itemId, question}, this, changeQuickRedirect, false, 5851).isSupported) {
            return;
        }
        GaskInviteSearchActivity.launch(context, itemId, question);
    }

    /**
     * True when the key-value store holds any string under itemId. The JSON is not parsed, so an
     * entry that would parse to null still counts as present.
     */
    private boolean existInDiskCache(String itemId) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{itemId}, this, changeQuickRedirect, false, 5857);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return KV.withID("item_detail_cache").getString(itemId) != null;
    }

    /**
     * True when ArticleCache holds a Complex for itemId.
     */
    private boolean existInMemoryCache(String itemId) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{itemId}, this, changeQuickRedirect, false, 5833);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return ArticleCache.getInstance().getComplex(itemId) != null;
    }

    /**
     * Appends a question id to the read history, which is kept as a JSON list of strings under
     * "kv_key_question_history"; an empty or null id is ignored.
     */
    @Override
    public void saveQuestionRead(String itemId) {
        if (PatchProxy.proxy(new Object[]{itemId}, this, changeQuickRedirect, false, 5842).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(itemId)) {
            return;
        }
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            if (PatchProxy.proxy(new Object[]{itemId, emitter}, this, changeQuickRedirect, false, 5863).isSupported) {
                return;
            }
            // A missing value reads as "[]", an empty list, so the first save starts a new
            // history.
            String string = KV.withID("kv_id_question_history").getString("kv_key_question_history", "[]");
            List list = (List) BCYGson.get().fromJson(string, new TypeToken<List<String>>() {
            }.getType());
            // Covers a stored value that parses to null.
            if (list == null) {
                list = new ArrayList();
            }
            // Caps the history at 300. Once it holds 300 ids, the oldest, at index 0, is dropped
            // before the new id is added: 300 entries become 299, then 300 again. Duplicates are
            // not checked, so reading the same question twice stores it twice.
            if (list.size() >= 300) {
                list.remove(0);
            }
            list.add(itemId);
            // The whole list is written back on the io scheduler. The empty subscriber only starts
            // the work, since the emitter never emits.
            KV.withID("kv_id_question_history").put("kv_key_question_history", BCYGson.get().toJson(list));
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
        });
    }

    /**
     * Loads the read history on the io scheduler and reports on the main thread: onLoaded with the
     * list, or onEmpty when no list could be read. callback may be null.
     */
    @Override
    public void getQuestionReadHistory(IItemService.ReadHistoryCallback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 5867).isSupported) {
            return;
        }
        Observable.create((ObservableOnSubscribe<List>) emitter -> {
            if (PatchProxy.proxy(new Object[]{emitter}, this, changeQuickRedirect, false, 5843).isSupported) {
                return;
            }
            // Unlike saveQuestionRead, this read has no default, so a missing value gives a null
            // list and leads to onError.
            String string = KV.withID("kv_id_question_history").getString("kv_key_question_history");
            List list = (List) BCYGson.get().fromJson(string, new TypeToken<List<String>>() {
            }.getType());
            // A stored "[]" parses to an empty list and goes to onLoaded, not onEmpty; only a null
            // result is treated as empty.
            if (list != null) {
                emitter.onNext(list);
            } else {
                emitter.onError(new Throwable("null history!"));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(list -> {
            if (PatchProxy.proxy(new Object[]{callback, list}, null, changeQuickRedirect, true, 5844).isSupported) {
                return;
            }
            if (callback != null) {
                callback.onLoaded(list);
            }
        }, throwable -> {
            if (PatchProxy.proxy(new Object[]{callback, throwable}, null, changeQuickRedirect, true, 5854).isSupported) {
                return;
            }
            // Every error, including the "null history!" one raised above, ends here and becomes
            // onEmpty; the throwable itself is dropped.
            if (callback != null) {
                callback.onEmpty();
            }
        });
    }

    /**
     * Returns false only for audit codes 32, 17, 25 and 19, and true for any other value: 0 gives
     * true, 17 gives false. No proxy check runs here.
     */
    @Override
    public boolean isItemAuditApproved(int auditCode) {
        return auditCode != 32 && auditCode != 17 && auditCode != 25 && auditCode != 19;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable is thrown unchanged. The
        // RuntimeException return type lets callers write throw sneakyThrow(t), so the compiler
        // treats that path as ending.
        throw (T) thrown;
    }

    static {
        // Runs preClinit when the class initializes, so the join point parts are set before any
        // checkpointed method uses them.
        preClinit();
    }

    private static void preClinit() {
        // If the proxy reports isSupported, all four join point parts stay null.
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 5850).isSupported) {
            return;
        }
        // Each makeSJP call describes one checkpointed method: the "method-execution" kind,
        // modifier "1" (public), its name, declaring class, parameter types and names, exceptions
        // and return type. If a signature changes, these strings must change with it, as must the
        // reflection class lists in the methods.
        Factory factory = new Factory("ItemServiceImpl.java", ItemServiceImpl.class);
        goItemReportJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "goItemReport", "com.garnomex.biz.item.base.ItemServiceImpl", "android.content.Context:java.lang.String:java.lang.String:java.lang.String:int:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String", "context:itemId:itemType:authorId:reportType:commentId:replyId:commentAuthorId:replyAuthorId:gid", "", "void"), 213);
        likeItemJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "likeItem", "com.garnomex.biz.item.base.ItemServiceImpl", "android.content.Context:boolean:java.lang.String:java.lang.String:com.garnomex.lib.base.track.ITrackHandler", "context:isLiked:itemId:itemType:likeTrackHandler", "", "void"), 220);
        likeCommentJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "likeComment", "com.garnomex.biz.item.base.ItemServiceImpl", "android.content.Context:java.lang.String:java.lang.String:com.garnomex.lib.base.track.ITrackHandler", "context:itemId:commentId:trackHandler", "", "void"), 226);
        likeReplyJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "likeReply", "com.garnomex.biz.item.base.ItemServiceImpl", "android.content.Context:java.lang.String:java.lang.String:java.lang.String:com.garnomex.lib.base.track.ITrackHandler", "context:itemId:replyId:commentId:trackHandler", "", "void"), 238);
    }
}
