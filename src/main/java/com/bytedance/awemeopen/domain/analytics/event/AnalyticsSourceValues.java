package com.bytedance.awemeopen.domain.analytics.event;

/**
 * Collects the values placed into analytics parameters, such as entry pages, click positions,
 * actions and loading types, as constants. Almost all of them are strings. The two int codes are
 * the only numeric entries.
 */
public interface AnalyticsSourceValues {

  /**
   * Page and action sources. follow, like and share reuse strings that AnalyticsEventNames also
   * holds as event names.
   */
  String homepageHot = "homepage_hot";
  String othersHomepage = "others_homepage";
  String compilationPlay = "compilation_play";
  String clickHead = "click_head";
  String clickName = "click_name";
  String slideLeft = "slide_left";
  String slideRight = "slide_right";
  String follow = "follow";
  String like = "like";
  String share = "share";
  String collect = "collect";
  String collectMix = "collect_mix";
  String reportAction = "report";
  String anchorClick = "anchor_click";
  String cancel = "cancel";
  String auth = "auth";

  /**
   * 自动授权备注 - 未自动授权
   */
  String notAutoAuth = "not_auto_auth";
  /**
   * 自动授权备注 - 有自动授权
   */
  String autoAuth = "auto_auth";

  /**
   * Values for a category click and a pgc click.
   */
  String clickCategory = "click_category";
  String clickPgc = "click_pgc";

  String moreShortvideo = "more_shortvideo";

  /**
   * Feed and inner-flow source values.
   */
  String feed = "feed";
  String liteAwemeSdkInnerFlow = "lite_aweme_sdk_inner_flow";

  String profile = "profile";
  String favouriteVideo = "favourite_video";
  String favouriteCompilation = "favourite_compilation";
  /**
   * These two values keep the upper-case WITHIN inside an otherwise lower-case string, and must be
   * sent exactly as written.
   */
  String drawVideoWithinTtVideoImmerse = "draw_video_WITHIN_tt_video_immerse";
  String clickPortraitWithinShortVideo = "click_portrait_WITHIN_short_video";

  /**
   * Values for the live cell, the head portrait, and how playback was triggered: a click, a manual
   * click, a press-slide, or auto.
   */
  String liveCell = "live_cell";
  String headPortrait = "head_portrait";
  String click = "click";
  String sdkVideo = "sdk_video";
  String manualClick = "manual_click";
  String pressSlide = "press_slide";
  String auto = "auto";

  String tabClick = "tab_click";

  /**
   * The only int constants here. They hold the codes 1 and 2.
   */
  int typeCodeOne = 1;
  int typeCodeTwo = 2;

  /**
   * Loading-type values in camelCase: the initial load, a pull refresh, loading forward, and
   * loading more.
   */
  String initLoading = "initLoading";
  String pullRefresh = "pullRefresh";
  String loadForward = "loadForward";
  String loadMore = "loadMore";

}
