/*
 * Sends a subscribe or unsubscribe request for a book item set and reports the outcome through a
 * NovelBookSuccess callback. A call to doBook first passes through the check-point aspect, which
 * gets a join point and a closure holding the arguments; the aspect then decides whether
 * doBookBody runs. The static initializer must build the static join-point part before doBook
 * first runs. The Checkpoint annotation is looked up by reflection once and kept in a static
 * field.
 */
package com.calvito.bcywebview.biz.detail.mixweb.index;

import com.calvito.bcywebview.api.BcyItemSetApi;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.pass.Checkpoint;
import com.garnomex.lib.base.pass.aspect.CheckpointAspect;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class BookNovelHelper {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Static part describing doBook's signature; it stays null until initJoinPoints runs from the
     * static initializer.
     */
    private static JoinPoint.StaticPart doBookStaticPart = null;
    /**
     * Checkpoint annotation of doBook, filled on the first call and reused after that so
     * reflection runs only while it is null.
     */
    private static Annotation doBookAnnotation;

    static {
        initJoinPoints();
    }

    /**
     * Callback for the request outcome: onSuccess after the server accepts the change, onError
     * after a failure toast has been shown; neither runs when null was passed.
     */
    public interface NovelBookSuccess {
        void onSuccess();

        void onError();
    }

    // The actual work runs in doBookBody, reached through the check-point aspect.
    @Checkpoint(value = "login", force = true)
    public static void doBook(boolean isBook, final String wns_id, final NovelBookSuccess novelBookSuccess) {
        try {
            // When a patch is installed for this method, PatchProxy hands the call to it and the
            // body below is skipped.
            if (PatchProxy.isSupport(new Object[]{new Byte(isBook ? (byte) 1 : (byte) 0), wns_id, novelBookSuccess}, null, changeQuickRedirect, true, 1622, new Class[]{Boolean.TYPE, String.class, NovelBookSuccess.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Byte(isBook ? (byte) 1 : (byte) 0), wns_id, novelBookSuccess}, null, changeQuickRedirect, true, 1622, new Class[]{Boolean.TYPE, String.class, NovelBookSuccess.class}, Void.TYPE);
                return;
            }
            // The this and target slots are null because doBook is static; the join point keeps
            // the boxed isBook along with the other arguments.
            JoinPoint joinPoint = Factory.makeJP(doBookStaticPart, null, null, new Object[]{Conversions.booleanObject(isBook), wns_id, novelBookSuccess});
            CheckpointAspect aspect = CheckpointAspect.getInstance();
            Object[] args = {Conversions.booleanObject(isBook), wns_id, novelBookSuccess, joinPoint};
            // The closure carries the three arguments plus the join point so the aspect can go on
            // into doBookBody with them.
            ProceedingJoinPoint proceedingJoinPoint = new DoBookClosure(args).linkClosureAndJoinPoint(65536);
            Annotation annotation = doBookAnnotation;
            if (annotation == null) {
                annotation = BookNovelHelper.class.getDeclaredMethod("doBook", boolean.class, String.class, NovelBookSuccess.class)
                        .getAnnotation(Checkpoint.class);
                doBookAnnotation = annotation;
            }
            aspect.onCheckpointMethod(proceedingJoinPoint, (Checkpoint) annotation);
        } catch (Throwable throwable) {
            // Any throwable, whether from the aspect, the body or getDeclaredMethod, leaves
            // unchanged rather than wrapped.
            throw rethrow(throwable);
        }
    }

    static final void doBookBody(boolean isBook, String wns_id, final NovelBookSuccess novelBookSuccess, JoinPoint joinPoint) {
        // The request carries the current session token and the item set id; both go into the
        // subscribe and unsubscribe calls alike.
        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("item_set_id", wns_id);
        BcyItemSetApi service = BCYCaller.getService(BcyItemSetApi.class);
        // isBook true calls subscribe and false calls unSubscribe, so one callback serves both
        // directions.
        BCYCaller.call(isBook ? service.subscribe(request) : service.unSubscribe(request), new BCYDataCallback<Void>() {
            public static ChangeQuickRedirect changeQuickRedirect;


            @Override
            public void onDataResult(Void r) {
                if (PatchProxy.isSupport(new Object[]{r}, this, changeQuickRedirect, false, 1624, new Class[]{Void.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{r}, this, changeQuickRedirect, false, 1624, new Class[]{Void.class}, Void.TYPE);
                    return;
                }
                if (novelBookSuccess != null) {
                    novelBookSuccess.onSuccess();
                }
            }

            public void onDataError(BCYNetError bcyNetError) {
                if (PatchProxy.isSupport(new Object[]{bcyNetError}, this, changeQuickRedirect, false, 1625, new Class[]{BCYNetError.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{bcyNetError}, this, changeQuickRedirect, false, 1625, new Class[]{BCYNetError.class}, Void.TYPE);
                    return;
                }
                // The base error handling runs first, then a generic operation-failed toast, and
                // only then the caller's onError.
                super.onDataError(bcyNetError);
                MyToast.show(App.context().getString(R.string.operation_fail));
                if (novelBookSuccess != null) {
                    novelBookSuccess.onError();
                }
            }
        });
    }

    private static void initJoinPoints() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 1623, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 1623, new Class[0], Void.TYPE);
            return;
        }
        // Builds the static part that doBook's join points share; the static block runs this once,
        // when the class is initialized.
        Factory factory = new Factory("BookNovelHelper.java", BookNovelHelper.class);
        doBookStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "doBook", "com.calvito.bcywebview.biz.detail.mixweb.index.BookNovelHelper",
                "boolean:java.lang.String:com.calvito.bcywebview.biz.detail.mixweb.index.BookNovelHelper$NovelBookSuccess",
                "isBook:wns_id:novelBookSuccess", "", "void"), 22);
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates as it is, and the
        // RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
