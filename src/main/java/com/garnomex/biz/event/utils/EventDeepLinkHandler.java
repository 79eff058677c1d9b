/*
 * Routes deep-link path templates to callbacks that open an event detail page, a pick-work page,
 * or the pick publishing flow. getRoutes gives the base class a map from templates with
 * {placeholders} to DeepLinkHandler2 callbacks, and each callback reads the captured value from
 * params. The publish route goes through startPublishPick, whose body is woven for an AspectJ
 * login checkpoint. It builds a join point and an EventLinkPublishClosure, and CheckpointAspect
 * decides whether the closure runs doPublishPick. The static initializer must create the static
 * join point before any such call.
 */
package com.garnomex.biz.event.utils;

import android.content.Context;
import android.net.Uri;

import com.garnomex.commonbiz.service.event.service.IArtistPickService;
import com.garnomex.commonbiz.service.event.service.IEventService;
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
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class EventDeepLinkHandler extends BaseDeepLinkHandler {
    public static ChangeQuickRedirect changeQuickRedirect;
    // Static join point of startPublishPick for the checkpoint aspect
    private static JoinPoint.StaticPart startPublishPickJoinPoint = null;
    // Cached @Checkpoint annotation of startPublishPick
    private static Annotation startPublishPickCheckpoint;

    static {
        // This runs once at class load, so the static join point exists before any instance can
        // reach startPublishPick. If a patch takes over preClinit, the join point stays null.
        preClinit();
    }

    private static void preClinit() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 4886).isSupported) {
            return;
        }
        Factory factory;
        // Describes startPublishPick as a method-execution join point. Modifier value 2 is Java's
        // private flag, and the signature lists Context and long with their parameter names, no
        // exceptions and a void return.
        startPublishPickJoinPoint = (factory = new Factory("EventDeepLinkHandler.java", EventDeepLinkHandler.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("2", "startPublishPick", "com.garnomex.biz.event.utils.EventDeepLinkHandler",
                "android.content.Context:long", "context:activityId", "", "void"), 66);
    }

    @Override
    public Map<String, DeepLinkHandler2> getRoutes() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4885);
        if (result.isSupported) {
            return (Map) result.result;
        }
        // A new map is built on each call, but its values are this instance's handler fields, so
        // repeated calls share the same callbacks.
        Map<String, DeepLinkHandler2> handlerMap = new HashMap<>();
        handlerMap.put("/huodong/{eventId}", eventDetailHandler);
        handlerMap.put("/pick/work/{activityId}", pickWorkHandler);
        handlerMap.put("/pick/work/{activityId}/edit", pickWorkEditHandler);
        return handlerMap;
    }

    /**
     * Field initializers run during construction, so these fields are set before getRoutes can
     * read them even though they appear below it. The edit handler binds this because
     * startPublishPick needs an instance for its join point.
     */
    private DeepLinkHandler2 eventDetailHandler = EventDeepLinkHandler::goEventDetail2;
    private DeepLinkHandler2 pickWorkHandler = EventDeepLinkHandler::goPickWork2;
    private DeepLinkHandler2 pickWorkEditHandler = this::publishPickFromLink;

    private static boolean goEventDetail2(Context context, Uri uri, Map<String, String> params) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, uri, params}, null, changeQuickRedirect, true, 4887);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // A missing placeholder yields null, which is passed on unchanged. The route reports
        // itself handled whatever the id is.
        String eventId = params.get("eventId");
        CMC.getService(IEventService.class).goEventDetail(context, eventId);
        return true;
    }

    private static boolean goPickWork2(Context context, Uri uri, Map<String, String> params) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, uri, params}, null, changeQuickRedirect, true, 4884);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // The id defaults to 0, so a null, non-numeric or overflowing value makes parseLong throw
        // and leaves 0. For example, "123" opens pick work 123 and returns true, while "0", "-5"
        // or "abc" return false and the link counts as unhandled.
        long activityId = 0;
        try {
            activityId = Long.parseLong(params.get("activityId"));
        } catch (Exception ignore) {
        }
        if (activityId > 0) {
            CMC.getService(IArtistPickService.class).goPickWork(context, activityId);
            return true;
        }
        return false;
    }

    private boolean publishPickFromLink(Context context, Uri uri, Map<String, String> params) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, uri, params}, this, changeQuickRedirect, false, 4889);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // The id is parsed exactly as in goPickWork2. A positive id is handed to the
        // checkpoint-guarded startPublishPick, and true is returned at once, whatever the aspect
        // later does.
        long activityId = 0;
        try {
            activityId = Long.parseLong(params.get("activityId"));
        } catch (Exception ignore) {
        }
        if (activityId > 0) {
            startPublishPick(context, activityId);
            return true;
        }
        return false;
    }

    // Body of startPublishPick, run by the closure once the checkpoint passes
    static final void doPublishPick(EventDeepLinkHandler handler, Context context, long activityId, JoinPoint joinPoint) {
        // activityId is boxed as a Long so it fits the proxy's Object[] argument array.
        if (PatchProxy.proxy(new Object[]{handler, context, new Long(activityId), joinPoint}, null, changeQuickRedirect, true, 4890).isSupported) {
            return;
        }
        // The publish API is fetched through CMC's plugin service lookup rather than getService.
        CMC.getPluginService(PublishServiceApi.class).publishPick(context, activityId);
    }

    /**
     * The annotation is read by reflection in the woven body below and handed to CheckpointAspect,
     * which receives value "login" with async and force set.
     */
    @Checkpoint(value = "login", async = true, force = true)
    private void startPublishPick(Context context, long activityId) {
        // Every throwable, including the checked NoSuchMethodException from the reflective lookup,
        // is caught and rethrown unchanged through rethrow, so no throws clause is needed.
        try {
            if (PatchProxy.proxy(new Object[]{context, new Long(activityId)}, this, changeQuickRedirect, false, 4888).isSupported) {
                return;
            }
            // The dynamic join point uses this as both this and target, with the context and the
            // boxed id as its arguments.
            JoinPoint joinPoint = Factory.makeJP(startPublishPickJoinPoint, this, this, context, Conversions.longObject(activityId));
            CheckpointAspect aspect = CheckpointAspect.getInstance();
            // The slot order must match the casts in EventLinkPublishClosure.run: handler,
            // context, boxed id, then join point.
            Object[] state = {this, context, Conversions.longObject(activityId), joinPoint};
            // Linking makes proceeding on the returned join point call the closure's run, which
            // leads to doPublishPick.
            ProceedingJoinPoint proceedingJoinPoint = new EventLinkPublishClosure(state).linkClosureAndJoinPoint(69648);
            Annotation checkpoint = EventDeepLinkHandler.startPublishPickCheckpoint;
            // The annotation is looked up by reflection once and then reused from the static field
            // on later calls.
            if (checkpoint == null) {
                checkpoint = EventDeepLinkHandler.class.getDeclaredMethod("startPublishPick", Context.class, long.class)
                        .getAnnotation(Checkpoint.class);
                EventDeepLinkHandler.startPublishPickCheckpoint = checkpoint;
            }
            // The aspect decides whether and when to proceed. If it never proceeds, doPublishPick
            // does not run, because this closure is its only caller here.
            aspect.onCheckpointMethod(proceedingJoinPoint, (Checkpoint) checkpoint);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable, checked or not,
        // propagates as is. The RuntimeException return type only lets callers write throw
        // rethrow(...).
        throw (T) thrown;
    }
}
