/*
 * Turns an item type and id into a detail screen or an Intent for one, prefetches and evicts item
 * detail data, and sends like and unlike requests for items, comments and replies. Navigation
 * matches the type against "note", "video", "ganswer" and "article" and picks a screen for it.
 * prefetchItem and removeItemCache share two stores: the in-memory ArticleCache and the
 * "item_detail_cache" KV store. likeItem, likeComment and likeReply pass through CheckpointAspect
 * using join points built in the static initializer. Their static *Aspect methods, like both
 * unlike methods, call ItemNetwork only after ensureBindPhone passes.
 */
package com.garnomex.biz.item.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.calvito.bcywebview.base.setting.SettingsInterface;
import com.calvito.bcywebview.biz.account.register.BindPhoneActivity;
import com.calvito.bcywebview.biz.detail.NoTypeActivity;
import com.calvito.bcywebview.utils.http.NetworkUtils;
import com.calvito.bcywebview.utils.string.StringUtils2;
import com.garnomex.biz.item.detail.controller.VideoDetailActivity;
import com.garnomex.biz.item.detail.controller.DetailController;
import com.garnomex.biz.item.detail.data.ArticleCache;
import com.garnomex.biz.item.detail.view.AnswerDetailActivity;
import com.garnomex.biz.item.detail.view.BaseAppLogActivity;
import com.garnomex.biz.item.detail.view.GaskDetailActivity;
import com.garnomex.biz.item.detail.view.ImmersedVideoActivity;
import com.garnomex.biz.item.detail.view.ItemForbiddenActivity;
import com.garnomex.biz.item.detail.view.MixWebActivity;
import com.garnomex.biz.item.detail.view.NoteDetailActivity;
import com.garnomex.biz.item.network.ItemNetwork;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.commonbiz.model.GoDetailOptionalParam;
import com.garnomex.commonbiz.page.PageContainerActivity;
import com.garnomex.commonbiz.service.detail.ServiceLocatorKey;
import com.garnomex.commonbiz.settings.BcySettings;
import com.garnomex.commonbiz.settings.remote.DetailSettings;
import com.garnomex.commonbiz.video.settings.PlaybackSettings;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.pass.Checkpoint;
import com.garnomex.lib.base.pass.aspect.CheckpointAspect;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.base.monitor.BcyExceptionMonitor;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.videocore.preload.PreloadCacheKt;
import com.garnomex.lib.videocore.preload.PreloadParam;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class DetailServiceImpl implements ServiceLocatorKey {
    /**
     * Read by each PatchProxy.isSupport and accessDispatch call in this class. The class never
     * assigns it, so its value is set from elsewhere.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * The three pointcut fields are assigned once by initJoinPoints from the static initializer,
     * so they are set before any instance method can run and before Factory.makeJP reads them.
     */
    private static JoinPoint.StaticPart likeItemPointcut = null;
    /**
     * Checkpoint annotation of likeItem. It stays null until the first likeItem call reads it by
     * reflection. likeCommentAnnotation and likeReplyAnnotation are filled the same way for their
     * own methods.
     */
    private static Annotation likeItemAnnotation;
    private static JoinPoint.StaticPart likeCommentPointcut = null;
    private static Annotation likeCommentAnnotation;
    private static JoinPoint.StaticPart likeReplyPointcut = null;
    private static Annotation likeReplyAnnotation;

    @Override
    public void goDetailFromActivity(Activity context, int resqust, String type, String item_id, String current_page, GoDetailOptionalParam optionalParam) {
        // When PatchProxy.isSupport reports a redirect for this method, the arguments are boxed
        // into an array (the int as an Integer) and passed to accessDispatch, and none of the
        // routing below runs. Most methods here open with the same guard, each with its own number
        // and Class array.
        if(PatchProxy.isSupport(new Object[]{context, Integer.valueOf(resqust), type, item_id, current_page, optionalParam}, this, patchRedirect, false, 7442, new Class[]{Activity.class, Integer.TYPE, String.class, String.class, String.class, GoDetailOptionalParam.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, Integer.valueOf(resqust), type, item_id, current_page, optionalParam}, this, patchRedirect, false, 7442, new Class[]{Activity.class, Integer.TYPE, String.class, String.class, String.class, GoDetailOptionalParam.class}, Void.TYPE);
        } else {
            // Each of the four known types starts its own screen with request code resqust, so the
            // caller can receive a result. Any other type starts nothing, but the finish and id
            // checks below still run.
            if(StringUtils2.isEqual(type, "note")) {
                NoteDetailActivity.startForResult(context, resqust, type, item_id, current_page, optionalParam);
            } else if(StringUtils2.isEqual(type, "video")) {
                // Inside a PageContainerActivity, a video is shown in place as a DetailController
                // page built from the same arguments, not as a new activity. resqust is not passed
                // on in this branch.
                if(context instanceof PageContainerActivity) {
                    Bundle args = DetailController.createArguments(item_id, type, current_page, optionalParam);
                    ((PageContainerActivity)context).showPage(new DetailController(context, args));
                } else {
                    VideoDetailActivity.startVideoDetail(context, resqust, item_id, type, current_page, optionalParam);
                }
            } else if(StringUtils2.isEqual(type, "ganswer")) {
                AnswerDetailActivity.startForResult2(context, resqust, type, item_id, current_page, optionalParam);
            } else if(StringUtils2.isEqual(type, "article")) {
                MixWebActivity.startForResult(context, resqust, type, item_id, current_page, optionalParam);
            }

            // The calling activity is finished only when it is a BaseAppLogActivity and
            // a_2.I(true) yields 1. This runs for every type, including one that started nothing.
            if(context instanceof BaseAppLogActivity && com.bytedance.dataplatform.experiment.a_2.I(true).intValue() == 1) {
                context.finish();
            }

            // The empty-or-"0" id check runs after the screen was started, so it cannot prevent
            // the navigation. The report includes both the id and the type.
            if(TextUtils.isEmpty(item_id) || "0".equals(item_id)) {
                BcyExceptionMonitor.ensureNotReachHere("go detail item id wrong, itemId : " + item_id + "...type: " + type);
            }

        }
    }

    @Override
    public void goDetailFromContext(Context context, String type, String item_id, String current_page, GoDetailOptionalParam optionalParam, boolean from_comment) {
        // The boolean from_comment goes to PatchProxy as a Byte, 1 for true and 0 for false, while
        // the Class array still lists Boolean.TYPE.
        if(PatchProxy.isSupport(new Object[]{context, type, item_id, current_page, optionalParam, Byte.valueOf(from_comment?(byte)1:(byte)0)}, this, patchRedirect, false, 7443, new Class[]{Context.class, String.class, String.class, String.class, GoDetailOptionalParam.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, type, item_id, current_page, optionalParam, Byte.valueOf(from_comment?(byte)1:(byte)0)}, this, patchRedirect, false, 7443, new Class[]{Context.class, String.class, String.class, String.class, GoDetailOptionalParam.class, Boolean.TYPE}, Void.TYPE);
        } else {
            // Same routing as goDetailFromActivity, but the start calls take from_comment instead
            // of a request code. Video always opens VideoDetailActivity here, with no
            // PageContainerActivity branch, and no activity is finished.
            if(StringUtils2.isEqual(type, "note")) {
                NoteDetailActivity.start(context, type, item_id, current_page, optionalParam, from_comment);
            } else if(StringUtils2.isEqual(type, "video")) {
                VideoDetailActivity.startVideoDetail(context, type, item_id, current_page, optionalParam, from_comment);
            } else if(StringUtils2.isEqual(type, "ganswer")) {
                AnswerDetailActivity.start2(context, type, item_id, current_page, optionalParam, from_comment);
            } else if(StringUtils2.isEqual(type, "article")) {
                MixWebActivity.start(context, type, item_id, current_page, optionalParam, from_comment);
            }

            if(TextUtils.isEmpty(item_id) || "0".equals(item_id)) {
                BcyExceptionMonitor.ensureNotReachHere("go detail item id wrong, itemId : " + item_id + "...type: " + type);
            }

        }
    }

    @Override
    public Intent createDetailIntent(Context context, String item_id, String type, String imfp, String rule_id, String action_source, boolean from_comment, boolean from_push) {
        if(PatchProxy.isSupport(new Object[]{context, item_id, type, imfp, rule_id, action_source, Byte.valueOf(from_comment?(byte)1:(byte)0), Byte.valueOf(from_push?(byte)1:(byte)0)}, this, patchRedirect, false, 7444, new Class[]{Context.class, String.class, String.class, String.class, String.class, String.class, Boolean.TYPE, Boolean.TYPE}, Intent.class)) {
            return (Intent)PatchProxy.accessDispatch(new Object[]{context, item_id, type, imfp, rule_id, action_source, Byte.valueOf(from_comment?(byte)1:(byte)0), Byte.valueOf(from_push?(byte)1:(byte)0)}, this, patchRedirect, false, 7444, new Class[]{Context.class, String.class, String.class, String.class, String.class, String.class, Boolean.TYPE, Boolean.TYPE}, Intent.class);
        } else {
            // Unlike the two goDetail methods, this checks the id before anything is built.
            if(TextUtils.isEmpty(item_id) || "0".equals(item_id)) {
                BcyExceptionMonitor.ensureNotReachHere("go detail item id wrong, itemId : " + item_id + "...type: " + type);
            }

            // The Intent carries only extras and a target class. The caller starts it and chooses
            // any flags or request code.
            Intent intent = new Intent();
            intent.putExtra("item_id", item_id);
            intent.putExtra("type", type);
            intent.putExtra("rule_id", rule_id);
            intent.putExtra("action_source", action_source);
            // from_comment is written under two keys, history_from_comment and from_comment, so a
            // screen reading either key sees the same value.
            intent.putExtra("history_from_comment", from_comment);
            intent.putExtra("from_comment", from_comment);
            intent.putExtra("from_push", from_push);
            if(StringUtils2.isEqual(type, "note")) {
                intent.setClass(context, NoteDetailActivity.class);
            } else if(StringUtils2.isEqual(type, "video")) {
                intent.setClass(context, VideoDetailActivity.class);
            } else if(StringUtils2.isEqual(type, "ganswer")) {
                intent.setClass(context, AnswerDetailActivity.class);
            } else if(StringUtils2.isEqual(type, "article")) {
                intent.setClass(context, MixWebActivity.class);
            } else {
                intent.setClass(context, NoTypeActivity.class);
            }

            return intent;
        }
    }

    @Override
    public Intent createGaskDetailIntent(Context context, String gid, String current_page, String action_source) {
        if(PatchProxy.isSupport(new Object[]{context, gid, current_page, action_source}, this, patchRedirect, false, 7445, new Class[]{Context.class, String.class, String.class, String.class}, Intent.class)) {
            return (Intent)PatchProxy.accessDispatch(new Object[]{context, gid, current_page, action_source}, this, patchRedirect, false, 7445, new Class[]{Context.class, String.class, String.class, String.class}, Intent.class);
        } else {
            // Gask detail uses its own keys: the id goes under "gid" and action_source under
            // "source", not "action_source" as in createDetailIntent. A reader of this Intent must
            // use these keys.
            Intent intent = new Intent(context, GaskDetailActivity.class);
            intent.putExtra("gid", gid);
            intent.putExtra("current_page", current_page);
            intent.putExtra("source", action_source);
            return intent;
        }
    }

    @Override
    public void openGaskDetail(Context context, String gid, String current_page, String action_source, String contentSource, String rule_id) {
        if(PatchProxy.isSupport(new Object[]{context, gid, current_page, action_source, contentSource, rule_id}, this, patchRedirect, false, 7446, new Class[]{Context.class, String.class, String.class, String.class, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, gid, current_page, action_source, contentSource, rule_id}, this, patchRedirect, false, 7446, new Class[]{Context.class, String.class, String.class, String.class, String.class, String.class}, Void.TYPE);
        } else {
            // Unlike createGaskDetailIntent, this starts the screen itself and also passes
            // contentSource and rule_id.
            GaskDetailActivity.start(context, gid, current_page, action_source, contentSource, rule_id);
        }
    }

    @Override
    public void openItemForbidden(Context context, String itemId) {
        if(PatchProxy.isSupport(new Object[]{context, itemId}, this, patchRedirect, false, 7447, new Class[]{Context.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, itemId}, this, patchRedirect, false, 7447, new Class[]{Context.class, String.class}, Void.TYPE);
        } else {
            // The id check runs first, but ItemForbiddenActivity.start below is not conditional on
            // its outcome.
            if(TextUtils.isEmpty(itemId) || "0".equals(itemId)) {
                BcyExceptionMonitor.ensureNotReachHere("go detail item id wrong, itemId : " + itemId);
            }

            ItemForbiddenActivity.start(context, itemId);
        }
    }

    @Override
    public void prefetchItem(String itemId, String itemType) {
        if(PatchProxy.isSupport(new Object[]{itemId, itemType}, this, patchRedirect, false, 7448, new Class[]{String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{itemId, itemType}, this, patchRedirect, false, 7448, new Class[]{String.class, String.class}, Void.TYPE);
        } else {
            // Prefetching happens only when the remote DetailSettings value getDetailDataPreload()
            // is exactly 1. With 0, 2 or any other value the method returns at once, before even
            // the id check.
            boolean oc = BcySettings.get(DetailSettings.class).getDetailDataPreload() == 1;
            if(!oc) {
                return;
            }

            if(TextUtils.isEmpty(itemId) || "0".equals(itemId)) {
                BcyExceptionMonitor.ensureNotReachHere("go detail item id wrong, itemId : " + itemId + "...type: " + itemType);
            }

            // Articles are never prefetched. The comparison ignores case, so "Article" or
            // "ARTICLE" is skipped too, while the navigation methods compare through
            // StringUtils2.isEqual.
            if(!"article".equalsIgnoreCase(itemType)) {
                // Only fetch when neither the memory nor the disk cache holds the item.
                if(!this.isItemInMemoryCache(itemId) && !this.isItemCached(itemId)) {
                    ItemNetwork.fetchItemDetail(itemId, null, new ItemNetwork.CachingCallback());
                }

            }
        }
    }

    @Override
    public void preloadVideo(String vid, String mediaType) {
        if(PatchProxy.isSupport(new Object[]{vid, mediaType}, this, patchRedirect, false, 7449, new Class[]{String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{vid, mediaType}, this, patchRedirect, false, 7449, new Class[]{String.class, String.class}, Void.TYPE);
        } else {
            // All three conditions must hold: playback optimization is on, App.context() reports
            // Wi-Fi, and mediaType is non-empty. Otherwise the call does nothing.
            if(PlaybackSettings.isPlaybackOptimized() && NetworkUtils.isWifi(App.context()) && !TextUtils.isEmpty(mediaType)) {
                // The key pairs mediaType with the current PlaybackSettings resolution. An entry
                // stored under the same mediaType with a different resolution is not affected.
                PreloadCacheKt.getPreloadCache().remove(new PreloadParam(mediaType, PlaybackSettings.getResolution()));
            }

        }
    }

    @Override
    public void removeItemCache(String itemId) {
        if(PatchProxy.isSupport(new Object[]{itemId}, this, patchRedirect, false, 7450, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{itemId}, this, patchRedirect, false, 7450, new Class[]{String.class}, Void.TYPE);
        } else {
            // Clears both stores that prefetchItem consults, memory first and then the
            // "item_detail_cache" KV store. A later prefetchItem for this id therefore requests it
            // again when preloading is on.
            ArticleCache.getInstance().removeComplex(itemId);
            KV.withID("item_detail_cache").remove(itemId);
        }
    }

    @Override
    public void openImmersedVideo(Context context, Feed postDetail, Bundle extraArgs) {
        if(PatchProxy.isSupport(new Object[]{context, postDetail, extraArgs}, this, patchRedirect, false, 7451, new Class[]{Context.class, Feed.class, Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, postDetail, extraArgs}, this, patchRedirect, false, 7451, new Class[]{Context.class, Feed.class, Bundle.class}, Void.TYPE);
        } else {
            ImmersedVideoActivity.start(context, postDetail, extraArgs);
        }
    }

    @Override
    @Checkpoint(
            value = "login",
            force = true,
            async = true,
            action = "like"
    )
    public void likeItem(Context context, boolean isLike, String itemId, String itemType, ITrackHandler curStack) {
        try {
            // The boolean goes to PatchProxy as a Byte. With a redirect, CheckpointAspect and
            // ensureBindPhone are both bypassed, because accessDispatch replaces the whole body.
            if(PatchProxy.isSupport(new Object[]{context, Byte.valueOf(isLike?(byte)1:(byte)0), itemId, itemType, curStack}, this, patchRedirect, false, 7452, new Class[]{Context.class, Boolean.TYPE, String.class, String.class, ITrackHandler.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{context, Byte.valueOf(isLike?(byte)1:(byte)0), itemId, itemType, curStack}, this, patchRedirect, false, 7452, new Class[]{Context.class, Boolean.TYPE, String.class, String.class, ITrackHandler.class}, Void.TYPE);
            } else {
                // The join point joins the static descriptor with this call's arguments, and this
                // is both the executing and the target object.
                JoinPoint ajc$tjp_0 = Factory.makeJP(likeItemPointcut, this, this, new Object[]{context, Conversions.booleanObject(isLike), itemId, itemType, curStack});
                CheckpointAspect anno = CheckpointAspect.getInstance();
                // The state order is receiver, the five arguments with isLike boxed, then the join
                // point. likeItemAspect takes its parameters in the same order, so a change to one
                // must be made in the other.
                Object[] state = new Object[]{this, context, Conversions.booleanObject(isLike), itemId, itemType, curStack, ajc$tjp_0};
                ProceedingJoinPoint linkClosureAndJoinPoint = (new LikeItemClosure(state)).linkClosureAndJoinPoint(69648);
                Annotation annotation = likeItemAnnotation;
                // The Checkpoint annotation is read by reflection only on the first call and kept
                // in the static field. Later calls reuse it.
                if(annotation == null) {
                    likeItemAnnotation = annotation = DetailServiceImpl.class.getDeclaredMethod("likeItem", new Class[]{Context.class, Boolean.TYPE, String.class, String.class, ITrackHandler.class}).getAnnotation(Checkpoint.class);
                }

                // The aspect receives the proceeding join point and the Checkpoint annotation with
                // login, force, async and action "like". likeItem itself does nothing after this
                // call.
                anno.onCheckpointMethod(linkClosureAndJoinPoint, (Checkpoint)annotation);
            }
        } catch (Throwable throwable) {
            // getDeclaredMethod can throw the checked NoSuchMethodException, so the try catches
            // Throwable. sneakyThrow rethrows it unchanged while the method keeps its
            // exception-free signature.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Takes the receiver, arguments and join point in the same order as the state array in
     * likeItem. isLike goes to toggleItemLike as the direction. If ensureBindPhone fails, the
     * bind-phone screen opens and this like is dropped, not retried after binding.
     */
    static final void likeItemAspect(DetailServiceImpl impl, Context context, boolean isLike, String itemId, String itemType, ITrackHandler trackHandler, JoinPoint joinPoint) {
        if(impl.ensureBindPhone(context)) {
            ItemNetwork.toggleItemLike(isLike, itemId, itemType, trackHandler);
        }
    }

    @Override
    @Checkpoint(
            value = "login",
            force = true,
            async = true,
            action = "like"
    )
    public void likeComment(Context context, String itemId, String commentId, ITrackHandler curStack) {
        try {
            if(PatchProxy.isSupport(new Object[]{context, itemId, commentId, curStack}, this, patchRedirect, false, 7453, new Class[]{Context.class, String.class, String.class, ITrackHandler.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{context, itemId, commentId, curStack}, this, patchRedirect, false, 7453, new Class[]{Context.class, String.class, String.class, ITrackHandler.class}, Void.TYPE);
            } else {
                // Same join-point and closure wiring as likeItem. The state order here (receiver,
                // context, itemId, commentId, curStack, join point) matches likeCommentAspect's
                // parameters.
                JoinPoint ajc$tjp_0 = Factory.makeJP(likeCommentPointcut, this, this, new Object[]{context, itemId, commentId, curStack});
                CheckpointAspect anno = CheckpointAspect.getInstance();
                Object[] state = new Object[]{this, context, itemId, commentId, curStack, ajc$tjp_0};
                ProceedingJoinPoint linkClosureAndJoinPoint = (new LikeCommentClosure(state)).linkClosureAndJoinPoint(69648);
                Annotation annotation = likeCommentAnnotation;
                if(annotation == null) {
                    likeCommentAnnotation = annotation = DetailServiceImpl.class.getDeclaredMethod("likeComment", new Class[]{Context.class, String.class, String.class, ITrackHandler.class}).getAnnotation(Checkpoint.class);
                }

                anno.onCheckpointMethod(linkClosureAndJoinPoint, (Checkpoint)annotation);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * A comment like goes out through likeComment3 with the track handler, behind the same
     * phone-binding gate as an item like.
     */
    static final void likeCommentAspect(DetailServiceImpl impl, Context context, String itemId, String commentId, ITrackHandler trackHandler, JoinPoint joinPoint) {
        if(impl.ensureBindPhone(context)) {
            ItemNetwork.likeComment3(itemId, commentId, trackHandler);
        }
    }

    @Override
    public void unlikeComment(Context context, String itemId, String commentId) {
        if(PatchProxy.isSupport(new Object[]{context, itemId, commentId}, this, patchRedirect, false, 7454, new Class[]{Context.class, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, itemId, commentId}, this, patchRedirect, false, 7454, new Class[]{Context.class, String.class, String.class}, Void.TYPE);
        } else {
            // The cancel call carries no track handler, unlike likeComment, and it is reached
            // without the Checkpoint login interception.
            if(this.ensureBindPhone(context)) {
                ItemNetwork.cancelLikeComment3(itemId, commentId);
            }

        }
    }

    @Override
    @Checkpoint(
            value = "login",
            force = true,
            async = true,
            action = "like"
    )
    public void likeReply(Context context, String itemId, String replyId, String commentId, ITrackHandler curStack) {
        try {
            if(PatchProxy.isSupport(new Object[]{context, itemId, replyId, commentId, curStack}, this, patchRedirect, false, 7455, new Class[]{Context.class, String.class, String.class, String.class, ITrackHandler.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{context, itemId, replyId, commentId, curStack}, this, patchRedirect, false, 7455, new Class[]{Context.class, String.class, String.class, String.class, ITrackHandler.class}, Void.TYPE);
            } else {
                JoinPoint ajc$tjp_0 = Factory.makeJP(likeReplyPointcut, this, this, new Object[]{context, itemId, replyId, commentId, curStack});
                CheckpointAspect anno = CheckpointAspect.getInstance();
                // replyId comes before commentId in the state array, in likeReplyAspect and in the
                // ItemNetwork.likeReply2 call, so all three must keep that order.
                Object[] state = new Object[]{this, context, itemId, replyId, commentId, curStack, ajc$tjp_0};
                ProceedingJoinPoint linkClosureAndJoinPoint = (new LikeReplyClosure(state)).linkClosureAndJoinPoint(69648);
                Annotation annotation = likeReplyAnnotation;
                if(annotation == null) {
                    likeReplyAnnotation = annotation = DetailServiceImpl.class.getDeclaredMethod("likeReply", new Class[]{Context.class, String.class, String.class, String.class, ITrackHandler.class}).getAnnotation(Checkpoint.class);
                }

                anno.onCheckpointMethod(linkClosureAndJoinPoint, (Checkpoint)annotation);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    static final void likeReplyAspect(DetailServiceImpl impl, Context context, String itemId, String replyId, String commentId, ITrackHandler trackHandler, JoinPoint joinPoint) {
        if(impl.ensureBindPhone(context)) {
            // Sent only when the phone-binding rule passes. Otherwise the reply like is dropped
            // after BindPhoneActivity opens.
            ItemNetwork.likeReply2(itemId, replyId, commentId, trackHandler);
        }
    }

    /**
     * As with unlikeComment, only the phone-binding rule applies here. There is no Checkpoint
     * login interception.
     */
    @Override
    public void unlikeReply(Context context, String itemId, String replyId, String commentId) {
        if(PatchProxy.isSupport(new Object[]{context, itemId, replyId, commentId}, this, patchRedirect, false, 7456, new Class[]{Context.class, String.class, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, itemId, replyId, commentId}, this, patchRedirect, false, 7456, new Class[]{Context.class, String.class, String.class, String.class}, Void.TYPE);
        } else {
            if(this.ensureBindPhone(context)) {
                ItemNetwork.cancelLikeReply2(itemId, replyId, commentId);
            }

        }
    }

    /**
     * Any non-null string stored under itemId in the "item_detail_cache" KV store counts as
     * cached, including an empty one.
     */
    private boolean isItemCached(String itemId) {
        return PatchProxy.isSupport(new Object[]{itemId}, this, patchRedirect, false, 7457, new Class[]{String.class}, Boolean.TYPE)?((Boolean)PatchProxy.accessDispatch(new Object[]{itemId}, this, patchRedirect, false, 7457, new Class[]{String.class}, Boolean.TYPE)).booleanValue():KV.withID("item_detail_cache").getString(itemId) != null;
    }

    /**
     * Checked before isItemCached in prefetchItem, so the KV store is read only on a memory miss.
     */
    private boolean isItemInMemoryCache(String itemId) {
        // Only a non-null entry in ArticleCache counts as cached.
        return PatchProxy.isSupport(new Object[]{itemId}, this, patchRedirect, false, 7458, new Class[]{String.class}, Boolean.TYPE)?((Boolean)PatchProxy.accessDispatch(new Object[]{itemId}, this, patchRedirect, false, 7458, new Class[]{String.class}, Boolean.TYPE)).booleanValue():ArticleCache.getInstance().getComplex(itemId) != null;
    }

    /**
     * Returns false only when getRequireBindMobile() is exactly 1 and the session has no bound
     * phone. For example, setting 1 with a bound phone returns true, and setting 0 with no phone
     * also returns true.
     */
    private boolean ensureBindPhone(Context context) {
        if(PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, 7459, new Class[]{Context.class}, Boolean.TYPE)) {
            return ((Boolean)PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false, 7459, new Class[]{Context.class}, Boolean.TYPE)).booleanValue();
        } else {
            int mRequireBinMobile = BcySettings.get(SettingsInterface.class).getRequireBindMobile();
            if(mRequireBinMobile == 1 && !SessionManager.getInstance().isBindPhone(context)) {
                // Callers treat false as "do not send". Nothing here repeats the request after
                // binding, so the user must act again.
                BindPhoneActivity.start(context, 10, false, "mobile_bind");
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Each makeMethodSig string lists modifiers, name, declaring class, parameter types and names,
     * exceptions and return type. If a like method's parameters change, update its string here and
     * the Class array passed to getDeclaredMethod in that method, or the annotation lookup throws.
     */
    private static void initJoinPoints() {
        if(PatchProxy.isSupport(new Object[0], (Object)null, patchRedirect, true, 7460, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], (Object)null, patchRedirect, true, 7460, new Class[0], Void.TYPE);
        } else {
            Factory factory = new Factory("DetailServiceImpl.java", DetailServiceImpl.class);
            likeItemPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "likeItem", "com.garnomex.biz.item.base.DetailServiceImpl", "android.content.Context:boolean:java.lang.String:java.lang.String:com.garnomex.lib.base.track.ITrackHandler", "context:isLiked:itemId:itemType:likeTrackHandler", "", "void"), 179);
            likeCommentPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "likeComment", "com.garnomex.biz.item.base.DetailServiceImpl", "android.content.Context:java.lang.String:java.lang.String:com.garnomex.lib.base.track.ITrackHandler", "context:itemId:commentId:trackHandler", "", "void"), 186);
            likeReplyPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "likeReply", "com.garnomex.biz.item.base.DetailServiceImpl", "android.content.Context:java.lang.String:java.lang.String:java.lang.String:com.garnomex.lib.base.track.ITrackHandler", "context:itemId:replyId:commentId:trackHandler", "", "void"), 200);
        }
    }

    // Rethrows any throwable without having to declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets T be inferred as RuntimeException at call sites, while at
        // runtime the original throwable, checked or not, is thrown as is. No RuntimeException is
        // ever returned: callers write throw only to satisfy flow analysis.
        throw (T) thrown;
    }

    static {
        // Class initialization runs this before any like method can call Factory.makeJP with the
        // pointcut fields.
        initJoinPoints();
    }
}
