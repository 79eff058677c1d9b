package com.garnomex.biz.user.bind;

import android.os.Bundle;

/**
 * Posted on the EventBus when a phone-bind screen closes: type 0 cancelled, 1 bound (extras may
 * hold the session key), 2 went on as a tourist.
 */
public class BindEvent {
    private final int type;
    private final Bundle extras;

    public BindEvent(int type) {
        this(type, null);
    }

    public BindEvent(int type, Bundle extras) {
        this.type = type;
        this.extras = extras;
    }

    public int getType() {
        return type;
    }

    public Bundle getExtras() {
        return extras;
    }
}
