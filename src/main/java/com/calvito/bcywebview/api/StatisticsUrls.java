package com.calvito.bcywebview.api;

/**
 * Paths of an older tag editor's add and delete requests, relative to the legacy "api/" base; each is read from its
 * member's name, in the form of the tree's other path holders.
 */
public class StatisticsUrls {
    public static String deleteTag() {
        return "tag/deleteTag";
    }

    public static String addTag() {
        return "tag/addTag";
    }
}
