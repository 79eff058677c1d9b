// Stand-in for the push SDK's message receiver base (push services are not rebuilt): the SDK hands each push it
// receives to a(context, type, message JSON, sender id, extra data).
package com.ss.android.newmedia.message;

import android.content.Context;

public abstract class MessageReceiverService {
    public abstract void a(Context context, int type, String session, int id, String data);
}
