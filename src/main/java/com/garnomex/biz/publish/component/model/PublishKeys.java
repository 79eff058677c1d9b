/*
 * Collects the shared constants of the publish flow: post and scene types, keys, and numeric
 * codes. Several entries share a value, such as EDIT_TYPE and EDIT_ACTION ("edit"), MOMENT_TYPE
 * and MOMENT_TYPE_KEY ("moment"), and TITLE_TYPE and TITLE_KEY ("title"), so comparing by value
 * cannot tell them apart.
 */
package com.garnomex.biz.publish.component.model;

public interface PublishKeys {
    String VALUE_ONE="valueone";
    String VALUE_TWO="valuetwo";
    String VALUE_THREE="valuethree";
    String VALUE_FOUR="valuefour";
    String VALUE_FIVE="valuefive";
    String VALUE_SIX="valuesix";
    String RELATIVE_WID_KEY="relative_wid";
    String ANIMATION_TYPE="animation";
    String CIRCLE_TYPE="circle";
    String EVENT_TYPE="event";
    String DEFAULT_TYPE="default";
    String ARTICLE_TYPE="article";
    /**
     * GANSWER_TYPE is the type the answer presenter forces onto its post item and the label it
     * reports to PostMonitor; GASK_TYPE is what that presenter returns as its publish type.
     */
    String GASK_TYPE="gask";
    String GANSWER_TYPE="ganswer";
    String REPOST_TYPE="repost";
    String VIDEO_TYPE="video";
    String MOMENT_TYPE="moment";
    String EMPTY_STRING="";
    String DRAFT_TYPE="draft";
    /**
     * The scenes value that makes the answer presenter load and resubmit an existing item.
     */
    String EDIT_TYPE="edit";
    String PUBLISH_TYPE="publish";
    String DRAFT_MOVED="draft_moved";
    String TEST_LIST="test_list";
    int CODE_MINUS_255 = -255;
    /**
     * The answer presenter advances to its next step only when setStep receives -254; every other
     * code is ignored there.
     */
    int CODE_MINUS_254 = -254;
    String LIST_TYPE="list";
    String MEMORY_TAG_TYPE="memorytag";
    String DAILY_TAG_TYPE="dailytag";
    String PREF_KEYBOARD_HEIGHT_KEY="publish_pref_key_keyboard_height";
    String BODY_TYPE="body";
    String SUMMARY_TYPE="summary";
    String TITLE_TYPE="title";
    String ARTICLE_AUTO_TYPESETTING_TIPS="article_auto_typesetting_tips";
    String ARTICLE_AUTO_TYPESETTING_PREVIEW_TIPS="article_auto_typesetting_preview_tips";
    String SELF_VISIBLE_TIPS="publish_self_visible_tips";
    String ARGS_DEFAULT_TAG = "args_default_tag";
    String ARGS_DEFAULT_WORK = "args_default_work";
    String ARGS_QUICK_HINT = "args_quick_hint";
    String ARGS_QUICK_CONFIG = "args_quick_config";
    String DRAFTS_POST_ITEM = "drafts_post_item";
    String DRAFTS_DRAFT_KEY = "drafts_draft_key";
    String ARGS_TAG_TIPS = "args_tag_tips";
    String ITEM_TYPE="item";
    String FIRST_SHOW_RULES="first_show_rules";
    String COLLECTION_ID_KEY="collection_id";
    String COLLECTION_TITLE_KEY="collection_title";
    String SHOW_COLLECTION_ONCE="show_collection_once";
    String POST_ITEM_KEY="post_item";
    String EDITOR_URL_KEY="editor_url";
    String SOURCE_KEY="source";
    String QUERY_KEY="query";
    /**
     * PUBLISH_TYPE_KEY, COLLECTION_ID_KEY, COLLECTION_TITLE_KEY, REPOST_ITEM_KEY, DRAFT_ID_KEY,
     * ITEM_ID_KEY, TITLE_KEY and GID_KEY hold the same strings as the JSON names of the matching
     * PublishArguments fields.
     */
    String PUBLISH_TYPE_KEY="publish_type";
    String PUBLISH_CONTENT_NEXT="publish_content_next";
    String PUBLISH_CLICK="publish_click";
    String MOBILE_BIND="mobile_bind";
    String GO_TO_PUBLISH="go_to_publish";
    String MEM_FROM_POST_NEW="mem_from_post_new";
    String SHARE_TYPE="share";
    String HASHTAG_TYPE="hashtag";
    String DATA_KEY="data";
    String REPOST_ITEM_KEY = "repost_item";
     String PATH_KEY = "path";
     String DRAFT_ID_KEY = "draft_id";
     String ITEM_ID_KEY = "item_id";
    String EDIT_ACTION = "edit";
    String ITEM_SET_TYPE = "itemset";
    String ADD_KEY = "add";
    String REMOTE_KEY = "remote";
    String SRC_KEY = "src";
    /**
     * Each CODE_ name spells its own value, so changing a value without renaming breaks that
     * match.
     */
    int CODE_100=100;
    int CODE_101=101;
    int CODE_1001=1001;
    int CODE_104=104;
    int CODE_108=108;
    int CODE_1002=1002;
    int CODE_1=1;
    int CODE_2=2;
    int CODE_3=3;
    int CODE_4=4;
    int CODE_16=16;
    int CODE_17=17;
    int CODE_18=18;
    int CODE_19=19;
    int CODE_20=20;
    int CODE_21=21;
    int CODE_22=22;
    int CODE_23=23;
    int CODE_24=24;
    int CODE_25=25;
    int CODE_26=26;
    int CODE_27=27;
    int CODE_28=28;
    int CODE_29=29;
    int CODE_30=30;
    int CODE_31=31;
    String REPOST_ITEM_FLAG_KEY="repost_item_flag";
    String PICTURE_TYPE="picture";
    String TITLE_KEY="title";
    String GID_KEY="gid";
    String MOMENT_TYPE_KEY="moment";
    String NOTE_TYPE = "note";

}
