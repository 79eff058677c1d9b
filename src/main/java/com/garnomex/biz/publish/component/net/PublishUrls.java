/*
 * Returns fixed relative paths for the item set create and edit endpoints and for the group and
 * item share endpoints.
 */
package com.garnomex.biz.publish.component.net;

public class PublishUrls {
    public static String newItemSetUrl() {
        return "itemset/newSet";
    }

    public static String shareGroupUrl() {
        return "group/shareGroup";
    }

    public static String shareItemUrl() {
        return "item/shareItem";
    }

    public static String editItemSetUrl() {
        return "itemset/doEditSet";
    }

}
