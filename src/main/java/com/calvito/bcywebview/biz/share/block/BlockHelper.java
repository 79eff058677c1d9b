/*
 * Sends block and unblock requests for users and circles, and each result goes to the caller's
 * callback. Every public method first asks PatchProxy whether patchRedirect supplies a
 * replacement. If it does, the method dispatches to it and skips its own body. Only doBlock is
 * woven through CheckpointAspect under a forced login checkpoint, and it relies on the static
 * initializer having built doBlockStaticPart first. The circle methods put the caller's sessionKey
 * into a SimpleParamsRequest and hand the BCYUserApi call to BCYCaller. The user methods delegate
 * to UserRequests.
 */
package com.calvito.bcywebview.biz.share.block;

import com.calvito.bcywebview.api.BCYUserApi;
import com.garnomex.commonbiz.model.DiscoverData;
import com.garnomex.biz.user.net.UserRequests;
import com.garnomex.lib.base.pass.Checkpoint;
import com.garnomex.lib.base.pass.aspect.CheckpointAspect;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.annotation.Annotation;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Static helpers that send block and unblock requests through BCYCaller, with each result
 * delivered to the given callback.
 */
public class BlockHelper {
    /**
     * Nothing in this class assigns it; every method passes it to PatchProxy, which decides from
     * it whether to redirect the call.
     */
    public static ChangeQuickRedirect patchRedirect;
    private static JoinPoint.StaticPart doBlockStaticPart = null;
    /**
     * doBlock fills this lazily with the Checkpoint annotation it reads by reflection, so later
     * calls skip getDeclaredMethod.
     */
    private static Annotation doBlockAnnotation;

    static {
        // Runs once at class load, so doBlockStaticPart is set before any doBlock call builds its
        // join point from it.
        preClinit();
    }

