/*
 * Collects analytics event names as string constants in an interface, so code can refer to each
 * event by a field instead of a literal. Each value is the event name in snake_case. Several
 * values, such as like and follow, also appear in AnalyticsSourceValues, where they serve as
 * source values rather than event names.
 */
package com.bytedance.awemeopen.domain.analytics.event;

public interface AnalyticsEventNames {

  /**
   * Core video events: playback progress and finish, likes, comments, avatar and share taps,
   * follows, reports, dislikes, and page stay time.
   */
  String videoPlay = "video_play";
  String aoFeedRequestResult = "ao_feed_request_result";
  String playTime = "play_time";
  String videoPlayFinish = "video_play_finish";
  String videoOver = "video_over";
  String like = "like";
  String likeCancel = "like_cancel";
  String clickCommentButton = "click_comment_button";
  String clickAvatar = "click_avatar";
  String clickShare = "click_share";
  String shareVideo = "share_video";
  String follow = "follow";
  String followCancel = "follow_cancel";
  String report = "report";
  String dislike = "dislike";
  String enterPersonalDetail = "enter_personal_detail";
  String clickTransLayer = "click_trans_layer";
  String goDetail = "go_detail";
  String stayPage = "stay_page";
  String stayPageLink = "stay_page_link";

  /**
   * Events for showing and clicking a product entrance and the product itself.
   */
  String productEntranceShow = "product_entrance_show";
  String productEntranceClick = "product_entrance_click";
  String showProduct = "show_product";
  String clickProduct = "click_product";

  /**
   * Authorization prompt events: prompt shown, prompt clicked, and the result coming back.
   */
  String awemeAuthPushShow = "aweme_auth_push_show";
  String awemeAuthPushClick = "aweme_auth_push_click";
  String awemeAuthResultBack = "aweme_auth_result_back";

  /**
   * Events for the live window and for live play.
   */
  String eventDryGetFinalEvent = "event_dry_get_final_event";
  String livesdkLiveWindowDuration = "livesdk_live_window_duration";
  String livesdkLiveShow = "livesdk_live_show";
  String livesdkRecLivePlay = "livesdk_rec_live_play";

  /**
   * Feed loading events: consumption of preloaded data, interface results, the first brush, manual
   * loading, slides up and down, and the start of a feed fetch.
   */
  String aoPreloadDataConsume = "ao_preload_data_consume";
  String aoPreloadDataInterfaceResult = "ao_preload_data_interface_result";
  String aoFirstFeedListConsume = "ao_first_feed_list_consume";
  String aoRecommendFeedFirstBrushResult = "ao_recommend_feed_first_brush_result";
  String aoFeedManualLoadingResult = "ao_feed_manual_loading_result";
  String homepageHotSlideUp = "homepage_hot_slide_up";
  String homepageHotSlideDown = "homepage_hot_slide_down";
  String startFetchFeedInterface = "start_fetch_feed_interface";

  /**
   * Show and click events for the play-history anchor. The mask pair below follows the same show
   * and click pattern.
   */
  String playHistoryAnchorShow = "play_history_anchor_show";
  String playHistoryAnchorClick = "play_history_anchor_click";

  String playHistoryMaskShow = "play_history_mask_show";
  String playHistoryMaskClick = "play_history_mask_click";

  String autoPlaySwitch = "auto_play_switch";

  /**
   * Paired events for adding and removing a video favourite.
   */
  String favouriteVideo = "favourite_video";
  String cancelFavouriteVideo = "cancel_favourite_video";

  String aosdkCallback = "aosdk_callback";

  /**
   * Compilation events: bar and video selection clicks, plus adding and removing the compilation
   * from favourites.
   */
  String compilationBarClick = "compilation_bar_click";
  String compilationSelectVideoClick = "compilation_select_video_click";
  String favouriteCompilation = "favourite_compilation";
  String cancelFavouriteCompilation = "cancel_favourite_compilation";

  /**
   * Fired when photos in a multi-photo post are swiped.
   */
  String multiPhotoSlide = "multi_photo_slide";

}
