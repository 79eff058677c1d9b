/* Stand-in for the Gecko offline-package SDK's client configuration (not served by any registry): the context and
   the access keys a client was set up with. */
package com.bytedance.geckox;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GeckoConfig {
    private final Context context;
    private final List<String> accessKeys;

    public GeckoConfig(Context context, List<String> accessKeys) {
        this.context = context;
        this.accessKeys = new ArrayList<>(accessKeys);
    }

    public Context getContext() {
        return context;
    }

    public List<String> getAccessKeys() {
        return accessKeys;
    }
}
