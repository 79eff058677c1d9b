/*
 * Carries the JSON fields of a comment submission: target item ID, session key, text, danmaku sync
 * flag, video duration and the attached images as ClearMulti entries, each mapped to its key by
 * @SerializedName.
 */
package com.garnomex.commonbiz.model;

import com.garnomex.lib.net.request.BaseRequest;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CommentRequest extends BaseRequest implements Serializable {
    /**
     * 目标对象ID
     */
    @SerializedName("item_id")
    public String mItemId;

    /**
     * token
     */
    @SerializedName("session_key")
    public String mToken;

    /**
     * 文字内容
     */
    @SerializedName("content")
    public String mDailyContent;

    @SerializedName("sync_danmaku")
    public String mSyncDanmaku;
    //0:关闭	1:开启

    /**
     * 视频评论弹幕未定义传0
     */
    @SerializedName("video_duration")
    public int mVideoDuration;

    /**
     * 文件
     */
    @SerializedName("multi")
    public List<ClearMulti> multis;
}
