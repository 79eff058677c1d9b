package com.bytedance.im.sugar.multimedia;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.im.core.client.a.b;
import com.bytedance.im.core.model.Attachment;
import com.bytedance.im.core.model.Message;
import com.bytedance.im.core.model.z;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the IM media kit's manager under the renamed name its callers use (not served by any
 * registry). No media server is reached here: a(inboxType, message) "uploads" each attachment of
 * the message by keeping its file where it is - an attachment whose file exists is reported
 * uploaded with its file url as uri and remote url (as preview and thumb url too), one whose file
 * is missing fails; the listeners (a(listener)) hear it on the main thread, as after a real upload.
 * a(inboxType, message, callback) answers the urls of the message's first attachment.
 */
public class n {
    private static final n INSTANCE = new n();
    private final List<h> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private i config = new i();

    public static n a() {
        return INSTANCE;
    }

    public void a(i config) {
        this.config = config;
    }

    public void a(h listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void a(int inboxType, Message message) {
        List<Attachment> attachments = message.getAttachments();
        for (int index = 0; attachments != null && index < attachments.size(); index++) {
            Attachment attachment = attachments.get(index);
            File file = attachment.getLocalPath() == null ? null : new File(attachment.getLocalPath());
            final int position = index;
            if (file == null || !file.exists()) {
                e failure = new e(message.getUuid(), "file not found", position);
                main.post(() -> {
                    for (h listener : listeners) {
                        listener.a(failure, true);
                    }
                });
                continue;
            }
            String url = Uri.fromFile(file).toString();
            Map<String, String> ext = new HashMap<>();
            ext.put("s:file_ext_key_preview_url", url);
            ext.put("s:file_ext_key_thumb_url", url);
            l uploaded = new l(message.getUuid(), position, 100, url, url, ext);
            main.post(() -> {
                for (h listener : listeners) {
                    listener.a(uploaded);
                    listener.a(uploaded, true);
                    listener.b(uploaded, true);
                }
            });
        }
    }

    public void a(int inboxType, Message message, b<g> callback) {
        List<Attachment> attachments = message == null ? null : message.getAttachments();
        if (attachments == null || attachments.isEmpty()) {
            callback.a(z.i().b("no attachment").a());
            return;
        }
        Attachment attachment = attachments.get(0);
        Map<String, String> ext = attachment.getExt() == null ? new HashMap<>() : attachment.getExt();
        callback.a(new g(ext.get("s:file_ext_key_preview_url"), ext.get("s:file_ext_key_thumb_url"), attachment.getRemoteUrl()));
    }
}
