/*
 * String and int constants for the feed: API item types, tag and card segment kinds, layout names
 * and source identifiers. FeedAdapter compares an item's detail type against TYPE_VIDEO,
 * TYPE_ARTICLE and TYPE_GANSWER to choose its view type.
 */
package com.calvito.bcywebview.biz.main.mainpage.feed.constants;

/**
 * Feed常量
 */
public interface FeedConstants {


    //---基本参数,mode,state
    int MODE_1 = 1;
    int MODE_2 = 2;
    int MODE_3 = 3;
    int MODE_4 = 4;
    int STATE_1 = 1;
    int STATE_0 = 0;

    //---feed类型-API
    String TYPE_NOTE = "note";//note
    /**
     * Matched against Feed.FeedDetail.getType in FeedAdapter. TYPE_NOTE is not tested there,
     * because a note is the fallback for any unmatched type.
     */
    String TYPE_ARTICLE = "article";//文章
    String TYPE_VIDEO = "video";//视频
    String TYPE_GASK = "gask";//问题
    String TYPE_GANSWER = "ganswer";//回答
    String ACTION_DELETE = "delete";//删除

    //---feed标签类型
    String TYPE_CHANNEL = "channel";//频道
    /**
     * Has the same value as TYPE_GASK, just as TYPE_USER_2 equals TYPE_USER, so a string
     * comparison cannot tell these pairs apart; the group a field belongs to carries its meaning.
     */
    String TYPE_GASK_2 = "gask";//问题
    String TYPE_ITEM = "item";//作品
    String TYPE_ITEMSET = "itemset";//作品集
    String TYPE_USER = "user";//用户
    String TYPE_AD = "ad";//广告

    String TYPE_TIMELINE = "timeline";//时间线
    String TYPE_FLOW = "flow";//流式排列

    //---feed布局
    String LAYOUT_GRID = "grid";//grid排列的feed


    //---feedcard特殊切割类型
    String TYPE_TITLE = "title";//标题
    String TYPE_WORK = "work";//作品
    String TYPE_USER_2 = "user";//用户
    String TYPE_PROMOTE = "promote";//提示条
    String TYPE_RECOMMEND_USER = "recommend_user";//推荐用户
    String TYPE_RECOMMEND_CIRCLE = "recommend_circle";//推荐圈子
    String TYPE_HOT_USER = "hot_user";//热门用户
    String TYPE_HOT_CIRCLE = "hot_circle";//热门圈子
    String TYPE_BAN = "ban";//禁用作品
    String TYPE_LAST_VIEW = "last_view";//上次看到这里
    String TYPE_LOCAL_ASK = "local_ask";//本地问答

    //---feed数据来源
    String FROM_LOCAL_NOTICE = "local_notice";
    String FROM_RANK = "from_rank";
    String FROM_RANK_VIDEO = "from_rank_video";//视频排行榜
    String FROM_DISCOVER = "from_discover";
    String FROM_EVENT = "from_event";
    /**
     * Upper case, unlike the other FROM_ values, so it equals only the exact string "FROM_FILTER".
     */
    String FROM_FILTER = "FROM_FILTER";
    String FROM_LIKE = "from_like";
    String FROM_USER_LIKE = "from_user_like";
    String FROM_COLLECT = "from_collect";
    String FROM_HISTORY = "from_history";
    String FROM_HOME = "from_home";
    String FROM_USER = "from_user";
    String FROM_CIRCLE = "from_circle";
    String FROM_ANIMATION = "from_animation";
    String FROM_FOCUS = "from_focus";
    String FROM_SEARCH = "from_search";
    String FROM_VIDEO = "from_video";
    String FROM_CHANNEL = "from_channel";

}
