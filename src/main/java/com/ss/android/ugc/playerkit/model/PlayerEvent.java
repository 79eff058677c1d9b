package com.ss.android.ugc.playerkit.model;

/**
 * A player event of one play key.
 */
public class PlayerEvent {
    public String id;

    public PlayerEvent(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "PlayerEvent{id=" + id + "}";
    }
}
