package com.ss.android.adwebview.preload;

/**
 * description: 预加载的缓存场景
 */
public class PreloadScene {

    //未知缓存场景
    public static final String UNKNOWN = "unknown";

    //广告详情页缓存场景
    public static final String DETAIL = "detail";

    //appopen ad缓存场景
    public static final String SPLASH = "splash";

    //feed缓存场景
    public static final String FEED = "feed";


}
