package com.calvito.bcywebview.api;

/**
 * The older tag editor's and writing screens' paths, read from each member's name, in the form of the tree's other
 * path holders (no leading slash; the callers put the host and "api/" before them).
 */
public class ApiEndpoints2 {
    public static String deleteTag() {
        return "tag/deleteTag";
    }

    public static String addTag() {
        return "tag/addTag";
    }

    public static String workListPath() {
        return "work/workList";
    }

    public static String submitPostPath() {
        return "post/submitPost";
    }

    public static String writeArticleInit() {
        return "article/writeArticleInit";
    }

    public static String editArticleDetail() {
        return "article/editArticleDetail";
    }

    public static String editArticleSubmit() {
        return "article/editArticleSubmit";
    }

    public static String seriesCovers() {
        return "series/seriesCovers";
    }

    public static String createSeries() {
        return "series/createSeries";
    }

    public static String mySeries() {
        return "series/mySeries";
    }

    /** The older series page's series, with its chapters: the tree's series detail (BcyItemSetApi.getItemSetDetail). */
    public static String getDetailPath() {
        return "itemset/setDetail";
    }

    /** The older statistics screen's counts and share picture of a writer's profile. */
    public static String getWriterStatisticsPath() {
        return "writer/getWriterStatistics";
    }

    public static String getWriterSharePath() {
        return "writer/getWriterShare";
    }

    /** The novel ranking of the older rank screen (type 153). */
    public static String novelRankPath() {
        return "novel/novelRank";
    }

    /** The older novel page's chapter (its wp_id and rp_id), with its writer, series and payment. */
    public static String getNovelDetailPath() {
        return "novel/getNovelDetail";
    }
}
