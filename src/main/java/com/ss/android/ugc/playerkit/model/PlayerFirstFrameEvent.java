package com.ss.android.ugc.playerkit.model;

/**
 * The first frame of one play key, with the time from play to that frame.
 */
public class PlayerFirstFrameEvent extends PlayerEvent {
    public long costMs;

    public PlayerFirstFrameEvent(String id, long costMs) {
        super(id);
        this.costMs = costMs;
    }

    @Override
    public String toString() {
        return "PlayerFirstFrameEvent{id=" + id + ", costMs=" + costMs + "}";
    }
}
