/*
 * Static entry points for the circle feature's server calls. Each method builds a parameter
 * request, usually with the current user's session token from SessionManager, gets a CircleApi
 * service through BCYCaller and passes the call and a callback to BCYCaller.call. Some methods
 * hand the caller's BCYDataCallback straight through. Others wrap it in an anonymous callback that
 * turns results into presenter or service callbacks, shows toasts for data errors and reports
 * outcomes to CircleMonitor. Following a circle is routed through a login checkpoint aspect, and
 * an unfollow removes an entry from the hash_tag_since key-value store that loadFavorCircle reads
 * when it builds its request. The two discover-banner requests share one BannerState, which
 * reports to the listener only after both have finished.
 */
package com.garnomex.biz.circle.utils.net;

import android.text.TextUtils;

import com.garnomex.biz.circle.block.model.BlockRecord;
import com.garnomex.biz.circle.edit.request.CircleEditRequest;
import com.garnomex.biz.circle.home.presenter.CircleFeedContract;
import com.garnomex.biz.circle.member.loader.CircleMemberLoader;
import com.garnomex.biz.circle.member.model.CircleMember;
import com.garnomex.biz.circle.rank.presenter.RankDataLoader;
import com.garnomex.biz.circle.rank.presenter.RankTypeLoader;
import com.garnomex.biz.circle.rank.model.CircleRankType;
import com.garnomex.biz.circle.apply.CreateCircleRequest;
import com.garnomex.biz.circle.review.model.CircleReview;
import com.garnomex.biz.circle.review.presenter.ReviewContract;
import com.garnomex.biz.circle.review.presenter.ReviewPresenter;
import com.garnomex.biz.circle.utils.monitor.CircleMonitor;
import com.garnomex.commonbiz.auth.security.BcyGuardSecurity;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.BannerDetail;
import com.garnomex.commonbiz.model.CircleCustomBean;
import com.garnomex.commonbiz.model.CircleItem;
import com.garnomex.commonbiz.model.CircleSince;
import com.garnomex.commonbiz.model.CircleStatus;
import com.garnomex.commonbiz.model.DiscoverBanner;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.commonbiz.model.FollowCircleData;
import com.garnomex.commonbiz.model.GridBannerRequest;
import com.garnomex.commonbiz.model.GroupWork;
import com.garnomex.commonbiz.model.PrivacySetting;
import com.garnomex.commonbiz.model.RelativeCircleData;
import com.garnomex.commonbiz.model.feed.JuniorBanner;
import com.garnomex.commonbiz.model.feed.TopRecommendData;
import com.garnomex.commonbiz.net.NetErrorHandler;
import com.garnomex.commonbiz.service.circle.ICircleService;
import com.garnomex.commonbiz.service.circle.model.CircleTabItem;
import com.garnomex.commonbiz.service.feed.service.IFeedService;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.base.pass.Checkpoint;
import com.garnomex.lib.base.pass.aspect.CheckpointAspect;
import com.garnomex.biz.circle.utils.net.CircleFetchAspect;
import com.garnomex.lib.base.trace.TracedTask;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYDataError;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.EmptyParamsRequest;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.garnomex.lib.net.response.BaseDataResponse;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.retrofit2.Call;
import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

public class CircleFetcher {
    /**
     * Redirect target passed to the PatchProxy.proxy guards in the static methods. When the proxy
     * reports a call as supported, the method returns at once and its body does not run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    static {
        // followCircle builds its join point from ajc$tjp_0, so that static part must be created
        // when the class loads, before any follow call.
        initPointcuts();
    }

    /**
     * Collects the hot banner and selected items responses and notifies the listener once both have arrived.
     */
    private static class BannerState {
        /**
         * Separate redirect target for BannerState's own guard in dispatchIfReady.
         */
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Hot banner list from the first request. It stays null if that request fails, and it may
         * also be null or empty on success.
         */
        public List<DiscoverBanner> banners;
        /**
         * Selected-items response from the second request. It stays null if that request fails.
         */
        public JuniorBanner juniorBanner;
        /**
         * Set on both success and failure of the hot banner request, so a failed request still
         * counts as finished for the readiness check.
         */
        public boolean bannersLoaded = false;
        /**
         * Set on both success and failure of the selected-items request. It plays the same role as
         * bannersLoaded for the second response.
         */
        public boolean juniorLoaded = false;
        /**
         * Listener supplied by loadDiscoverBanners. Only dispatchIfReady calls it, after both
         * loaded flags are true.
         */
        private BannerListener listener;

        public BannerState(BannerListener listener) {
            this.listener = listener;
        }

