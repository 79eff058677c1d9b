/*
 * Follows or unfollows a user and removes a follower through BCYUserApi. doFollow routes through
 * CheckpointAspect with a closure over its arguments, and sendFollowRequest sends the session
 * token, uid and type. handleFollowResult treats status 1 as success: it passes the raw body to
 * FollowSuccess, posts EventBus follow or unfollow events and logs follow_user, and otherwise it
 * shows a failure toast. removeFollower calls removeFans and passes the returned data to
 * FollowSuccess.
 */
package com.calvito.bcywebview.biz.main.mainpage.feed.helper;

import android.content.Context;
import android.text.TextUtils;

import com.calvito.bcywebview.api.BCYUserApi;
import com.calvito.bcywebview.utils.string.StringUtils2;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.design.toast.MyToast;
import com.garnomex.commonbiz.service.user.request.FollowRequest;
import com.garnomex.commonbiz.service.user.request.UnfollowRequest;
import com.garnomex.commonbiz.service.user.service.FollowResType;
import com.garnomex.commonbiz.service.user.service.UnfollowResType;
import com.garnomex.lib.base.pass.Checkpoint;
import com.garnomex.lib.base.pass.aspect.CheckpointAspect;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.BCYResult;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.garnomex.lib.net.response.BaseDataResponse;
import com.garnomex.lib.net.util.StreamUtils;
import com.bytedance.common.utility.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

public class FeedLikeHelper {
    public static ChangeQuickRedirect patchRedirect;

