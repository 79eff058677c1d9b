/*
 * Receives push messages through MessageReceiverService and hands each one to a renderer. The
 * overridden callback parses the session string as JSON into a MessageObject, asks RendererFactory
 * for a renderer suited to it, and renders it with the push id and extra data. A static helper
 * forwards a recommendation payload to h.a().a with the fixed arguments "umeng" and "apn". Both
 * methods first offer the call to a Robust patch through PatchProxy and skip their own body when a
 * patch takes it.
 */
package com.calvito.bcywebview.base.push;

import android.content.Context;

import com.garnomex.biz.push.message.MessageObject;
import com.garnomex.biz.push.message.render.RendererFactory;
import com.garnomex.lib.base.utils.BCYGson;
import com.bytedance.common.utility.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.newmedia.message.MessageReceiverService;
import com.ss.android.pushmanager.h;

import org.json.JSONObject;

public class MessageHandler extends MessageReceiverService {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "MessageHandler";

    @Override
    public void a(Context context, int type, String session,
                              int id, String data) {

        // When a Robust patch is registered for this method, the call goes to accessDispatch with
        // the same boxed arguments, and the body below is skipped.
        if (PatchProxy.isSupport(new Object[]{context, new Integer(type), session, new Integer(id), data}, this, changeQuickRedirect, false, 239, new Class[]{Context.class, Integer.TYPE, String.class, Integer.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Integer(type), session, new Integer(id), data}, this, changeQuickRedirect, false, 239, new Class[]{Context.class, Integer.TYPE, String.class, Integer.TYPE, String.class}, Void.TYPE);
            return;
        }
        // Any exception from parsing or rendering is caught and logged, so a malformed payload
        // ends the call without propagating to the caller.
        try {
            Logger.i(TAG, "on push message: type=" + type + ",obj=" + session + ",from=" + id + ",extra=" + data);

            // The JSON arrives in the session parameter, not in data. data and id go to the
            // renderer unchanged, and type is used only in the log line.
            MessageObject apn = BCYGson.get().fromJson(session, MessageObject.class);
            RendererFactory.create(apn).render(context, apn, id, data, false);

        } catch (Exception e) {
            Logger.e(TAG, "handle push message error: " + e);
        }
    }

    public static void sendUmengPush(Context context, String recommend, long postedAt, long validatePeriodInSeconds, JSONObject... extra) {
        // This is a static method, so the patch check passes null as the receiver and true as the
        // static flag.
        if (PatchProxy.isSupport(new Object[]{context, recommend, new Long(postedAt), new Long(validatePeriodInSeconds), extra}, null, changeQuickRedirect, true, 240, new Class[]{Context.class, String.class, Long.TYPE, Long.TYPE, JSONObject[].class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, recommend, new Long(postedAt), new Long(validatePeriodInSeconds), extra}, null, changeQuickRedirect, true, 240, new Class[]{Context.class, String.class, Long.TYPE, Long.TYPE, JSONObject[].class}, Void.TYPE);
        } else if (extra != null && extra.length > 0) {
            h.a().a(context, "umeng", "apn", recommend, postedAt, validatePeriodInSeconds, extra[0]);
        } else {
            h.a().a(context, "umeng", "apn", recommend, postedAt, validatePeriodInSeconds, null);
        }
    }
}
