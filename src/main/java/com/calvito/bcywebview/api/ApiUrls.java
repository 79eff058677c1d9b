package com.calvito.bcywebview.api;

/**
 * Paths of an older tag editor's add and delete requests and of the older hot-tag screen's requests, relative to the
 * legacy "api/" base; each is read from its member's name, in the form of the tree's other path holders.
 */
public class ApiUrls {
    public static String deleteTag() {
        return "tag/deleteTag";
    }

    public static String addTag() {
        return "tag/addTag";
    }

    public static String getHotTagPath() {
        return "hot/getHotTag";
    }

    /** The circle filter list; the path of the tree's CircleApi.getCircleFilterList, under the "apiv2/" base. */
    public static String circleFilterList() {
        return "circle/filterlist";
    }

    public static String getSaveTagPath() {
        return "save/getSaveTag";
    }

    /** The older statistics screen's counts and share picture of a coser's profile. */
    public static String getCoserStatisticsPath() {
        return "coser/getCoserStatistics";
    }

    public static String getCoserSharePath() {
        return "coser/getCoserShare";
    }

    /** The older cos post screens' paths, read from each member's name in the form of getHotTagPath. */
    public static String uploadPath() {
        return "upload/upload";
    }

    public static String postCosPath() {
        return "post/postCos";
    }

    public static String postInfoPath() {
        return "post/postInfo";
    }

    public static String getEditDataUrl() {
        return "edit/getEditData";
    }

    public static String getSubmitEditUrl() {
        return "submit/getSubmitEdit";
    }

    /** One card ranking of the older rank screen (type 151): its holder's name gives the first part. */
    public static String rankPath() {
        return "api/rank";
    }
}
