/*
 * Routes circle-related deep-link paths to screens. getRoutes maps each path pattern to a
 * DeepLinkHandler2 lambda, and each lambda forwards the context, URI and parameter map to a handle
 * method. That method reads string parameters and returns false when required ones are missing or
 * malformed; otherwise it starts an activity, the publish plugin or a share menu. Publishing,
 * creating and editing a circle pass through goPublish, goCreateCircle and goEditCircle, which
 * hand a closure built from the matching openPublish, openCreateCircle or openEditCircle arguments
 * to the login CheckpointAspect. Circle sharing may fetch the circle status over the network first
 * and show the share menu from the callback.
 */
package com.garnomex.biz.circle.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.calvito.bcywebview.base.activity.SingleFragmentActivity;
import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.applog.logobject.action.ShareObject;
import com.calvito.bcywebview.biz.menu.PostMenuBuilder;
import com.garnomex.biz.circle.R;
import com.garnomex.biz.circle.announce.AnnounceDetailActivity;
import com.garnomex.biz.circle.apply.CreateCircleGuideFragment;
import com.garnomex.biz.circle.edit.EditCircleActivity;
import com.garnomex.biz.circle.rank.CircleRankActivity;
import com.garnomex.biz.circle.square.MyCircleSquareActivity;
import com.garnomex.biz.circle.usercircle.UserCircleActivity;
import com.garnomex.biz.circle.utils.net.CircleApi;
import com.garnomex.biz.circle.utils.net.CircleFetcher;
import com.garnomex.commonbiz.abtest.config.NewUserStructureHolder;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.menu.ShareMenuBuilder;
import com.garnomex.commonbiz.menu.share.ShareFallbackBuilder;
import com.garnomex.commonbiz.menu.share.SharePlatformClickHandler;
import com.garnomex.commonbiz.model.CircleStatus;
import com.garnomex.commonbiz.service.circle.ICircleService;
import com.garnomex.commonbiz.share.ShareAssist;
import com.garnomex.commonbiz.share.platforms.SharePlatforms;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.lib.base.pass.Checkpoint;
import com.garnomex.lib.base.pass.aspect.CheckpointAspect;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.cmc.deeplink.BaseDeepLinkHandler;
import com.garnomex.lib.cmc.deeplink.DeepLinkHandler2;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.garnomex.plugin.publish.api.PublishServiceApi;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONArray;

public class CircleUrlHandler extends BaseDeepLinkHandler {
    /**
     * Shared by all PatchProxy.proxy calls in this class; each call passes its own integer id, and
     * a supported result replaces the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The join-point static parts are filled by initJoinPoints from the static initializer; the
     * Annotation fields beside them start null and are cached on first use by the matching go
     * method.
     */
    private static JoinPoint.StaticPart goPublishJoinPoint = null;
    private static Annotation goPublishAnnotation;
    private static JoinPoint.StaticPart goCreateCircleJoinPoint = null;
    private static Annotation goCreateCircleAnnotation;
    private static JoinPoint.StaticPart goEditCircleJoinPoint = null;
    private static Annotation goEditCircleAnnotation;

    public CircleUrlHandler() {
    }

    @Override
    public Map<String, DeepLinkHandler2> getRoutes() {
        // A new map is built on each call. Brace segments such as {tagId} and {circleId} name the
        // keys the handlers read from their parameter map. The two tag patterns can share
        // tagHandler because handleTag accepts either tagId or tagName.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3476);
        if (result.isSupported) {
            return (Map) result.result;
        } else {
            Map<String, DeepLinkHandler2> map = new HashMap<>();
            map.put("/publish/main", this.publishHandler);
            map.put("/circle/share", this.circleShareHandler);
            map.put("/tag/{tagId}", this.tagHandler);
            map.put("/tags/name/{tagName}", this.tagHandler);
            map.put("/circle/index/{circleId}", this.circleIndexHandler);
            map.put("/circle/create", this.createCircleHandler);
            map.put("/circle/edit", this.editCircleHandler);
            map.put("/circle/announce/detail", this.announceDetailHandler);
            map.put("/circle/toplist", this.topListHandler);
            map.put("/mycircles", this.myCirclesHandler);
            map.put("/circles/recommend", this.recommendHandler);
            return map;
        }
    }

