/*
 * A serializable request body carrying a session key and a list of CircleSince entries.
 */
package com.garnomex.commonbiz.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GridBannerRequest implements Serializable {
    public String session_key;
    /**
     * Starts as an empty list, not null.
     */
    public List<CircleSince> circle_list = new ArrayList<>();
}
