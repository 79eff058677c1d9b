/*
 * Holds only constants: string extra keys, slash-prefixed route paths and int request and result
 * codes. Their names refer to photo and video capture, choosing, preview, editing and publishing.
 * There is no state or logic. OperationType repeats the OPERATION_CAPTURE, OPERATION_PICK and
 * OPERATION_EDIT values as enum ids, so an enum id can be compared directly with those ints.
 */
package com.ss.android.module.exposed.mediamaker;

@SuppressWarnings("unused")
public class MediaIntentParam {

    //---------------Photo media intent  -Begin-------------------


    public static final String ALBUM_SELECT_NUMBER = "album_select_number";
    /**
     * Whoever writes an extra and whoever reads it must use the same constant, because the key
     * string has to match exactly.
     */
    public static final String SELECT_RECENT_PIC_NUMBER = "select_recent_pic_number";
    public static final String OUT_PUT_URI = "out_put_uri";
    public static final String PHOTO_PREVIEW_ATTACHMENT = "photo_preview_attachment";

    public static final String PHOTO_IS_SHOW_CAMERA_ICON = "photo_is_show_camera_icon";
    public static final String PHOTO_IS_SHOW_SEND_ORIGINAL = "photo_is_show_send_original";

    //---------------Photo media intent  -End-------------------

    public static final String MEDIA_REQUEST_DATA = "media_request_data";
    /**
     * These are bare key strings with no type attached, so the reader must fetch the same value
     * type the writer stored.
     */
    public static final String MEDIA_TYPE = "media_type";
    public static final String DEFAULT_SHOW_CAPTURE_MEDIA_TYPE = "default_show_capture_media_type";
    public static final String ALBUM_ACTION_NEXT_BUTTON_TEXT = "album_action_next_button_text";

    //---------------VIDEO MAKER Intent Schema-------------------
    public static final String VIDEO_CAPTURE_SCHEMA = "//mediamaker/videocapture";

    /**
     * Route paths are used verbatim, so any change here changes every route built from the
     * constant.
     */
    public static final String IMAGE_PREVIEW_SCHEMA = "//mediamaker/imagepreview";

    public static final String VIDEO_CHOOSER_SCHEMA = "//mediamaker//videochooser";

    public static final String VIDEO_PREVIEW_SCHEMA = "//mediamaker//videopreview";

    public static final String VIDEO_PROCESS_SCHEMA = "//mediamaker//videoprocess";

    public static final String VIDEO_CUT_SCHEMA = "//mediamaker/cutvideo";

    /**
     * Paths under the mediachooser prefix, kept separate from the mediamaker paths above.
     */
    public static final String MEDIA_CHOOSER_SCHEMA = "//mediachooser/chooser";

    public static final String MEDIA_CHOOSER_IMAGE_PREVIEW_SCHEMA = "//mediachooser/imagepreview";

    public static final String MEDIA_CHOOSER_VIDEO_PREVIEW_SCHEMA = "//mediachooser/videopreview";

    public static final String PUBLISH_MENTION_SCHEMA = "//publish/mention";

    //---------------VIDEO MAKER Intent Param Name-------------------
    public static final String VIDEO_BITRATE = " video_bitrate";

    /**
     * 与 OperationType 的 id 相同
     */
    public static final int OPERATION_CAPTURE = 1;
    /**
     * These equal OperationType.PICK.id and OperationType.EDIT.id; changing one side alone breaks
     * that match.
     */
    public static final int OPERATION_PICK = 2;
    public static final int OPERATION_EDIT = 3;

    public static final String VIDEO_INPUT_PATH = "video_input_path";
    /**
     * 添加的background_audio
     */
    public static final String AUDIO_INPUT_PATH = "audio_input_path";
    public static final String VIDEO_ATTACHMENT = "video_attachment";
    public static final String VIDEO_TT_REFER = "video_tt_refer";
    public static final String VIDEO_EXT_JSON = "video_ext_json";
    public static final String VIDEO_TT_PROFILE = "video_tt_profile";
    public static final String VIDEO_STYLE = "video_style";
    public static final String VIDEO_COMPATIBLE_ATTACHMENT = "video_compatible_attachment";
    public static final String IS_FROM_CUSTOM_CAMERA = "is_from_custom_camera";
    public static final String IS_VIDEO_SHOW_TITLE_BAR_COUNT = "is_video_show_title_bar_count";
    public static final String IS_OPEN_BACK_CAMERA = "is_open_back_camera";
    public static final String VIDEO_CAPTURE_DEST_INTENT = "video_capture_dest_intent";
    public static final String VIDEO_PREVIEW_ATTACHMENT = "video_preview_attachment";
    /**
     * 任务标志位
     */
    public static final String TASK_ID = "task_id";
    /**
     * 请求拥有者标志位
     */
    public static final String TASK_OWNER_KEY = "task_owner_key";
    /**
     * The hex values 0x2000 to 0x2003 equal the decimal numbers in their names, 8192 to 8195, so
     * each result code stays distinct.
     */
    public static final int RESULT_CODE_8192 = 0x2000;
    public static final int RESULT_CODE_8193 = 0x2001;
    public static final int RESULT_CODE_8194 = 0x2002;
    public static final int RESULT_CODE_8195 = 0x2003;