    /**
     * The type is compared in handleFollowResult against "dofollow" and "unfollow". The body only
     * builds a join point and closure, and CheckpointAspect decides whether they proceed.
     */
    @Checkpoint(value = "login", force = true, action = "follow_user")
    public static void doFollow(Context context, String type, String uid, final FollowSuccess followSuccess, ITrackHandler followUserTrackHandler) {
        try {
            if (PatchProxy.isSupport(new Object[]{context, type, uid, followSuccess, followUserTrackHandler}, null, patchRedirect, true, 2113, new Class[]{Context.class, String.class, String.class, FollowSuccess.class, ITrackHandler.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{context, type, uid, followSuccess, followUserTrackHandler}, null, patchRedirect, true, 2113, new Class[]{Context.class, String.class, String.class, FollowSuccess.class, ITrackHandler.class}, Void.TYPE);
                return;
            }

            // this and target are null because the method is static.
            JoinPoint joinPoint = Factory.makeJP(methodFactory, null, null, new Object[]{context, type, uid, followSuccess, followUserTrackHandler});
            CheckpointAspect aspect = CheckpointAspect.getInstance();
            ProceedingJoinPoint proceedingJoinPoint = new FeedFollowClosure(new Object[]{context, type, uid, followSuccess, followUserTrackHandler, joinPoint}).linkClosureAndJoinPoint(65536);
            // The annotation is looked up once and cached
            Annotation annotation = followAnnotation;
            if (annotation == null) {
                // The parameter list must match doFollow's signature exactly. If it does not,
                // NoSuchMethodException escapes through sneakyThrow.
                annotation = FeedLikeHelper.class.getDeclaredMethod("doFollow", Context.class, String.class, String.class, FollowSuccess.class, ITrackHandler.class).getAnnotation(Checkpoint.class);
                followAnnotation = annotation;
            }
            aspect.onCheckpointMethod(proceedingJoinPoint, (Checkpoint) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The token is read when the request is sent, so it reflects the current session. The same
     * five values are given to FollowResultCallback for the reply.
     */
    static final void sendFollowRequest(Context context, String type, String uid, FollowSuccess followSuccess, ITrackHandler followUserTrackHandler, JoinPoint joinPoint) {
        SimpleParamsRequest params = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("uid", uid)
                .addParams("type", type);
        BCYCaller.call(BCYCaller.getService(BCYUserApi.class).followUser(params), new FollowResultCallback(followSuccess, type, uid, followUserTrackHandler, context));
    }

    static final void handleFollowResult(FollowSuccess followSuccess, String type, String uid, ITrackHandler followUserTrackHandler, Context context, BCYResult<BaseDataResponse<String>> result) {
        // All three checks must pass for success. For example, a transport success with status 0
        // falls into the failure branch below.
        if (null != result && result.isSuccess()
                && null != result.getResponse()
                && result.getResponse().getStatus() == 1) {

            try {
                if (followSuccess != null) {
                    // Hands the raw HTTP body text, not the parsed data, to the caller. A read
                    // failure is only printed in debug builds and does not stop the events below.
                    followSuccess.onSuccess(StreamUtils.readStreamAsString(result.getRawResponse().getBody().in()));
                }
            } catch (Exception e) {
                if (Logger.debug()) {
                    e.printStackTrace();
                }
            }
            if (StringUtils2.isEqual(type, "dofollow")) {
                String data = result.getResponse().getData();
                // Only data values "havefollow" and "eachfollow" post an event; any other value
                // posts nothing.
                if (TextUtils.equals(data, "havefollow")) {
                    // 关注成功
                    EventBus.getDefault().post(new FollowRequest(uid, FollowResType.FOLLOW_SUCC));
                } else if (TextUtils.equals(data, "eachfollow")) {
                    // 相互关注成功
                    EventBus.getDefault().post(new FollowRequest(uid, FollowResType.FOLLOW_EACH_OTHER));
                }
            } else if (StringUtils2.isEqual(type, "unfollow")) {
                EventBus.getDefault().post(new UnfollowRequest(uid, UnfollowResType.UNFOLLOW_SUCC));
            }
            // Logged only for follows and only when a track handler was given, with author_id set
            // to the uid.
            if ("dofollow".equalsIgnoreCase(type) && null != followUserTrackHandler) {
                EventLogger.log(followUserTrackHandler, Event.create()
                        .key("follow_user")
                        .addParams("author_id", uid));
            }
        } else {
            // For a follow, a null result is dropped silently. Otherwise the result goes through a
            // BCYDataCallback whose onDataError shows the server's error message.
            if (TextUtils.equals(type, "dofollow")) {
                if (null == result) {
                    return;
                }
                new BCYDataCallback<String>() {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void onDataResult(String data) {

                    }

                    @Override
                    public void onDataError(BCYNetError error) {
                        if (PatchProxy.isSupport(new Object[]{error}, this, patchRedirect, false, 2117, new Class[]{BCYNetError.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{error}, this, patchRedirect, false, 2117, new Class[]{BCYNetError.class}, Void.TYPE);
                            return;
                        }
                        super.onDataError(error);
                        MyToast.show(error.message);
                    }
                }.onResult(result);

            } else {
                // Any type other than "dofollow" reaches this toast on failure, including when
                // result is null; context must be non-null here.
                MyToast.show(context.getString(R.string.fail_to_unfollow_user));
            }
        }
    }


    /**
     * followSuccess must be non-null when the call succeeds, because it is invoked without a
     * check. Errors fall to BCYDataCallback's default handling.
     */
    public static void removeFollower(String uid, final FollowSuccess followSuccess) {
        if (PatchProxy.isSupport(new Object[]{uid, followSuccess}, null, patchRedirect, true, 2114, new Class[]{String.class, FollowSuccess.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{uid, followSuccess}, null, patchRedirect, true, 2114, new Class[]{String.class, FollowSuccess.class}, Void.TYPE);
            return;
        }
        SimpleParamsRequest params = SimpleParamsRequest.create()
                .addParams("uid", uid);

        // The session_key is added only when a token exists, so the request can go out with uid
        // alone.
        if (!TextUtils.isEmpty(SessionManager.getInstance().getUserSession().getToken())) {
            params.addParams("session_key", SessionManager.getInstance().getUserSession().getToken());
        }
        BCYCaller.call(BCYCaller.createService(BCYUserApi.class).removeFans(params), new BCYDataCallback<String>() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onDataResult(String data) {
                followSuccess(data);
            }

            public void followSuccess(String data) {
                if (PatchProxy.isSupport(new Object[]{data}, this, patchRedirect, false, 2118, new Class[]{String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{data}, this, patchRedirect, false, 2118, new Class[]{String.class}, Void.TYPE);
                    return;
                }
                followSuccess.onSuccess(data);
            }
        });
    }

    /**
     * Filled by the static initializer before doFollow can run.
     */
    private static JoinPoint.StaticPart methodFactory = null;

    private static Annotation followAnnotation;

    static {
        initJoinPoints();
    }

    // Builds the static join point describing doFollow for the checkpoint aspect
    private static void initJoinPoints() {
        if (PatchProxy.isSupport(new Object[0], null, patchRedirect, true, 2115, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, patchRedirect, true, 2115, new Class[0], Void.TYPE);
            return;
        }
        Factory factory = new Factory("FeedLikeHelper.java", FeedLikeHelper.class);
        // Records doFollow's name, its five parameter types and names, and its void return for the
        // join point made in doFollow.
        methodFactory = factory.makeSJP("method-execution", factory.makeMethodSig("9", "doFollow", "com.calvito.bcywebview.biz.main.mainpage.feed.helper.FeedLikeHelper", "android.content.Context:java.lang.String:java.lang.String:com.calvito.bcywebview.biz.main.mainpage.feed.helper.FeedLikeHelper$FollowSuccess:com.garnomex.lib.base.track.ITrackHandler", "context:type:uid:followSuccess:followUserTrackHandler", "", "void"), 39);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Receives the raw response body after doFollow, or the data string after removeFollower.
     */
    public interface FollowSuccess {
        void onSuccess(String data);
    }
}
