/*
 * Holds a game's ids, name, group and tags for a video card. It has getters and no setters, so
 * these values can only be filled in by deserialization or reflection.
 */
package com.garnomex.commonbiz.model;

import java.io.Serializable;
import java.util.List;

public class GameCardDetailVideo implements Serializable {
    private String gameId;
    private String name;
    private String unifiedGameId;
    private String groupId;
    private List<GameTag> gameTags;

    public String getGameId() {
        return gameId;
    }

    public String getName() {
        return name;
    }

    public String getUnifiedGameId() {
        return unifiedGameId;
    }

    public String getGroupId() {
        return groupId;
    }

    public List<GameTag> getGameTags() {
        return gameTags;
    }
}
