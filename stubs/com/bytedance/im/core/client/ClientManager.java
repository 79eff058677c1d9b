package com.bytedance.im.core.client;

import android.content.Context;

/**
 * Stand-in for the IM SDK's client entry point (not in the tree, served by no registry): holds the
 * context, options and bridge that the app passes at init; the request classes read them.
 */
public class ClientManager {
    private static final ClientManager INSTANCE = new ClientManager();

    private Context context;
    private IMOptions options = new IMOptions();
    private IClientBridge bridge;

    public static ClientManager getInstance() {
        return INSTANCE;
    }

    public static ClientManager inst() {
        return INSTANCE;
    }

    public void init(Context context, IMOptions options, IClientBridge bridge) {
        this.context = context.getApplicationContext();
        this.options = options;
        this.bridge = bridge;
    }

    public Context getContext() {
        return context;
    }

    public IMOptions getOptions() {
        return options;
    }

    public IClientBridge getBridge() {
        return bridge;
    }

    /** A user is signed in when the app's bridge names one. */
    public boolean isLogin() {
        return bridge != null && bridge.getUid() > 0;
    }
}