    // Builds the static join point part used when weaving doBlock.
    private static void preClinit() {
        if (PatchProxy.isSupport(new Object[0], null, patchRedirect, true, 4787, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, patchRedirect, true, 4787, new Class[0], Void.TYPE);
            return;
        }
        Factory factory = new Factory("BlockHelper.java", BlockHelper.class);
        // The modifier string 9 is public (1) plus static (8), matching doBlock's declaration;
        // parameter types and names are given as colon-separated lists.
        doBlockStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("9", "doBlock", "com.calvito.bcywebview.biz.share.block.BlockHelper", "java.lang.String:com.garnomex.lib.net.BCYDataCallback", "uid:callback", "", "void"), 23);
    }

    // The call is routed through CheckpointAspect, which proceeds into sendBlockUser via DoBlockClosure.
    @Checkpoint(value = "login", force = true)
    public static void doBlock(String uid, BCYDataCallback<String> callback) {
        try {
            if (PatchProxy.isSupport(new Object[]{uid, callback}, null, patchRedirect, true, 4782, new Class[]{String.class, BCYDataCallback.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{uid, callback}, null, patchRedirect, true, 4782, new Class[]{String.class, BCYDataCallback.class}, Void.TYPE);
                return;
            }
            // this and target are null because doBlock is static; the arguments are recorded in
            // the order uid, callback.
            JoinPoint joinPoint = Factory.makeJP(doBlockStaticPart, null, null, uid, callback);
            CheckpointAspect aspect = CheckpointAspect.getInstance();
            // The closure carries uid, callback and joinPoint, so the aspect can proceed with the
            // original arguments.
            ProceedingJoinPoint proceedingJoinPoint = new DoBlockClosure(new Object[]{uid, callback, joinPoint}).linkClosureAndJoinPoint(65536);
            Annotation annotation = doBlockAnnotation;
            // Only the first call reads the annotation reflectively. getDeclaredMethod can throw
            // NoSuchMethodException, which the catch below rethrows.
            if (annotation == null) {
                annotation = BlockHelper.class.getDeclaredMethod("doBlock", String.class, BCYDataCallback.class).getAnnotation(Checkpoint.class);
                doBlockAnnotation = annotation;
            }
            // Whether the block request is sent depends on the aspect proceeding the join point.
            aspect.onCheckpointMethod(proceedingJoinPoint, (Checkpoint) annotation);
        } catch (Throwable thrown) {
            // Any Throwable, checked or not, leaves doBlock as the same object, without being
            // wrapped.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The tree's block request, which reads the token from the current session, unlike the circle
     * methods, which take sessionKey from the caller. joinPoint is not used here.
     */
    static final void sendBlockUser(String uid, BCYDataCallback callback, JoinPoint joinPoint) {
        UserRequests.blockUser(uid, callback);
    }

    public static void unblockUser(String uid, BCYDataCallback<String> callback) {
        if (PatchProxy.isSupport(new Object[]{uid, callback}, null, patchRedirect, true, 4783, new Class[]{String.class, BCYDataCallback.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{uid, callback}, null, patchRedirect, true, 4783, new Class[]{String.class, BCYDataCallback.class}, Void.TYPE);
        } else {
            // Unlike doBlock, no login checkpoint guards this call.
            UserRequests.unblockUser(uid, callback);
        }
    }

    public static void getBlockCircleList(String sessionKey, int page, BCYDataCallback<List<DiscoverData>> callback) {
        if (PatchProxy.isSupport(new Object[]{sessionKey, new Integer(page), callback}, null, patchRedirect, true, 4784, new Class[]{String.class, Integer.TYPE, BCYDataCallback.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{sessionKey, new Integer(page), callback}, null, patchRedirect, true, 4784, new Class[]{String.class, Integer.TYPE, BCYDataCallback.class}, Void.TYPE);
        } else {
            // page is sent as p alongside session_key, and the list result reaches callback typed
            // as List<DiscoverData>.
            BCYCaller.call(BCYCaller.createService(BCYUserApi.class).getBlockCircleList(SimpleParamsRequest.create().addParams("session_key", sessionKey).addParams("p", Integer.valueOf(page))), callback);
        }
    }

    public static void blockCircle(String sessionKey, String cp_id, String type, BCYDataCallback<String> callback) {
        if (PatchProxy.isSupport(new Object[]{sessionKey, cp_id, type, callback}, null, patchRedirect, true, 4785, new Class[]{String.class, String.class, String.class, BCYDataCallback.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{sessionKey, cp_id, type, callback}, null, patchRedirect, true, 4785, new Class[]{String.class, String.class, String.class, BCYDataCallback.class}, Void.TYPE);
        } else {
            // cp_id goes out under the key id, and type is sent unchanged; removeBlockCircle sends
            // the same three parameters and differs only in the API method it calls.
            BCYCaller.call(BCYCaller.createService(BCYUserApi.class).blockCircle(SimpleParamsRequest.create().addParams("session_key", sessionKey).addParams("id", cp_id).addParams("type", type)), callback);
        }
    }

    public static void removeBlockCircle(String sessionKey, String cp_id, String type, BCYDataCallback<String> callback) {
        if (PatchProxy.isSupport(new Object[]{sessionKey, cp_id, type, callback}, null, patchRedirect, true, 4786, new Class[]{String.class, String.class, String.class, BCYDataCallback.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{sessionKey, cp_id, type, callback}, null, patchRedirect, true, 4786, new Class[]{String.class, String.class, String.class, BCYDataCallback.class}, Void.TYPE);
        } else {
            BCYCaller.call(BCYCaller.createService(BCYUserApi.class).removeBlockCircle(SimpleParamsRequest.create().addParams("session_key", sessionKey).addParams("id", cp_id).addParams("type", type)), callback);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable is thrown as it is. The
        // declared return value is never produced; it exists so callers can write throw
        // sneakyThrow(...) and the compiler sees the path end.
        throw (T) thrown;
    }
}
