/*
 * Holds the string names used for publish tracking. These are the event names, the parameter keys,
 * a source name and the video event names. Fields in an interface are implicitly public static
 * final, so each entry is a compile-time constant that can be inlined where it is used. Code that
 * compares or sends these strings depends on their exact text.
 */
package com.garnomex.biz.publish.rel;

public interface PublishConstants {

    /**
     * Only one source value is defined, and it is written in lowercase like the other strings.
     */
    interface PublishSource {
        String publish = "publish";
    }

    /**
     * Event names for the publish flow. permissionSettings has the same value as
     * PublishVideoEvent.permissionSettings, so both report under one name.
     */
    interface PublishEvent2 {
        String permissionSettings = "permission_settings";
        String enterPermissionSettings = "enter_permission_settings";
        String publishCancel = "publish_cancel";
        String done = "done";
        String cancel = "cancel";
        String publishHashtagRequestResult = "publish_hashtag_request_result";
        String publishHashtagClick = "publish_hashtag_click";
        String backToPictureEdit = "back_to_picture_edit";
        String enterPictureEdit = "enter_picture_edit";
    }

    /**
     * Keys and values are mixed in one flat namespace. Near-duplicates such as isEdit and
     * isEdited, or redit and isRedit, are distinct strings, so swapping one for another changes
     * which name is recorded.
     */
    interface PublishParam {
        String cancelType = "cancel_type";
        String unsave = "unsave";
        String save = "save";
        String changeSpeed = "change_speed";
        String rotateAngle = "rotate_angle";
        String origin = "origin";
        String reprint = "reprint";
        String videoType = "video_type";
        String publishType = "publish_type";
        String historyCount = "history_count";
        String aiCount = "ai_count";
        String settingCount = "setting_count";
        String hashtagName = "hashtag_name";
        String hashtagId = "hashtag_id";
        String hashtagRecommendSource = "hashtag_recommend_source";
        String isEdited = "is_edited";
        String selectedTemplateId = "selected_template_id";
        String selectedStickerId = "selected_sticker_id";
        String selectedFilterId = "selected_filter_id";
        String itemId = "item_id";
        String status = "status";
        String permissionInfo = "permission_info";
        String isPublishSchedule = "is_publish_schedule";
        String scheduleTime = "schedule_time";
        String groupAskId = "group_ask_id";
        String gaskAuthorId = "gask_author_id";
        String redit = "redit";
        String isRedit = "is_redit";
        String tags = "tags";
        String isSecondRepost = "is_second_repost";
        String isEdit = "is_edit";
        String originItemId = "origin_item_id";
        String originItemType = "origin_item_type";
        String originAuthorId = "origin_author_id";
        String goToPublish = "go_to_publish";
        String eventId = "event_id";
        String isIndent = "is_indent";
        String isBlank = "is_blank";
        String isSpaceRemove = "is_space_remove";
        String isOnebutton = "is_onebutton";
        String isPreview = "is_preview";
        String isPunctation = "is_punctation";
        String onebuttonSettings = "onebutton_settings";
        String clickOnebutton = "click_onebutton";
        String alignment = "alignment";
        String stayTime = "stay_time";
    }

    /**
     * Video-specific events. The permission entry duplicates the value in PublishEvent2.
     */
    interface PublishVideoEvent {
        String permissionSettings = "permission_settings";
        String publishVideoProcess = "publish_video_process";
    }
}
