package com.bytedance.awemeopen.domain.analytics.event;

/**
 * Collects the parameter keys attached to analytics events as string constants. Most values are
 * snake_case, while the network-info group uses camelCase values. Some fields share one value, so
 * two names can refer to the same key. Before changing a value, check the other fields that carry
 * the same string.
 */
public interface AnalyticsParamKeys {

  String enterFrom = "enter_from";
  String isSuccess = "is_success";
  String enterFromMerge = "enter_from_merge";
  String actionType = "action_type";
  String anchorId = "anchor_id";
  String roomId = "room_id";

  /**
   * live data key
   * 从哪个直播间进入
   */
  String fromRoomId = "from_room_id";
  /**
   * live data key
   * 直播request id
   */
  String requestId = "request_id";
  /**
   * live data key
   * 主播id
   */
  String anchorAid = "anchor_aid";
  /**
   * Keys naming the video, user, group, and entry context of an event.
   */
  String xgUid = "xg_uid";
  String videoSource = "video_source";
  String listEntrance = "list_entrance";
  String categoryName = "category_name";
  String authorId = "author_id";
  String groupId = "group_id";
  String imprId = "impr_id";
  String fromGroupId = "from_group_id";
  String toGroupId = "to_group_id";
  /**
   * durationSecondary, duration and durationTotal all hold "duration", so they name the same key.
   */
  String durationSecondary = "duration";
  String enterMethod = "enter_method";
  String toUserId = "to_user_id";
  String sharePlatform = "share_platform";
  String logPd = "log_pd";
  String isFollowing = "is_following";
  String followType = "follow_type";
  String position = "position";
  String isFirst = "is_first";
  String stayTime = "stay_time";
  String stayCommentTime = "stay_comment_time";
  String stayTimeAll = "stay_time_all";
  String linkCount = "link_cnt";
  String groupIdFirst = "group_id_first";
  String percent = "percent";
  /**
   * The value is spelled max_percnt, not max_percent, so readers of this key must use that exact
   * string.
   */
  String maxPercent = "max_percnt";
  String duration = "duration";
  String playCount = "play_count";
  String playCnt = "play_cnt";
  /**
   * Unlike its neighbours, this value is upper case with underscores.
   */
  String eventOriginFeature = "EVENT_ORIGIN_FEATURE";
  /**
   * Holds the same value as requestId above, so both name one key.
   */
  String requestIdParam = "request_id";
  String followStatus = "follow_status";
  String statusCode = "status_code";
  String productId = "product_id";
  String logExtra = "log_extra";
  String cid = "cid";

  // 广告跳转商品页商品/商详埋点参数
  String commodityId = "commodity_id";
  /**
   * Commodity and e-commerce source keys, followed by keys for the page, group source and SDK
   * identity.
   */
  String commodityType = "commodity_type";
  String ecomGroupType = "ecom_group_type";
  String ecomEntranceForm = "ecom_entrance_form";
  String sourcePage = "source_page";
  String pageName = "page_name";
  String newSourceType = "new_source_type";
  String groupSource = "group_source";
  String aoGroupSource = "ao_group_source";
  String aosdkOpenId = "aosdk_open_id";
  String aosdkVersionCode = "aosdk_version_code";
  String originAppId = "origin_app_id";

  /**
   * Keys for the trigger, the result and click details, and auto-play switching.
   */
  String triggerSource = "trigger_source";
  String pushType = "push_type";
  String result = "result";
  String clickPosition = "click_position";
  String clickArea = "click_area";
  String ifCancel = "if_cancel";
  /**
   * Same value as errorCode below. errorCodeKey uses the camelCase errorCode instead, which is a
   * separate key.
   */
  String errorCodeAlt = "error_code";
  String isAutoDraw = "is_auto_draw";
  String autoLinkCount = "auto_link_cnt";
  String switchPosition = "switch_position";
  String switchType = "switch_type";

  // live event
  String launchFrom = "launch_from";
  /**
   * Direction of a slide, listed with the live keys.
   */
  String slideDirection = "slide_direction";

  // compilation event
  String compilationId = "compilation_id";
  /**
   * Photo counts for multi-photo posts: how many were played and how many there are in total.
   */
  String playPicCount = "play_pic_cnt";
  String picCount = "pic_cnt";

  // ao network info event
  /**
   * 视频id
   */
  String enterAid = "enterAid";

  /**
   * 是否命中了缓存
   */
  String hitCache = "hitCache";

  /**
   * 命中缓存前请求视频id接口的时长
   */
  String enterAidFetchDuration = "enterAidFetchDuration";

  /**
   * 未命中缓存的原因
   */
  String missReasonType = "missReasonType";
  /**
   * The rest of the network-info group mixes styles: reason, error_exception, response_str and
   * pull_type are snake_case, while the cache, count and loading keys are camelCase.
   */
  String reason = "reason";
  String errorException = "error_exception";
  String responseStr = "response_str";
  String pullType = "pull_type";
  String useCache = "useCache";
  String cacheCount = "cacheCount";
  String cacheAids = "cacheAids";
  String enterLiveRoomId = "enterLiveRoomId";
  String count = "count";
  String loadingType = "loadingType";
  String scene = "scene";
  /**
   * camelCase error key. It differs from the snake_case error_code held by errorCode and
   * errorCodeAlt.
   */
  String errorCodeKey = "errorCode";
  String totalCount = "totalCount";
  /**
   * A third field holding "duration", the same key as duration and durationSecondary.
   */
  String durationTotal = "duration";

  /**
   * Key for the log id.
   */
  String logId = "log_id";

  String errorCode = "error_code";

  /**
   * Success and failure tallies with the ids behind each.
   */
  String successCount = "successCount";
  String successAids = "successAids";
  String failCount = "failCount";
  String failAids = "failAids";
  /**
   * Same value as count above.
   */
  String countAlt = "count";

  /**
   * Whether live is supported, and the type of video.
   */
  String supportLive = "support_live";
  String videoType = "video_type";
}
