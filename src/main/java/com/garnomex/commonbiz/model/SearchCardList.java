package com.garnomex.commonbiz.model;

import java.util.List;

/**
 * Package-private, visible only inside com.garnomex.commonbiz.model. It has no accessors.
 */
class SearchCardList {

    private int total;
    private List<CircleStatus> circles;
}
