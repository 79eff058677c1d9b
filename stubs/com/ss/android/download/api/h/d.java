package com.ss.android.download.api.h;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the vendor downloader SDK (not served by any registry), under the renamed name its callers use: the parameters of a
 * confirm dialog the SDK asks the host to show: context, text, buttons, and the listener of the
 * two buttons.
 */
public class d {
    public Context a;
    public String c;
    public String d_3;
    public String e;
    public boolean f;
    public ClickListener h;

    public interface ClickListener {
        void a(DialogInterface dialog);

        void b(DialogInterface dialog);
    }
}
