package com.garnomex.biz.item.event;

/**
 * The answers' order picked in a group question's list header ("1" hot, "0" newest), posted on EventBus for
 * the question page.
 */
public class GaskTypeEvent {
    private final String type;

    public GaskTypeEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