    private boolean handlePublish(Context context, Uri uri, Map map) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, uri, map}, this, changeQuickRedirect, false, 3478);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else {
            // The true result does not depend on whether the login checkpoint lets the publish
            // body run, so the router always sees this route as handled.
            this.goPublish(context, map);
            return true;
        }
    }

    // Runs the login checkpoint aspect around the woven publish body.
    @Checkpoint(async = true, force = true, value = "login")
    private void goPublish(Context context, Map<String, String> params) {
        try {
            if (PatchProxy.proxy(new Object[]{context, params}, this, changeQuickRedirect, false, 3481).isSupported) {
                return;
            }
            // The JoinPoint records this handler as both this and target, plus both arguments, for
            // the aspect to inspect.
            JoinPoint joinPoint = Factory.makeJP(goPublishJoinPoint, this, this, context, params);
            CheckpointAspect aspect = CheckpointAspect.getInstance();
            // The array order is handler, context, params, then the JoinPoint, which matches the
            // parameter order of openPublish.
            Object[] args = new Object[]{this, context, params, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new CircleUrlHandlerMapCall(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = goPublishAnnotation;
            // The Checkpoint annotation is looked up by reflection only while the static cache is
            // null; later calls reuse the cached value.
            if (annotation == null) {
                annotation = CircleUrlHandler.class.getDeclaredMethod("goPublish", Context.class, Map.class).getAnnotation(Checkpoint.class);
                goPublishAnnotation = annotation;
            }
            aspect.onCheckpointMethod(proceedingJoinPoint, (Checkpoint) annotation);
        } catch (Throwable thrown) {
            // Any throwable from the reflection lookup or the aspect, checked or not, is rethrown
            // unchanged rather than wrapped.
            throw rethrow(thrown);
        }
    }

    private static boolean handleMyCircles(Context context, Uri uri, Map map) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, uri, map}, null, changeQuickRedirect, true, 3464);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else {
            // A new-user-structure value of exactly 1 opens the circle square; any other value,
            // including 0, opens the user-circle screen. The route always reports success.
            if (NewUserStructureHolder.INSTANCE.getNewUserStructure() == 1) {
                MyCircleSquareActivity.startMyCircle(context);
            } else {
                UserCircleActivity.start(context);
            }

            return true;
        }
    }

    private static boolean handleRecommend(Context context, Uri uri, Map map) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, uri, map}, null, changeQuickRedirect, true, 3484);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else {
            // Same switch as handleMyCircles, but either screen is asked to open on the recommend
            // tab.
            if (NewUserStructureHolder.INSTANCE.getNewUserStructure() == 1) {
                MyCircleSquareActivity.startMyCircle(context, "recommend");
            } else {
                UserCircleActivity.startWithTab(context, "recommend");
            }

            return true;
        }
    }

    private boolean handleCircleShare(final Context context, Uri uri, Map map) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, uri, map}, this, changeQuickRedirect, false, 3480);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else {
            final String id = (String) map.get("id");
            final String name = (String) map.get("name");
            final String cover = (String) map.get("cover");
            final String followCount = (String) map.get("follow_count");
            // Without an id there is nothing to share, so the route is rejected.
            if (TextUtils2.isNullOrEmpty(id)) {
                return false;
            } else if (!TextUtils2.isNullOrEmpty(name) && !TextUtils2.isNullOrEmpty(cover) && !TextUtils2.isNullOrEmpty(followCount)) {
                // The request carries the current session token, read from the user session at the
                // moment the link is handled.
                SimpleParamsRequest request = SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken());
                if (!TextUtils2.isNullOrEmpty(name)) {
                    request.addParams("name", name);
                }

                if (!TextUtils2.isNullOrEmpty(id)) {
                    request.addParams("id", id);
                }

                BCYCaller.call(BCYCaller.createService(CircleApi.class).getCircleStatus(request), new BCYDataCallback<CircleStatus>() {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void onDataResult(CircleStatus data) {
                        this.handleStatus(data);
                    }

                    public void handleStatus(CircleStatus status) {
                        if (PatchProxy.proxy(new Object[]{status}, this, patchRedirect, false, 3459).isSupported) {
                            return;
                        } else {
                            // The link values are reused; only the relative wid comes from the
                            // server response.
                            CircleUrlHandler.this.showCircleShare(context, id, name, cover, followCount, status.getRelativeWid());
                        }

                    }

                    @Override
                    public void onDataError(BCYNetError error) {
                        if (PatchProxy.proxy(new Object[]{error}, this, patchRedirect, false, 3458).isSupported) {
                            return;
                        } else {
                            // A failed status request still shows the menu, using -1 as the
                            // relative wid.
                            CircleUrlHandler.this.showCircleShare(context, id, name, cover, followCount, "-1");
                        }

                    }
                });
            } else {
                // In this branch the menu uses the fetched status as a whole, so cover and follow
                // count from the link are not used.
                CircleFetcher.fetchCircleStatusByTag(id, name, new ICircleService.CircleStatusCallback() {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void onSuccess(CircleStatus data) {
                        if (PatchProxy.proxy(new Object[]{data}, this, patchRedirect, false, 3457).isSupported) {
                            return;
                        } else {
                            CircleUrlHandler.this.showShareMenu(context, data);
                        }

                    }

                    // On error no menu is shown and nothing is reported; the route has already
                    // returned true.
                    @Override
                    public void onError(String err) {
                    }
                });
            }

            // True means the request was accepted, not that a menu appeared, since both branches
            // show the menu later from a callback.
            return true;
        }
    }

    private static boolean handleTag(Context context, Uri uri, Map map) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, uri, map}, null, changeQuickRedirect, true, 3473);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else {
            try {
                String tagId = (String) map.get("tagId");
                String tagName = (String) map.get("tagName");
                String sort = (String) map.get("sort");
                String tabId = (String) map.get("tabId");
                // Either tagId or tagName is enough, and a route is rejected only when both are
                // empty. The values, together with sort and tabId, which may be null, go to
                // goCircleWithTabId.
                if (TextUtils2.isNullOrEmpty(tagId) && TextUtils2.isNullOrEmpty(tagName)) {
                    return false;
                } else {
                    CMC.getService(ICircleService.class).goCircleWithTabId(context, tagId, tagName, sort, tabId);
                    return true;
                }
            } catch (Throwable e) {
                // Any throwable from the casts or the circle service becomes a rejected route
                // instead of propagating to the router.
                return false;
            }
        }
    }

    private static boolean handleCircleIndex(Context context, Uri uri, Map map) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, uri, map}, null, changeQuickRedirect, true, 3479);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else {
            // circleId is not checked here; it is passed on with an empty string as the third
            // argument and an optional sort.
            String circleId = (String) map.get("circleId");
            String sort = (String) map.get("sort");
            CMC.getService(ICircleService.class).goCircleWork(context, circleId, "", sort);
            return true;
        }
    }

    private boolean handleCreate(Context context, Uri uri, Map map) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, uri, map}, this, changeQuickRedirect, false, 3482);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else {
            // As with publishing, true is returned whether or not the login checkpoint lets the
            // create body run.
            this.goCreateCircle(context);
            return true;
        }
    }

    private boolean handleEdit(Context context, Uri uri, Map map) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, uri, map}, this, changeQuickRedirect, false, 3470);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else {
            String id = (String) map.get("id");
            // Editing needs a circle id; without one the route is rejected before the login
            // checkpoint is involved.
            if (TextUtils2.isNullOrEmpty(id)) {
                return false;
            } else {
                this.goEditCircle(context, id);
                return true;
            }
        }
    }

    // Runs the login checkpoint aspect around the woven create-circle body.
    @Checkpoint(action = "apply_hashtag", async = true, force = true, value = "login")
    private void goCreateCircle(Context context) {
        try {
            if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 3474).isSupported) {
                return;
            }
            JoinPoint joinPoint = Factory.makeJP(goCreateCircleJoinPoint, this, this, context);
            CheckpointAspect aspect = CheckpointAspect.getInstance();
            // The array order is handler, context, then the JoinPoint, which matches the parameter
            // order of openCreateCircle.
            Object[] args = new Object[]{this, context, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new CircleUrlHandlerCall(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = goCreateCircleAnnotation;
            if (annotation == null) {
                annotation = CircleUrlHandler.class.getDeclaredMethod("goCreateCircle", Context.class).getAnnotation(Checkpoint.class);
                goCreateCircleAnnotation = annotation;
            }
            aspect.onCheckpointMethod(proceedingJoinPoint, (Checkpoint) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Runs the login checkpoint aspect around the woven edit-circle body.
    @Checkpoint(async = true, force = true, value = "login")
    private void goEditCircle(Context context, String id) {
        try {
            if (PatchProxy.proxy(new Object[]{context, id}, this, changeQuickRedirect, false, 3469).isSupported) {
                return;
            }
            JoinPoint joinPoint = Factory.makeJP(goEditCircleJoinPoint, this, this, context, id);
            CheckpointAspect aspect = CheckpointAspect.getInstance();
            // The array order is handler, context, id, then the JoinPoint, which matches the
            // parameter order of openEditCircle.
            Object[] args = new Object[]{this, context, id, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new CircleUrlHandlerStringCall(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = goEditCircleAnnotation;
            if (annotation == null) {
                annotation = CircleUrlHandler.class.getDeclaredMethod("goEditCircle", Context.class, String.class).getAnnotation(Checkpoint.class);
                goEditCircleAnnotation = annotation;
            }
            aspect.onCheckpointMethod(proceedingJoinPoint, (Checkpoint) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static boolean handleAnnounceDetail(Context context, Uri uri, Map map) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, uri, map}, null, changeQuickRedirect, true, 3477);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else {
            String circleId = (String) map.get("circle_id");
            String announceId = (String) map.get("announce_id");
            // Both ids are required, and announce_id must parse as a long. "42" gives 42, while
            // "abc" or a value beyond the long range makes parseLong throw, and the route is
            // rejected.
            if (!TextUtils2.isNullOrEmpty(circleId) && !TextUtils2.isNullOrEmpty(announceId)) {
                long id;
                try {
                    id = Long.parseLong(announceId);
                } catch (Exception e) {
                    return false;
                }

                // An Activity context starts the detail screen for a result with request code 235;
                // other contexts start it without a result.
                if (context instanceof Activity) {
                    AnnounceDetailActivity.startForResultById((Activity) context, 235, circleId, id);
                } else {
                    AnnounceDetailActivity.startById(context, circleId, id);
                }

                return true;
            } else {
                return false;
            }
        }
    }

    private static boolean handleToplist(Context context, Uri uri, Map map) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, uri, map}, null, changeQuickRedirect, true, 3485);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else {
            String sort = (String) map.get("target");
            // The target parameter becomes the rank sort; a missing or empty one is passed as an
            // empty string.
            CircleRankActivity.launchWithSort(context, TextUtils2.isNullOrEmpty(sort) ? "" : sort);
            return true;
        }
    }

    private void showCircleShare(Context context, String id, String name, String cover, String followCount, String relativeWid) {
        if (PatchProxy.proxy(new Object[]{context, id, name, cover, followCount, relativeWid}, this, changeQuickRedirect, false, 3472).isSupported) {
            return;
        } else {
            // The status is rebuilt from the link values so showShareMenu gets the same kind of
            // input as in the fetched branch.
            CircleStatus status = new CircleStatus();
            status.setId(id);
            status.setRelativeWid(relativeWid);
            status.setName(name);
            status.setCover(cover);

            try {
                // follow_count is stored as the post count. A value such as "1.5k" fails to parse;
                // the exception is swallowed and the post count is left unset.
                status.setPostCount(Long.parseLong(followCount));
            } catch (Exception e) {
            }

            this.showShareMenu(context, status);
        }
    }

    private void showShareMenu(final Context context, final CircleStatus status) {
        if (PatchProxy.proxy(new Object[]{context, status}, this, changeQuickRedirect, false, 3468).isSupported) {
            return;
        } else {
            // The click handler captures context and status. Each platform click logs a share
            // event and, only for Activity contexts, starts the share.
            SharePlatformClickHandler shareHandler = new SharePlatformClickHandler() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public boolean onPlatformClick(SharePlatforms.Plat plat) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{plat}, this, patchRedirect, false, 3460);
                    if (result.isSupported) {
                        return (Boolean) result.result;
                    } else if (status == null) {
                        return false;
                    } else {
                        ShareObject shareObject = new ShareObject("hashtag", "hashtag_admin_review", "", "", "", plat.getName());
                        shareObject.setHashtag_id(status.getId());
                        shareObject.setWid(status.getRelativeWid());
                        shareObject.setHashtag_name(status.getName());
                        shareObject.setShare_type("hashtag");
                        // Contexts that implement ITrackHandler log through EventLogger with the
                        // share object converted to JSON; any other context logs through AppLogger
                        // directly.
                        if (context instanceof ITrackHandler) {
                            Event eventShare = Event.create("share").addParams(AppLogger.convertToJson(shareObject));
                            EventLogger.log((ITrackHandler) context, eventShare);
                        } else {
                            AppLogger.logEvent("share", shareObject);
                        }

                        if (context instanceof Activity) {
                            Activity act = (Activity) context;
                            // Share parameters are built for the chosen platform, while the
                            // fallback uses parameters built for WEIBO. Non-Activity contexts skip
                            // sharing but still return true after logging.
                            ShareAssist.with(act).with(CircleShareHelper.createShareParam(status, plat, SessionManager.getInstance().isLogin())).fallback(ShareFallbackBuilder.build(context, plat, CircleShareHelper.createShareParam(status, SharePlatforms.WEIBO, SessionManager.getInstance().isLogin()))).platform(plat).share();
                        }

                        return true;
                    }
                }
            };
            // The menu lists the share-platform items followed by one post-menu item, and it is
            // shown without a track handler.
            ShareMenuBuilder.create(context).setOnItemClickListener(shareHandler).addItems(com.garnomex.commonbiz.menu.share.ShareMenuBuilder.create(context).build()).addItem(PostMenuBuilder.create(context).build()).show((ITrackHandler) null);
        }
    }

    static final void openPublish(CircleUrlHandler handler, Context context, Map map, JoinPoint joinPoint) {
        if (!PatchProxy.proxy(new Object[]{handler, context, map, joinPoint}, null, changeQuickRedirect, true, 3471).isSupported) {
            // Every parameter is optional and passes through nullToEmpty before use.
            String circleId = TextUtils2.nullToEmpty((String) map.get("circle_id"));
            String circleName = TextUtils2.nullToEmpty((String) map.get("circle_name"));
            String postTags = TextUtils2.nullToEmpty((String) map.get("tags"));
            String startHint = TextUtils2.nullToEmpty((String) map.get("hint"));
            String quickTemplate = TextUtils2.nullToEmpty((String) map.get("template"));
            String templateEffectId = TextUtils2.nullToEmpty((String) map.get("imgtemplateeid"));
            String showHintAvatar = TextUtils2.nullToEmpty((String) map.get("hint_avatar"));
            String showTemplateAvatar = TextUtils2.nullToEmpty((String) map.get("template_avatar"));
            List<String> tagList = new ArrayList<>();
            // tags is read as a JSON array: ["a","b"] yields a and b. Malformed JSON is swallowed
            // and leaves the list empty.
            if (!TextUtils.isEmpty(postTags)) {
                try {
                    JSONArray jsonArray = new JSONArray(postTags);

                    for (int i = 0; i < jsonArray.length(); ++i) {
                        tagList.add(jsonArray.optString(i));
                    }
                } catch (Exception e) {
                }
            }

            Bundle extras = new Bundle();
            extras.putString("valueone", "circle");
            extras.putString("valuetwo", "");
            // When no tags were parsed, the circle name becomes the only tag. For example, no tags
            // and circle_name=Cats gives {Cats}.
            if (tagList.size() > 0) {
                String[] tArray = new String[tagList.size()];
                tagList.toArray(tArray);
                extras.putStringArray("valuethree", tArray);
            } else {
                extras.putStringArray("valuethree", new String[]{circleName});
            }

            extras.putString("valuefour", circleId);
            extras.putString("start_hint", startHint);
            extras.putString("quick_template", quickTemplate);
            extras.putString("intent_image_template_effect_id", templateEffectId);
            // Only the exact string "false" turns the avatar off; any other value, or none, leaves
            // the key unset.
            if (TextUtils.equals("false", showHintAvatar)) {
                extras.putBoolean("start_show_avatar", false);
            }

            if (TextUtils.equals("false", showTemplateAvatar)) {
                extras.putBoolean("quick_publisher_show_avatar", false);
            }

            CMC.getPluginService(PublishServiceApi.class).startPublish(context, extras);
            // Only an Activity can apply the fade transition, so other contexts open publishing
            // without it.
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
            }

        }
    }

    static final void openCreateCircle(CircleUrlHandler handler, Context context, JoinPoint joinPoint) {
        if (!PatchProxy.proxy(new Object[]{handler, context, joinPoint}, null, changeQuickRedirect, true, 3483).isSupported) {
            // The guide fragment is hosted in SingleFragmentActivity with a null argument bundle.
            Intent intent = SingleFragmentActivity.createIntent(context, CreateCircleGuideFragment.class, null);
            context.startActivity(intent);
        }
    }

    static final void openEditCircle(CircleUrlHandler handler, Context context, String id, JoinPoint joinPoint) {
        if (!PatchProxy.proxy(new Object[]{handler, context, id, joinPoint}, null, changeQuickRedirect, true, 3475).isSupported) {
            Intent intent = EditCircleActivity.newIntentWithId(context, id);
            // An Activity context starts editing for a result with request code 233; other
            // contexts start it without a result.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.startActivityForResult(intent, 233);
            } else {
                context.startActivity(intent);
            }

        }
    }

    // Builds the static join points used by the checkpoint-woven methods.
    private static void initJoinPoints() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3467).isSupported) {
            return;
        }
        // Each static part describes one checkpointed method's signature, so Factory.makeJP can
        // build the per-call JoinPoint in goPublish, goCreateCircle and goEditCircle.
        Factory factory = new Factory("CircleUrlHandler.java", CircleUrlHandler.class);
        goPublishJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "goPublish", "com.garnomex.biz.circle.utils.CircleUrlHandler", "android.content.Context:java.util.Map", "context:params", "", "void"), 91);
        goCreateCircleJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "goCreateCircle", "com.garnomex.biz.circle.utils.CircleUrlHandler", "android.content.Context", "context", "", "void"), 244);
        goEditCircleJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "goEditCircle", "com.garnomex.biz.circle.utils.CircleUrlHandler", "android.content.Context:java.lang.String", "context:id", "", "void"), 249);
    }

    static {
        // Runs once at class load, before any instance exists to call a go method.
        initJoinPoints();
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the type parameter is erased, so the throwable is thrown without a
        // checked-exception check. The RuntimeException return type only lets callers write throw
        // rethrow(...).
        throw (T) thrown;
    }

    /**
     * These instance-field initializers run during construction, so every route lambda is set by
     * the time getRoutes is called on a constructed handler. Each lambda only adapts the
     * DeepLinkHandler2 call to one handle method.
     */
    private DeepLinkHandler2 publishHandler = (context, uri, map) -> {
        return this.handlePublish(context, uri, map);
    };
    private DeepLinkHandler2 myCirclesHandler = (context, uri, map) -> {
        return handleMyCircles(context, uri, map);
    };
    private DeepLinkHandler2 recommendHandler = (context, uri, map) -> {
        return handleRecommend(context, uri, map);
    };
    private DeepLinkHandler2 circleShareHandler = (context, uri, map) -> {
        return this.handleCircleShare(context, uri, map);
    };
    private DeepLinkHandler2 tagHandler = (context, uri, map) -> {
        return handleTag(context, uri, map);
    };
    private DeepLinkHandler2 circleIndexHandler = (context, uri, map) -> {
        return handleCircleIndex(context, uri, map);
    };
    private DeepLinkHandler2 createCircleHandler = (context, uri, map) -> {
        return this.handleCreate(context, uri, map);
    };
    private DeepLinkHandler2 editCircleHandler = (context, uri, map) -> {
        return this.handleEdit(context, uri, map);
    };
    private DeepLinkHandler2 announceDetailHandler = (context, uri, map) -> {
        return handleAnnounceDetail(context, uri, map);
    };
    private DeepLinkHandler2 topListHandler = (context, uri, map) -> {
        return handleToplist(context, uri, map);
    };
}