        /**
         * Called after each of the two responses. The call that sees both flags set picks one
         * outcome: selected items if they hold banners, otherwise hot banners, otherwise empty.
         */
        public void dispatchIfReady() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3526).isSupported) {
                return;
            }
            // Whichever response lands first finds the other flag still false and returns without
            // notifying. The second response triggers the actual dispatch.
            if (bannersLoaded && juniorLoaded) {
                // Selected items take priority only when the body exists and its banner list is
                // non-empty. For example, a junior banner whose body has zero banners, together
                // with two hot banners, falls through to onDiscoverBanners with those two banners.
                if (juniorBanner != null && juniorBanner.getBody() != null && CollectionUtils.notEmpty(juniorBanner.getBody().getBanners())) {
                    listener.onJuniorBanner(juniorBanner);
                } else if (CollectionUtils.notEmpty(banners)) {
                    // Used when the selected items were missing, failed or empty, and the hot
                    // banner request returned at least one banner.
                    listener.onDiscoverBanners(banners);
                } else {
                    // Reached when neither source yielded banners, including when both requests
                    // failed.
                    listener.onEmpty();
                }
            }
        }
    }

    /**
     * Receives the outcome chosen by BannerState.dispatchIfReady: the selected-items banner, the
     * hot banner list, or nothing to show.
     */
    public interface BannerListener {
        void onJuniorBanner(JuniorBanner juniorBanner);

        void onDiscoverBanners(List<DiscoverBanner> list);

        void onEmpty();
    }

    /**
     * Creates the AspectJ static join point part for followCircle. It records the method-execution
     * kind, the modifiers, declaring class, parameter types and names, and the void return type.
     * The result is stored in ajc$tjp_0 for use by followCircle.
     */
    private static void initPointcuts() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3547).isSupported) {
            return;
        }
        // The Factory is bound to this class and its source file name, so the join point's
        // signature resolves against CircleFetcher.
        Factory factory = new Factory("CircleFetcher.java", CircleFetcher.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("9", "followCircle", "com.garnomex.biz.circle.utils.net.CircleFetcher", "com.garnomex.lib.base.track.ITrackHandler:java.lang.String:java.lang.String:java.lang.String:java.lang.String:com.garnomex.commonbiz.service.circle.ICircleService$FollowCallBack", "trackHandler:id:name:circleType:followType:callback", "", "void"), 234);
    }

    /**
     * Requests one page of members for the circle given by id and type. The member list or the
     * network error goes to memberFetchCallback. A null callback makes both outcomes no-ops.
     */
    public static void loadCircleMembers(String type, String id, int page, CircleMemberLoader.MemberFetchCallback memberFetchCallback) {
        if (PatchProxy.proxy(new Object[]{type, id, new Integer(page), memberFetchCallback}, null, changeQuickRedirect, true, 3546).isSupported) {
            return;
        }
        // id, page number and type are always added, even when id or type is null. The session key
        // is added on the next line from the current session.
        SimpleParamsRequest params = SimpleParamsRequest.create().addParams("id", id).addParams("p", Integer.valueOf(page)).addParams("type", type);
        params.addParams("session_key", SessionManager.getInstance().getUserSession().getToken());
        BCYCaller.call(BCYCaller.createService(CircleApi.class).getCircleMember(params), new BCYDataCallback<List<CircleMember>>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDataResult(List<CircleMember> list) {
                handleMembers(list);
            }

            public void handleMembers(List<CircleMember> list) {
                // A null memberFetchCallback is checked here rather than before the request, so
                // the request is still sent and its result is dropped.
                if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 3499).isSupported || memberFetchCallback == null) {
                    return;
                }
                memberFetchCallback.onSuccess(list);
            }

            @Override
            public void onDataError(BCYNetError error) {
                // Errors are forwarded unchanged as the BCYNetError object, with no toast and no
                // monitoring, unlike fetchCircleStatus.
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 3500).isSupported || memberFetchCallback == null) {
                    return;
                }
                memberFetchCallback.onError(error);
            }
        });
    }

    /**
     * Unlike most methods here, the session key comes from the caller instead of SessionManager,
     * so the caller decides which session the review request uses.
     */
    public static void loadCircleReview(String sessionKey, String id, ReviewPresenter.ReviewLoadCallback reviewLoadCallback) {
        if (PatchProxy.proxy(new Object[]{sessionKey, id, reviewLoadCallback}, null, changeQuickRedirect, true, 3535).isSupported) {
            return;
        }
        SimpleParamsRequest request = SimpleParamsRequest.create().addParams("session_key", sessionKey).addParams("id", id);
        BCYCaller.call(BCYCaller.createService(CircleApi.class).getCircleReview(request), new BCYDataCallback<CircleReview>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDataResult(CircleReview circleReview) {
                handleReview(circleReview);
            }

            public void handleReview(CircleReview circleReview) {
                // With a null reviewLoadCallback the loaded review is discarded. The request
                // itself has already been sent.
                if (PatchProxy.proxy(new Object[]{circleReview}, this, changeQuickRedirect, false, 3509).isSupported || reviewLoadCallback == null) {
                    return;
                }
                reviewLoadCallback.onLoaded(circleReview);
            }

            @Override
            public void onDataError(BCYNetError error) {
                // Network and data errors both reach onError as the raw error object. The
                // presenter has to tell them apart itself.
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 3510).isSupported || reviewLoadCallback == null) {
                    return;
                }
                reviewLoadCallback.onError(error);
            }
        });
    }

    /**
     * Sends the session key and page number to the hot-circle endpoint. The caller's callback is
     * passed straight to BCYCaller, so all result and error handling belongs to the caller.
     */
    public static void loadHotCircles(int page, BCYDataCallback<List<CircleStatus>> callback) {
        if (PatchProxy.proxy(new Object[]{new Integer(page), callback}, null, changeQuickRedirect, true, 3533).isSupported) {
            return;
        }
        BCYCaller.call(BCYCaller.createService(CircleApi.class).getHotCircle(SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken()).addParams("p", Integer.valueOf(page))), callback);
    }

    /**
     * Same request shape as loadHotCircles, a session key plus page, but aimed at the circle list
     * endpoint. The callback is again passed through unchanged.
     */
    public static void loadCircleList(int page, BCYDataCallback<List<CircleStatus>> callback) {
        if (PatchProxy.proxy(new Object[]{new Integer(page), callback}, null, changeQuickRedirect, true, 3527).isSupported) {
            return;
        }
        BCYCaller.call(BCYCaller.createService(CircleApi.class).getCircleList(SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken()).addParams("p", Integer.valueOf(page))), callback);
    }

    /**
     * Builds a CreateCircleRequest with the session key, name, intro, nickname and cover image
     * size. The callback receives the server's String result unchanged.
     */
    public static void createCircle2(String name, String intro, String nickname, ImageSize cover, BCYDataCallback<String> callback) {
        if (PatchProxy.proxy(new Object[]{name, intro, nickname, cover, callback}, null, changeQuickRedirect, true, 3555).isSupported) {
            return;
        }
        BCYCaller.call(BCYCaller.createService(CircleApi.class).createCircle(CreateCircleRequest.create().setSessionKey(SessionManager.getInstance().getUserSession().getToken()).setName(name).setIntro(intro).setNickname(nickname).setCover(cover)), callback);
    }

    /**
     * Circle edit request keyed by id. The name is not part of it: only intro, nickname and cover
     * are set along with the session key. The updated CircleStatus goes to the caller's callback.
     */
    public static void updateCircle2(String id, String intro, String nickname, ImageSize cover, BCYDataCallback<CircleStatus> callback) {
        if (PatchProxy.proxy(new Object[]{id, intro, nickname, cover, callback}, null, changeQuickRedirect, true, 3551).isSupported) {
            return;
        }
        BCYCaller.call(BCYCaller.createService(CircleApi.class).updateCircle(CircleEditRequest.create().setSessionKey(SessionManager.getInstance().getUserSession().getToken()).setId(id).setIntro(intro).setNickname(nickname).setCover(cover)), callback);
    }

    /**
     * Tag lookup is a fetchCircleStatus call with circle type "tag" and null as the red-dot flag,
     * so the monitoring in fetchCircleStatus records it under "tag".
     */
    public static void fetchCircleStatusByTag(String id, String name, ICircleService.CircleStatusCallback circleStatusCallback) {
        if (PatchProxy.proxy(new Object[]{id, name, circleStatusCallback}, null, changeQuickRedirect, true, 3556).isSupported) {
            return;
        }
        fetchCircleStatus(id, name, "tag", null, circleStatusCallback);
    }

    /**
     * Fetches a circle's status by name, with optional id and red-dot flag. The result goes to
     * circleStatusCallback and every outcome is reported to CircleMonitor under circleType.
     * circleType is used only for monitoring and is not sent to the server.
     */
    public static void fetchCircleStatus(String id, String name, String circleType, String isRecordReddot, ICircleService.CircleStatusCallback circleStatusCallback) {
        if (PatchProxy.proxy(new Object[]{id, name, circleType, isRecordReddot, circleStatusCallback}, null, changeQuickRedirect, true, 3552).isSupported) {
            return;
        }
        // name is added unconditionally, so a null name is still passed to the request builder.
        SimpleParamsRequest request = SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken()).addParams("name", name);
        // id is sent only when non-empty. A lookup by name alone leaves it out of the request.
        if (!TextUtils2.isNullOrEmpty(id)) {
            request.addParams("id", id);
        }
        // The red-dot flag is forwarded only when the caller supplies a non-empty value, as
        // fetchCircleStatusByTag does not.
        if (!TextUtils2.isNullOrEmpty(isRecordReddot)) {
            request.addParams("is_record_reddot", isRecordReddot);
        }
        BCYCaller.call(BCYCaller.createService(CircleApi.class).getCircleStatus(request), new BCYDataCallback<CircleStatus>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDataResult(CircleStatus circleStatus) {
                handleStatus(circleStatus);
            }

            public void handleStatus(CircleStatus circleStatus) {
                // The callback may be null. Monitoring still runs below in that case, so a status
                // request without a listener is still counted.
                if (PatchProxy.proxy(new Object[]{circleStatus}, this, changeQuickRedirect, false, 3512).isSupported) {
                    return;
                }
                ICircleService.CircleStatusCallback circleStatusCallback2 = circleStatusCallback;
                if (circleStatusCallback2 != null) {
                    circleStatusCallback2.onSuccess(circleStatus);
                }
                // Success is reported as status 1 with an empty message. The failure path passes
                // the error's own status and message instead.
                CircleMonitor.monitorCircleStatus(circleType, 1, "", 0);
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 3511).isSupported) {
                    return;
                }
                ICircleService.CircleStatusCallback circleStatusCallback2 = circleStatusCallback;
                if (circleStatusCallback2 != null) {
                    // Data errors carry a message that is shown as a toast and handed to the
                    // callback. Any other error gives the callback an empty string and no toast.
                    if (error instanceof BCYDataError) {
                        MyToast.show(App.context(), error.message);
                        circleStatusCallback.onError(error.message);
                    } else {
                        circleStatusCallback2.onError("");
                    }
                }
                // Monitoring runs even when the callback is null, and it uses the error's status
                // and message for both error kinds.
                CircleMonitor.monitorCircleStatus(circleType, error.status, error.message, 0);
            }
        });
    }

    /**
     * Sends the session key and circle name to the related-props endpoint and passes the caller's
     * callback straight through.
     */
    public static void fetchRelativeCircleProps(String name, String id, String type, BCYDataCallback<RelativeCircleData> callback) {
        if (PatchProxy.proxy(new Object[]{name, id, type, callback}, null, changeQuickRedirect, true, 3561).isSupported) {
            return;
        }
        SimpleParamsRequest request = SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken());
        request.addParams("name", name);
        BCYCaller.call(BCYCaller.createService(CircleApi.class).getRelaProps(request), callback);
    }

    /**
     * Sends the follow or unfollow request for tag_id = id, with followType as the action. On
     * success it updates local state, notifies the callback, logs analytics and posts an event. On
     * failure it reports the error.
     */
    static final void doFollowCircle(ITrackHandler trackHandler, String id, String name, String circleType, String followType, ICircleService.CircleFollowCallback followCallBack, JoinPoint joinPoint) {
        if (PatchProxy.proxy(new Object[]{trackHandler, id, name, circleType, followType, followCallBack, joinPoint}, null, changeQuickRedirect, true, 3529).isSupported) {
            return;
        }
        // Session key first, then the action type and the circle id under the tag_id key. name and
        // circleType are not sent; they serve only local bookkeeping and analytics.
        SimpleParamsRequest request = SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken());
        request.addParams("type", followType);
        request.addParams("tag_id", id);
        BCYCaller.call(BCYCaller.createService(CircleApi.class).followCircle(request), new BCYDataCallback<String>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDataResult(String result) {
                handleResult(result);
            }

            public void handleResult(String result) {
                if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 3514).isSupported) {
                    return;
                }
                // An unfollow removes the stored since-marker whose key is circleType followed
                // directly by id. For example, type "tag" with id "42" removes key "tag42", so
                // loadFavorCircle no longer includes that circle in its request.
                if ("unfollow".equals(followType)) {
                    KV.withID("hash_tag_since").remove(circleType + id);
                }
                ICircleService.CircleFollowCallback followCallBack2 = followCallBack;
                // The callback gets the raw server string on success. A null callback skips only
                // this step; the event and monitoring still run.
                if (followCallBack2 != null) {
                    followCallBack2.onFollowSuccess(result);
                }
                // Analytics are logged only for a follow and only when a track handler is given.
                // logFollowHashtag first fetches the circle status again to obtain the related
                // wid.
                if (trackHandler != null && "follow".equals(followType)) {
                    CircleFetcher.logFollowHashtag(id, name, circleType, trackHandler);
                }
                EventBus eventBus = EventBus.getDefault();
                // The event's followed flag is true only when followType is exactly "follow". Any
                // other value, unfollow included, posts false.
                boolean followed = false;
                if ("follow".equals(followType)) {
                    followed = true;
                }
                // Every successful request posts a CircleTabItem on the default EventBus so that
                // subscribers can update circle tabs with the id, type and new follow state.
                eventBus.post(new CircleTabItem(id, circleType, followed));
                // Success is recorded per followType with status 1 and an empty message, mirroring
                // the status convention in fetchCircleStatus.
                CircleMonitor.monitorFollowCircle(followType, 1, "", 0);
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 3513).isSupported) {
                    return;
                }
                ICircleService.CircleFollowCallback followCallBack2 = followCallBack;
                if (followCallBack2 != null) {
                    // On failure the callback receives null rather than the error. The error
                    // itself goes to monitoring and then to the shared NetErrorHandler.
                    followCallBack2.onFollowFailure(null);
                }
                CircleMonitor.monitorFollowCircle(followType, error.status, error.message, 0);
                NetErrorHandler.INSTANCE.handleError(error);
            }
        });
        // The guard security click event is reported on each call that gets past the proxy guard.
        // It is independent of which callback above eventually runs.
        BcyGuardSecurity.reportEvent("click_follow");
    }

    /**
     * Runs {@link #doFollowCircle} through the login checkpoint aspect.
     */
    @Checkpoint(action = "follow_hashtag", async = true, force = true, value = "login")
    public static void followCircle(ITrackHandler trackHandler, String id, String name, String circleType, String followType, ICircleService.CircleFollowCallback callback) {
        // Packs the six arguments into an AspectJ join point and wraps them, together with that
        // join point, in a CircleFetchAspect closure. That closure and this method's Checkpoint
        // annotation are then handed to CheckpointAspect, which applies the login checkpoint
        // configured by the annotation.
        try {
            if (PatchProxy.proxy(new Object[]{trackHandler, id, name, circleType, followType, callback}, null, changeQuickRedirect, true, 3553).isSupported) {
                return;
            }
            // There is no target or this object because followCircle is static, so both are null.
            // The arguments array matches the parameter order recorded in initPointcuts.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, null, null, new Object[]{trackHandler, id, name, circleType, followType, callback});
            CheckpointAspect aspect = CheckpointAspect.getInstance();
            // The closure array holds the six arguments plus the join point, which is the same
            // parameter list as doFollowCircle.
            Object[] closureArgs = {trackHandler, id, name, circleType, followType, callback, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new CircleFetchAspect(closureArgs).linkClosureAndJoinPoint(65536);
            // The annotation is looked up by reflection only the first time and cached in
            // ajc$anno$0. Later calls reuse the cached value and skip getDeclaredMethod.
            Annotation annotation = ajc$anno$0;
            if (annotation == null) {
                annotation = CircleFetcher.class.getDeclaredMethod("followCircle", ITrackHandler.class, String.class, String.class, String.class, String.class, ICircleService.CircleFollowCallback.class).getAnnotation(Checkpoint.class);
                ajc$anno$0 = annotation;
            }
            aspect.onCheckpointMethod(proceedingJoinPoint, (Checkpoint) annotation);
        } catch (Throwable throwable) {
            // Any throwable, including checked ones such as the reflection exception, is thrown
            // as-is through rethrow. The throw keyword here only satisfies the compiler, because
            // rethrow never returns.
            throw rethrow(throwable);
        }
    }

    /**
     * Logs a follow_hashtag analytics event. It needs the circle's related wid, so it first
     * requests the circle status and logs from whichever callback fires.
     */
    private static void logFollowHashtag(final String id, final String name, final String circleType, final ITrackHandler trackHandler) {
        if (PatchProxy.proxy(new Object[]{id, name, circleType, trackHandler}, null, changeQuickRedirect, true, 3554).isSupported) {
            return;
        }
        SimpleParamsRequest request = SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken());
        // name and id are each optional here, unlike fetchCircleStatus, which always sends name.
        if (!TextUtils2.isNullOrEmpty(name)) {
            request.addParams("name", name);
        }
        if (!TextUtils2.isNullOrEmpty(id)) {
            request.addParams("id", id);
        }
        BCYCaller.call(BCYCaller.createService(CircleApi.class).getCircleStatus(request), new BCYDataCallback<CircleStatus>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDataResult(CircleStatus circleStatus) {
                handleStatus(circleStatus);
            }

            public void handleStatus(CircleStatus circleStatus) {
                if (PatchProxy.proxy(new Object[]{circleStatus}, this, changeQuickRedirect, false, 3516).isSupported) {
                    return;
                }
                // A successful lookup fills wid from the returned status. All other fields come
                // from the values captured when the follow succeeded.
                EventLogger.log(trackHandler, Event.create("follow_hashtag").addParams("hashtag_id", id).addParams("wid", circleStatus.getRelativeWid()).addParams("hashtag_name", name).addParams("hashtag_type", circleType));
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 3515).isSupported) {
                    return;
                }
                // When the status lookup fails, the same event is still logged with wid "-1", so a
                // follow is logged whether or not the lookup succeeds.
                EventLogger.log(trackHandler, Event.create("follow_hashtag").addParams("hashtag_id", id).addParams("wid", "-1").addParams("hashtag_name", name).addParams("hashtag_type", circleType));
            }
        });
    }

    /**
     * Loads one page of a circle's blocked users. The request is issued inside TracedTask.runNow,
     * with the final parameters captured by the task.
     */
    public static void loadBlockedUsers(final Long circleId, final int page, final BCYDataCallback<List<BlockRecord>> callback) {
        if (PatchProxy.proxy(new Object[]{circleId, new Integer(page), callback}, null, changeQuickRedirect, true, 3537).isSupported) {
            return;
        }
        TracedTask.runNow(new TracedTask.Task() {
            @Override
            public void run() {
                // The private request method takes a raw BCYDataCallback, so the typed callback
                // passes through without any adaptation.
                CircleFetcher.requestBlockedUsers(circleId, page, callback);
            }
        });
    }

    /**
     * Sends the session key, the circle id as "id" and the page as "p" to the blocked-user list
     * endpoint.
     */
    private static void requestBlockedUsers(Long circleId, int page, BCYDataCallback callback) {
        if (PatchProxy.proxy(new Object[]{circleId, new Integer(page), callback}, null, changeQuickRedirect, true, 3545).isSupported) {
            return;
        }
        BCYCaller.call(BCYCaller.createService(CircleApi.class).getBlockedUserList(SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken()).addParams("id", circleId).addParams("p", Integer.valueOf(page))), callback);
    }

    /**
     * Blocks user uid in circle circleId. Like the other block and unblock helpers, it runs the
     * request through TracedTask.runNow.
     */
    public static void blockUser2(final Long circleId, final Long uid, final BCYDataCallback callback) {
        if (PatchProxy.proxy(new Object[]{circleId, uid, callback}, null, changeQuickRedirect, true, 3568).isSupported) {
            return;
        }
        TracedTask.runNow(new TracedTask.Task() {
            @Override
            public void run() {
                CircleFetcher.requestBlockUser(circleId, uid, callback);
            }
        });
    }

    /**
     * The request carries the session key, circle id and user id, and the result goes straight to
     * the caller's callback.
     */
    private static void requestBlockUser(Long circleId, Long uid, BCYDataCallback callback) {
        if (PatchProxy.proxy(new Object[]{circleId, uid, callback}, null, changeQuickRedirect, true, 3543).isSupported) {
            return;
        }
        BCYCaller.call(BCYCaller.createService(CircleApi.class).blockUser(SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken()).addParams("id", circleId).addParams("uid", uid)), callback);
    }

    /**
     * Mirror of blockUser2 that calls the unblock endpoint with the same circle id and uid
     * parameters.
     */
    public static void unblockUser2(final Long circleId, final Long uid, final BCYDataCallback callback) {
        if (PatchProxy.proxy(new Object[]{circleId, uid, callback}, null, changeQuickRedirect, true, 3569).isSupported) {
            return;
        }
        TracedTask.runNow(new TracedTask.Task() {
            @Override
            public void run() {
                CircleFetcher.requestUnblockUser(circleId, uid, callback);
            }
        });
    }

    /**
     * The parameter set is identical to requestBlockUser. Only the endpoint differs.
     */
    private static void requestUnblockUser(Long circleId, Long uid, BCYDataCallback callback) {
        if (PatchProxy.proxy(new Object[]{circleId, uid, callback}, null, changeQuickRedirect, true, 3539).isSupported) {
            return;
        }
        BCYCaller.call(BCYCaller.createService(CircleApi.class).unblockUser(SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken()).addParams("id", circleId).addParams("uid", uid)), callback);
    }

    /**
     * Blocks a single item in a circle. blockType is forwarded as "btype" and tells the server
     * which kind of item is meant.
     */
    public static void blockItem2(final Long circleId, final Long itemId, final int blockType, final BCYDataCallback callback) {
        if (PatchProxy.proxy(new Object[]{circleId, itemId, new Integer(blockType), callback}, null, changeQuickRedirect, true, 3559).isSupported) {
            return;
        }
        TracedTask.runNow(new TracedTask.Task() {
            @Override
            public void run() {
                CircleFetcher.requestBlockItem(circleId, itemId, blockType, callback);
            }
        });
    }

    /**
     * The int blockType is boxed with Integer.valueOf before it is added. The circle and item ids
     * are already boxed Longs.
     */
    private static void requestBlockItem(Long circleId, Long itemId, int blockType, BCYDataCallback callback) {
        if (PatchProxy.proxy(new Object[]{circleId, itemId, new Integer(blockType), callback}, null, changeQuickRedirect, true, 3572).isSupported) {
            return;
        }
        BCYCaller.call(BCYCaller.createService(CircleApi.class).blockItem(SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken()).addParams("id", circleId).addParams("item_id", itemId).addParams("btype", Integer.valueOf(blockType))), callback);
    }

    /**
     * Reverses blockItem2 for the same circle, item and block type, again via TracedTask.runNow.
     */
    public static void unblockItem2(final Long circleId, final Long itemId, final int blockType, final BCYDataCallback callback) {
        if (PatchProxy.proxy(new Object[]{circleId, itemId, new Integer(blockType), callback}, null, changeQuickRedirect, true, 3549).isSupported) {
            return;
        }
        TracedTask.runNow(new TracedTask.Task() {
            @Override
            public void run() {
                CircleFetcher.requestUnblockItem(circleId, itemId, blockType, callback);
            }
        });
    }

    /**
     * Same parameters as requestBlockItem, sent to the unblock-item endpoint.
     */
    private static void requestUnblockItem(Long circleId, Long itemId, int blockType, BCYDataCallback callback) {
        if (PatchProxy.proxy(new Object[]{circleId, itemId, new Integer(blockType), callback}, null, changeQuickRedirect, true, 3563).isSupported) {
            return;
        }
        BCYCaller.call(BCYCaller.createService(CircleApi.class).unblockItem(SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken()).addParams("id", circleId).addParams("item_id", itemId).addParams("btype", Integer.valueOf(blockType))), callback);
    }

    /**
     * Loads one page of blocked items of one block type. The callback receives a list of Feed
     * entries.
     */
    public static void loadBlockedItems(final Long circleId, final int blockType, final int page, final BCYDataCallback<List<Feed>> callback) {
        if (PatchProxy.proxy(new Object[]{circleId, new Integer(blockType), new Integer(page), callback}, null, changeQuickRedirect, true, 3550).isSupported) {
            return;
        }
        TracedTask.runNow(new TracedTask.Task() {
            @Override
            public void run() {
                CircleFetcher.requestBlockedItems(circleId, blockType, page, callback);
            }
        });
    }

    /**
     * The request parameters are session key, circle id, btype and page number.
     */
    private static void requestBlockedItems(Long circleId, int blockType, int page, BCYDataCallback callback) {
        if (PatchProxy.proxy(new Object[]{circleId, new Integer(blockType), new Integer(page), callback}, null, changeQuickRedirect, true, 3566).isSupported) {
            return;
        }
        BCYCaller.call(BCYCaller.createService(CircleApi.class).getBlockedItemList(SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken()).addParams("id", circleId).addParams("btype", Integer.valueOf(blockType)).addParams("p", Integer.valueOf(page))), callback);
    }

    /**
     * Loads one page of the works that user uid follows. The result is typed as a list of
     * CircleStatus.
     */
    public static void loadFollowWorks(final Long uid, final int page, final BCYDataCallback<List<CircleStatus>> callback) {
        if (PatchProxy.proxy(new Object[]{uid, new Integer(page), callback}, null, changeQuickRedirect, true, 3538).isSupported) {
            return;
        }
        TracedTask.runNow(new TracedTask.Task() {
            @Override
            public void run() {
                CircleFetcher.requestFollowWorks(uid, page, callback);
            }
        });
    }

    /**
     * Keyed by "uid" rather than "id", because the list belongs to a user, not to a circle.
     */
    private static void requestFollowWorks(Long uid, int page, BCYDataCallback callback) {
        if (PatchProxy.proxy(new Object[]{uid, new Integer(page), callback}, null, changeQuickRedirect, true, 3541).isSupported) {
            return;
        }
        BCYCaller.call(BCYCaller.createService(CircleApi.class).getFollowWorks(SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken()).addParams("uid", uid).addParams("p", Integer.valueOf(page))), callback);
    }

    /**
     * Loads one page of the tags that user uid follows, with the same parameter shape as
     * loadFollowWorks.
     */
    public static void loadFollowTags(final Long uid, final int page, final BCYDataCallback<List<CircleStatus>> callback) {
        if (PatchProxy.proxy(new Object[]{uid, new Integer(page), callback}, null, changeQuickRedirect, true, 3558).isSupported) {
            return;
        }
        TracedTask.runNow(new TracedTask.Task() {
            @Override
            public void run() {
                CircleFetcher.requestFollowTags(uid, page, callback);
            }
        });
    }

    /**
     * Only the endpoint differs from requestFollowWorks.
     */
    private static void requestFollowTags(Long uid, int page, BCYDataCallback callback) {
        if (PatchProxy.proxy(new Object[]{uid, new Integer(page), callback}, null, changeQuickRedirect, true, 3536).isSupported) {
            return;
        }
        BCYCaller.call(BCYCaller.createService(CircleApi.class).getFollowTags(SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken()).addParams("uid", uid).addParams("p", Integer.valueOf(page))), callback);
    }

    /**
     * Loads the current user's followed-circle data for one page. No user id is passed, so the
     * session key alone identifies the user.
     */
    public static void loadCircleFollow(final int page, final BCYDataCallback<FollowCircleData> callback) {
        if (PatchProxy.proxy(new Object[]{new Integer(page), callback}, null, changeQuickRedirect, true, 3542).isSupported) {
            return;
        }
        TracedTask.runNow(new TracedTask.Task() {
            @Override
            public void run() {
                CircleFetcher.requestCircleFollow(page, callback);
            }
        });
    }

    /**
     * The request contains the session key and page only.
     */
    private static void requestCircleFollow(int page, BCYDataCallback callback) {
        if (PatchProxy.proxy(new Object[]{new Integer(page), callback}, null, changeQuickRedirect, true, 3562).isSupported) {
            return;
        }
        BCYCaller.call(BCYCaller.createService(CircleApi.class).getCircleFollow(SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken()).addParams("p", Integer.valueOf(page))), callback);
    }

    /**
     * Loads the privacy setting that controls whether uid's followed-circle count is visible,
     * through TracedTask.runNow.
     */
    public static void loadPrivacySetting(final Long uid, final BCYDataCallback<PrivacySetting> callback) {
        if (PatchProxy.proxy(new Object[]{uid, callback}, null, changeQuickRedirect, true, 3531).isSupported) {
            return;
        }
        TracedTask.runNow(new TracedTask.Task() {
            @Override
            public void run() {
                CircleFetcher.requestPrivacySetting(uid, callback);
            }
        });
    }

    /**
     * Obtains the API through BCYCaller.getService rather than createService. The single setting
     * key requested is fixed to following_circle_count.
     */
    private static void requestPrivacySetting(Long uid, BCYDataCallback callback) {
        if (PatchProxy.proxy(new Object[]{uid, callback}, null, changeQuickRedirect, true, 3532).isSupported) {
            return;
        }
        BCYCaller.call(BCYCaller.getService(CircleApi.class).getCirclePrivacySetting(SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken()).addParams("uid", uid).addParams("key", "following_circle_count")), callback);
    }

    /**
     * Requests favourite-circle recommendations, sending along every locally stored since-marker
     * so the server can compare them. The result or error goes to favorCircleCallback, and each
     * outcome is monitored.
     */
    public static void loadFavorCircle(ICircleService.FavorCircleCallback favorCircleCallback) {
        if (PatchProxy.proxy(new Object[]{favorCircleCallback}, null, changeQuickRedirect, true, 3573).isSupported) {
            return;
        }
        GridBannerRequest gridBannerRequest = new GridBannerRequest();
        gridBannerRequest.session_key = SessionManager.getInstance().getUserSession().getToken();
        // Each key in the hash_tag_since store holds a JSON CircleSince that is parsed and
        // appended to circle_list. Any exception ends the loop early but is swallowed, so the
        // request is still sent with the markers added before the failure.
        try {
            String[] allKeys = KV.withID("hash_tag_since").allKeys();
            // An empty or null key list leaves circle_list as created by GridBannerRequest, and
            // the request goes out with no markers.
            if (allKeys != null && allKeys.length > 0) {
                for (int i = 0; i < allKeys.length; i++) {
                    CircleSince circleSince = new Gson().fromJson(KV.withID("hash_tag_since").getString(allKeys[i]), CircleSince.class);
                    gridBannerRequest.circle_list.add(circleSince);
                }
            }
        } catch (Exception ignored) {
        }
        BCYCaller.call(BCYCaller.createService(CircleApi.class).getFavorCircle(gridBannerRequest), new BCYDataCallback<TopRecommendData>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDataResult(TopRecommendData topRecommendData) {
                handleFavorData(topRecommendData);
            }

            public void handleFavorData(TopRecommendData topRecommendData) {
                // A null callback skips both delivery and monitoring for this response.
                if (PatchProxy.proxy(new Object[]{topRecommendData}, this, changeQuickRedirect, false, 3517).isSupported || favorCircleCallback == null) {
                    return;
                }
                // A null body is treated as an error with a null message, yet monitoring still
                // records status 1 as it does for a success.
                if (topRecommendData == null) {
                    favorCircleCallback.onError((String) null);
                } else {
                    favorCircleCallback.onSuccess(topRecommendData);
                }
                CircleMonitor.monitorFavorCircleResult(1);
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 3518).isSupported || favorCircleCallback == null) {
                    return;
                }
                // Data errors pass their message along. Other errors pass null, and the error's
                // status is recorded either way.
                if (error instanceof BCYDataError) {
                    favorCircleCallback.onError(error.message);
                } else {
                    favorCircleCallback.onError((String) null);
                }
                CircleMonitor.monitorFavorCircleResult(error.status);
            }
        });
    }

    /**
     * Posts an announcement with title and content to the circle. The long circle id is boxed for
     * the request, and the raw callback receives the server result directly.
     */
    public static void postAnnounce2(long circleId, String title, String content, BCYDataCallback callback) {
        if (PatchProxy.proxy(new Object[]{new Long(circleId), title, content, callback}, null, changeQuickRedirect, true, 3534).isSupported) {
            return;
        }
        BCYCaller.call(BCYCaller.createService(CircleApi.class).postAnnounce(SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken()).addParams("id", Long.valueOf(circleId)).addParams("title", title).addParams("content", content)), callback);
    }

    /**
     * Deletes announcement announceId from circle circleId. Both long ids are boxed before they
     * are added as parameters.
     */
    public static void deleteAnnounce2(long circleId, long announceId, BCYDataCallback callback) {
        if (PatchProxy.proxy(new Object[]{new Long(circleId), new Long(announceId), callback}, null, changeQuickRedirect, true, 3548).isSupported) {
            return;
        }
        BCYCaller.call(BCYCaller.createService(CircleApi.class).deleteAnnounce(SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken()).addParams("id", Long.valueOf(circleId)).addParams("announce_id", Long.valueOf(announceId))), callback);
    }

    /**
     * Loads the available rank types with an empty parameter request, so no session key is sent.
     * The result is adapted into rankTypeCallback.
     */
    public static void loadCircleRankTypes(final RankTypeLoader.RankTypeCallback rankTypeCallback) {
        if (PatchProxy.proxy(new Object[]{rankTypeCallback}, null, changeQuickRedirect, true, 3564).isSupported) {
            return;
        }
        BCYCaller.call(BCYCaller.createService(CircleApi.class).getCircleRankTypes(EmptyParamsRequest.create()), new BCYDataCallback<CircleRankType>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDataResult(CircleRankType circleRankType) {
                handleRankType(circleRankType);
            }

            public void handleRankType(CircleRankType circleRankType) {
                if (PatchProxy.proxy(new Object[]{circleRankType}, this, changeQuickRedirect, false, 3519).isSupported) {
                    return;
                }
                // A null result is reported as an error with an empty message. This check comes
                // before the null-callback check below.
                if (circleRankType == null) {
                    rankTypeCallback.onRankTypesError("");
                    return;
                }
                RankTypeLoader.RankTypeCallback rankTypeCallback2 = rankTypeCallback;
                if (rankTypeCallback2 != null) {
                    rankTypeCallback2.onRankTypesLoaded(circleRankType);
                }
            }

            @Override
            public void onDataError(BCYNetError error) {
                // A null callback ignores errors entirely. Data errors pass their message and any
                // other error passes an empty string.
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 3520).isSupported || rankTypeCallback == null) {
                    return;
                }
                if (error instanceof BCYDataError) {
                    rankTypeCallback.onRankTypesError(error.message);
                } else {
                    rankTypeCallback.onRankTypesError("");
                }
            }
        });
    }

    /**
     * Loads a ranked list of circles for the given type. page and limit are optional and are sent
     * only when they are in range.
     */
    public static void loadTopListCircles(int page, int limit, String type, RankDataLoader.RankDataCallback rankDataCallback) {
        if (PatchProxy.proxy(new Object[]{new Integer(page), new Integer(limit), type, rankDataCallback}, null, changeQuickRedirect, true, 3565).isSupported) {
            return;
        }
        SimpleParamsRequest request = SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken()).addParams("type", type);
        // Page 0 is valid and is sent, but any negative page is omitted. For example, page -1 from
        // the two-argument overload leaves "p" out entirely.
        if (page >= 0) {
            request.addParams("p", Integer.valueOf(page));
        }
        // Only a positive limit is sent. A zero or negative limit lets the server choose the size.
        if (limit > 0) {
            request.addParams("limit", Integer.valueOf(limit));
        }
        BCYCaller.call(BCYCaller.createService(CircleApi.class).getTopListCircles(request), new BCYDataCallback<List<CircleStatus>>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDataResult(List<CircleStatus> list) {
                handleTopList(list);
            }

            public void handleTopList(List<CircleStatus> list) {
                if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 3521).isSupported) {
                    return;
                }
                // A null list is turned into an error with an empty message. An empty list is
                // delivered as a success.
                if (list == null) {
                    rankDataCallback.onRankError("");
                    return;
                }
                RankDataLoader.RankDataCallback rankDataCallback2 = rankDataCallback;
                if (rankDataCallback2 != null) {
                    rankDataCallback2.onRankLoaded(list);
                }
            }

            @Override
            public void onDataError(BCYNetError error) {
                // Same error mapping as loadCircleRankTypes: the message for data errors,
                // otherwise an empty string.
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 3522).isSupported || rankDataCallback == null) {
                    return;
                }
                if (error instanceof BCYDataError) {
                    rankDataCallback.onRankError(error.message);
                } else {
                    rankDataCallback.onRankError("");
                }
            }
        });
    }

    /**
     * Passing -1 for both page and limit makes the main overload omit both parameters, so the
     * server defaults apply.
     */
    public static void loadTopListCircles(String type, RankDataLoader.RankDataCallback rankDataCallback) {
        if (PatchProxy.proxy(new Object[]{type, rankDataCallback}, null, changeQuickRedirect, true, 3571).isSupported) {
            return;
        }
        loadTopListCircles(-1, -1, type, rankDataCallback);
    }

    /**
     * Loads a timeline page for one custom tab of a circle. Each returned feed is stamped with the
     * response's request ID, and tab load success, load time and failures are monitored under the
     * tab name.
     */
    public static void loadCustomCircle(final String pageName, String circleIdText, String circleName, CircleStatus.TabInfo tabInfo, String since, final CircleFeedContract.FeedCallback feedCallback) {
        long circleId;
        if (PatchProxy.proxy(new Object[]{pageName, circleIdText, circleName, tabInfo, since, feedCallback}, null, changeQuickRedirect, true, 3570).isSupported) {
            return;
        }
        // A circle id that fails to parse, null included, becomes 0 and is still sent. The circle
        // name then carries the identification.
        try {
            circleId = Long.parseLong(circleIdText);
        } catch (Exception ignored) {
            circleId = 0;
        }
        // Without tab info nothing is requested and the callback is never called. The id parsing
        // above has already run by then.
        if (tabInfo == null) {
            return;
        }
        // Fixed timeline grid type and a page size of 20. The tab's type, id and circle id come
        // from tabInfo, and since is forwarded exactly as given.
        SimpleParamsRequest request = SimpleParamsRequest.create().addParams("grid_type", "timeline").addParams("session_key", SessionManager.getInstance().getUserSession().getToken()).addParams("circle_name", circleName).addParams("id", Long.valueOf(circleId)).addParams("limit", 20).addParams("tab_type", tabInfo.getType()).addParams("tab_id", Long.valueOf(tabInfo.getTabId())).addParams("tab_circle_id", tabInfo.getTabCircleId()).addParams("since", since);
        Call<BaseDataResponse<CircleCustomBean>> customCircle = BCYCaller.createService(CircleApi.class).getCustomCircle(request);
        // Start time captured just before the call is made. The success path subtracts it to
        // report how long the tab took to load, in milliseconds.
        final long currentTimeMillis = System.currentTimeMillis();
        final CircleStatus.TabInfo tabInfo2 = tabInfo;
        BCYCaller.call(customCircle, new BCYDataCallback<CircleCustomBean>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDataResult(CircleCustomBean circleCustomBean) {
                handleBean(circleCustomBean);
            }

            public void handleBean(CircleCustomBean circleCustomBean) {
                if (PatchProxy.proxy(new Object[]{circleCustomBean}, this, changeQuickRedirect, false, 3523).isSupported) {
                    return;
                }
                CircleFeedContract.FeedCallback feedCallback2 = feedCallback;
                if (feedCallback2 != null) {
                    // A null body is reported as a failure with an empty message and produces no
                    // monitoring.
                    if (circleCustomBean == null) {
                        feedCallback2.onFailure("");
                    } else {
                        // Every feed gets the response-level request ID so later actions on a feed
                        // can refer back to the request that produced it. A null or empty data
                        // list skips this.
                        if (!CollectionUtils.nullOrEmpty(circleCustomBean.getData())) {
                            for (Feed feed : circleCustomBean.getData()) {
                                feed.setRequestID(circleCustomBean.getRequestID());
                            }
                        }
                        feedCallback.onSuccess(circleCustomBean);
                        // Tab success and load time are recorded only when a callback exists,
                        // because they are nested inside the callback null check.
                        CircleMonitor.monitorTabLoad(1, tabInfo2.getName());
                        CircleMonitor.monitorTabLoadTime(tabInfo2.getName(), System.currentTimeMillis() - currentTimeMillis);
                    }
                }
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 3524).isSupported) {
                    return;
                }
                // The base callback's error handling runs first, before the toast and the callback
                // notification.
                super.onDataError(error);
                if (error instanceof BCYDataError) {
                    String message = error.message;
                    // Data errors show their message as a toast even when there is no feed
                    // callback to notify.
                    MyToast.show(App.context(), message);
                    CircleFeedContract.FeedCallback feedCallback2 = feedCallback;
                    if (feedCallback2 != null) {
                        feedCallback2.onFailure(message);
                    }
                } else {
                    CircleFeedContract.FeedCallback feedCallback3 = feedCallback;
                    if (feedCallback3 != null) {
                        feedCallback3.onFailure("");
                    }
                }
                // Error monitoring goes to two places: the feed service's show metric under
                // pageName and the tab-load metric under the tab name.
                if (error != null) {
                    CMC.getService(IFeedService.class).monitorFeedShow(pageName, error.status, error.toString());
                    CircleMonitor.monitorTabLoad(error.status, tabInfo2.getName());
                }
            }
        });
    }

    /**
     * Loads one page of group works for a circle identified by id, name and type. No session key
     * is sent, and sort and limit are included only when they are set.
     */
    public static void loadCircleGroup(String id, String name, String type, String sort, int page, int limit, ICircleService.CircleGroupCallback circleGroupCallback) {
        if (PatchProxy.proxy(new Object[]{id, name, type, sort, new Integer(page), new Integer(limit), circleGroupCallback}, null, changeQuickRedirect, true, 3567).isSupported) {
            return;
        }
        SimpleParamsRequest request = SimpleParamsRequest.create().addParams("id", id).addParams("name", name).addParams("type", type).addParams("p", Integer.valueOf(page));
        // An empty or null sort is omitted, leaving the server's default ordering.
        if (!TextUtils.isEmpty(sort)) {
            request.addParams("sort", sort);
        }
        // As in loadTopListCircles, a non-positive limit is left out.
        if (limit > 0) {
            request.addParams("limit", Integer.valueOf(limit));
        }
        BCYCaller.call(BCYCaller.createService(CircleApi.class).getCircleGroup(request), new BCYDataCallback<List<GroupWork>>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDataResult(List<GroupWork> list) {
                handleGroups(list);
            }

            public void handleGroups(List<GroupWork> list) {
                if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 3501).isSupported) {
                    return;
                }
                ICircleService.CircleGroupCallback circleGroupCallback2 = circleGroupCallback;
                if (circleGroupCallback2 != null) {
                    circleGroupCallback2.onSuccess(list);
                }
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 3502).isSupported) {
                    return;
                }
                // The base error handling runs even when the callback is null. Only the forwarding
                // below depends on the callback.
                super.onDataError(error);
                if (circleGroupCallback == null) {
                    return;
                }
                if (error instanceof BCYDataError) {
                    circleGroupCallback.onError(error.message);
                } else {
                    circleGroupCallback.onError("");
                }
            }
        });
    }

    /**
     * Cancels the current user's admin application for circle id and reports completion or failure
     * to the review view.
     */
    public static void cancelApplyAdmin2(String id, final ReviewContract.ReviewViewCallback reviewViewCallback) {
        if (PatchProxy.proxy(new Object[]{id, reviewViewCallback}, null, changeQuickRedirect, true, 3528).isSupported) {
            return;
        }
        BCYCaller.call(BCYCaller.createService(CircleApi.class).cancelApplyAdmin(SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken()).addParams("id", id)), new BCYDataCallback<Void>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDataResult(Void result) {
                handleComplete(result);
            }

            public void handleComplete(Void result) {
                // The Void result carries no data. Success is signalled only through onComplete.
                if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 3503).isSupported) {
                    return;
                }
                ReviewContract.ReviewViewCallback reviewViewCallback2 = reviewViewCallback;
                if (reviewViewCallback2 != null) {
                    reviewViewCallback2.onComplete();
                }
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 3504).isSupported) {
                    return;
                }
                ReviewContract.ReviewViewCallback reviewViewCallback2 = reviewViewCallback;
                if (reviewViewCallback2 == null) {
                    return;
                }
                // Data errors show a toast and pass their message to onFailed. Any other error
                // calls onFailed with an empty string and no toast.
                if (error instanceof BCYDataError) {
                    String message = error.message;
                    MyToast.show(App.context(), message);
                    reviewViewCallback.onFailed(message);
                    return;
                }
                reviewViewCallback2.onFailed("");
            }
        });
    }

    /**
     * Loads the filter list for a circle. It passes the caller's callback straight through after
     * choosing how the circle is identified.
     */
    public static void loadCircleFilterList(String circleId, String circleName, String circleType, BCYDataCallback<List<CircleItem>> callback) {
        if (PatchProxy.proxy(new Object[]{circleId, circleName, circleType, callback}, null, changeQuickRedirect, true, 3557).isSupported) {
            return;
        }
        SimpleParamsRequest request = SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken());
        // circle_type is optional and is added only when it is non-empty.
        if (!TextUtils.isEmpty(circleType)) {
            request.addParams("circle_type", circleType);
        }
        // A non-empty circle id takes precedence. circle_name is sent only when the id is empty or
        // null, and the two are never sent together.
        if (!TextUtils.isEmpty(circleId)) {
            request.addParams("circle_id", circleId);
        } else {
            request.addParams("circle_name", circleName);
        }
        BCYCaller.call(BCYCaller.createService(CircleApi.class).getCircleFilterList(request), callback);
    }

    /**
     * Selects between two banner endpoints with the same parameters: true uses the normal banner
     * endpoint, false the hot banner endpoint.
     */
    public static void loadBanners(boolean normalBanner, BCYDataCallback<List<DiscoverBanner>> callback) {
        // The boolean is boxed as a Byte of 1 or 0 for the proxy's argument array.
        if (PatchProxy.proxy(new Object[]{new Byte(normalBanner ? (byte) 1 : (byte) 0), callback}, null, changeQuickRedirect, true, 3540).isSupported) {
            return;
        }
        if (normalBanner) {
            BCYCaller.call(BCYCaller.createService(CircleApi.class).getBanner(SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken())), callback);
        } else {
            BCYCaller.call(BCYCaller.createService(CircleApi.class).getHotBanner(SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken())), callback);
        }
    }

    /**
     * Runs the hot banner and selected-items requests side by side with one shared request object
     * and BannerState. The listener is called only after both have finished, successfully or not.
     */
    public static void loadDiscoverBanners(BannerListener bannerListener) {
        if (PatchProxy.proxy(new Object[]{bannerListener}, null, changeQuickRedirect, true, 3560).isSupported) {
            return;
        }
        final BannerState bannerState = new BannerState(bannerListener);
        SimpleParamsRequest request = SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken());
        // getService is used for both requests, the same accessor as the privacy-setting request.
        BCYCaller.call(BCYCaller.getService(CircleApi.class).getHotBanner(request), new BCYDataCallback<List<DiscoverBanner>>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDataResult(List<DiscoverBanner> list) {
                handleBanners(list);
            }

            public void handleBanners(List<DiscoverBanner> list) {
                if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 3505).isSupported) {
                    return;
                }
                // A successful hot banner response stores the list before the flag is set, so
                // dispatchIfReady sees the data once it sees the flag.
                bannerState.banners = list;
                bannerState.bannersLoaded = true;
                bannerState.dispatchIfReady();
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 3506).isSupported) {
                    return;
                }
                // Base error handling runs, then the failure is marked as finished with banners
                // left null. The selected-items response alone then decides the outcome.
                super.onDataError(error);
                bannerState.bannersLoaded = true;
                bannerState.dispatchIfReady();
            }
        });
        BCYCaller.call(BCYCaller.getService(CircleApi.class).getSelectedItems(request), new BCYDataCallback<JuniorBanner>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDataResult(JuniorBanner juniorBanner) {
                handleJuniorBanner(juniorBanner);
            }

            public void handleJuniorBanner(JuniorBanner juniorBanner) {
                if (PatchProxy.proxy(new Object[]{juniorBanner}, this, changeQuickRedirect, false, 3507).isSupported) {
                    return;
                }
                // The selected-items response is stored as-is. dispatchIfReady checks its body and
                // banner list for null and emptiness.
                bannerState.juniorBanner = juniorBanner;
                bannerState.juniorLoaded = true;
                bannerState.dispatchIfReady();
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 3508).isSupported) {
                    return;
                }
                // A failed selected-items request leaves juniorBanner null, so the outcome falls
                // back to the hot banners or to empty.
                super.onDataError(error);
                bannerState.juniorLoaded = true;
                bannerState.dispatchIfReady();
            }
        });
    }

    /**
     * Sends only the session key to the hotspot endpoint and passes the caller's callback straight
     * through.
     */
    public static void loadHotspot(BCYDataCallback<BannerDetail> callback) {
        if (PatchProxy.proxy(new Object[]{callback}, null, changeQuickRedirect, true, 3544).isSupported) {
            return;
        }
        BCYCaller.call(BCYCaller.createService(CircleApi.class).getHotspot(SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken())), callback);
    }

    /**
     * Rethrows any throwable unchecked.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown unchanged,
        // checked or not. The RuntimeException return type lets callers write "throw rethrow(...)"
        // although the method never returns normally.
        throw (T) thrown;
    }

    /**
     * Cached Checkpoint annotation of followCircle. It is filled on the first call and reused
     * afterwards.
     */
    private static Annotation ajc$anno$0;
    /**
     * Static join point part for followCircle's execution, created by initPointcuts in the static
     * initializer.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
}
