/*
 * Declares getters only; through this type an item's values can be read, not changed.
 */
package com.garnomex.comic.model;

public interface ComicItem {
    public int getType();

    public int getCount();

    public String getTitle();

    public String getSubtitle();

    public int getIndex();

    public String getUrl();

    public int getStatus();
}
