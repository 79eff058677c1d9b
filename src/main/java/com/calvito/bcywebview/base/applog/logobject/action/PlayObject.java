package com.calvito.bcywebview.base.applog.logobject.action;

import com.garnomex.lib.base.track.LogObject;

/**
 * The game opened from the "play" list, logged with the play_game event.
 */
public class PlayObject implements LogObject {
    private String name;

    public PlayObject(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