    public static final String CHALLENGE_ID = "challenge_id";
    public static final String IS_DEFAULT_SHOW_VIDEO_DIR = "is_default_show_video_dir";

    public static final String VIDEO_TITLE_TOPIC_ID = "video_title_topic_id";
    public static final String GROUP_ID = "group_id";
    /**
     * 0x1001 is 4097; the following request codes continue from 0x1002 below.
     */
    public static final int REQUEST_CODE_4097 = 0x1001;
    /**
     * Written as final static rather than static final; modifier order has no effect in Java.
     */
    public final static String UGC_USER_UPLOAD_DISABLED = "ugc_user_upload_disabled";
    /**
     * 检测该版编辑页跳转成功后是否需要打印 toast
     */
    public static final String VIDEO_EDIT_PAGE_NEED_SHOW_TOAST = "video_edit_page_need_show_toast";
    /**
     * 监测该版编辑页跳转是否为需延迟
     */
    public static final String VIDEO_EDIT_PAGE_DELAY_SHOW_TOAST = "video_edit_page_delay_show_toast";
    public static final String EXTRA_PUBLISHER_DEFAULT_TAB_INDEX = "extra_publisher_default_tab_index";
    public static final String EXTRA_USE_LAST_TAB = "extra_use_last_tab";
    /**
     * 设置是否显示东风入口
     */
    public static final String SHOW_EAST_IC = "show_east_ic";

    public static final String IS_AUTO_CUT_COVER = "is_auto_cut_cover";

    /**
     * 回答编辑器
     */
    public static final String ANSWER_EDITOR = "answer_editor";
    public static final String ANSWER_EDITOR_SHORT_VIDEO = "answer_editor_short_video";

    /**
     * Topic name and schema keys that sit alongside VIDEO_TITLE_TOPIC_ID above.
     */
    public static final String VIDEO_TITLE_TOPIC_NAME = "video_title_topic_name";
    public static final String VIDEO_TITLE_TOPIC_SCHEMA = "video_title_topic_schema";

    public static final String VIDEO_CHALLENGE_CONTENT = "video_challenge_content";
    public static final String VIDEO_MUSIC_ID = "video_music_id";
    public static final String CAN_CHANGE_DEFAULT_MUSIC = "can_change_default_music";
    public static final String VIDEO_STICKER_ID = "video_sticker_id";

    /** 图集推荐**/
    public static final String HAS_RECOMMEND_IMAGE = "has_recommend_image";

    /***回复评论的id*/
    public final static String COMMENT = "comment";
    public static final String RETURN_MEDIA_DATA = "return_media_data";
    public static final String RETURN_VIDEO_DATA = "return_video_data";

    public static final String IS_IGNORE_SELECTED_PIC_AFTER_CAPTURE = "is_ignore_selected_pic_after_capture";

    /**
     * Consecutive codes 0x1002 through 0x1008, or 4098 to 4104, follow REQUEST_CODE_4097 with no
     * gap and stay clear of the 0x2000 result codes.
     */
    public static final int REQUEST_CODE_4098 = 0x1002;
    public static final int REQUEST_CODE_4099 = 0x1003;
    public static final int REQUEST_CODE_4100 = 0x1004;
    public static final int REQUEST_CODE_4101 = 0x1005;
    public static final int REQUEST_CODE_4102 = 0x1006;
    public static final int REQUEST_CODE_4103 = 0x1007;
    public static final int REQUEST_CODE_4104 = 0x1008;


    //<editor-fold desc="Intent Action">

    public static final String EDIT_IS_SHOW_DELETE_BUTTON = "edit_is_show_delete_button";
    public static final String RIGHT_BUTTON_TEXT = "right_button_text";
    public static final String LEFT_BUTTON_TEXT = "left_button_text";

    /**
     * Each constant's id equals the matching OPERATION_ int: CAPTURE is 1, PICK is 2 and EDIT is
     * 3.
     */
    public enum OperationType {

        /**
         * 视频拍摄
         */
        CAPTURE(1),

        /**
         * 视频选择
         */
        PICK(2),

        /**
         * 视频剪切、压缩
         */
        EDIT(3);

        /**
         * Public and not final, and each enum constant is a single shared instance, so any
         * assignment changes the id for every user of that constant.
         */
        public int id;

        /**
         * Enum constructors are implicitly private, so ids come only from the three constant
         * declarations.
         */
        OperationType(int id) {
            this.id = id;
        }
    }

    /**
     * Declared after the enum but still inside the Intent Action editor fold.
     */
    public static final String IS_USE_CAMERA = "is_use_camera";
    //</editor-fold>
}
