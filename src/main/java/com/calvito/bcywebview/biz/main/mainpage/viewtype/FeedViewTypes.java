/*
 * View type ids returned by FeedAdapter.getItemViewType and switched on when creating and binding
 * holders. Only their distinctness matters, so 68 for two-column answers need not follow the
 * sequence; TYPE_DEFAULT marks out-of-range or unmatched items.
 */
package com.calvito.bcywebview.biz.main.mainpage.viewtype;

/**
 * <p/>
 * 描述：viewtype
 */
public class FeedViewTypes {
     public static final int TYPE_DEFAULT = 1;// default
     public static final int TYPE_COL2_NOTE = 61;// 二列note
     public static final int TYPE_COL2_ARTICLE = 62;// 二列article
     public static final int TYPE_COL2_VIDEO = 63;// 二列视频
     public static final int TYPE_COL2_GANSWER = 68;// 二列回答
     public static final int TYPE_COL3_NOTE = 64;// 三列note
     public static final int TYPE_COL3_ARTICLE = 65;// 三列文章
     public static final int TYPE_COL3_VIDEO = 66;// 三列视频
     public static final int TYPE_COL3_ANSWER = 67;// 三列answer

}
