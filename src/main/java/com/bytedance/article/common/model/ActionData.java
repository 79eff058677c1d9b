/*
 * Holds the counters and flags for one item keyed by groupId, with a value equality and a copy
 * that agree on the same thirteen fields. equals compares every field except show_tip, and copy
 * fills every field except show_tip, so a copy always equals its source while its show_tip stays
 * null.
 */
package com.bytedance.article.common.model;

import com.bytedance.utils.commonutils.keep.SerializableCompat;

public class ActionData implements SerializableCompat {
    public long groupId;

    //再发数
    public int forward_count;

    //评论数
    public int comment_count;

    //阅读数
    public int read_count;

    //点赞数
    public int digg_count;

    //点踩数
    public int bury_count;

    //我是否点赞
    public int user_digg;

    public int user_repin;

    //我是否踩
    public int user_bury;

    //视频播放次数
    public int play_count;

    public long origin_gid;

    public boolean delete;

    public boolean origin_delete;

    public String show_tip;

    public ActionData(){}

    /**
     * The Long argument is unboxed into the primitive field, so passing null throws a
     * NullPointerException.
     */
    public ActionData(Long groupId) {
        this.groupId = groupId;
    }

    /**
     * Any object that is not an ActionData goes to Object.equals, which is true only for the same
     * reference.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ActionData) {
            return groupId == ((ActionData)obj).groupId
                    && forward_count == ((ActionData)obj).forward_count
                    && comment_count == ((ActionData)obj).comment_count
                    && read_count == ((ActionData)obj).read_count
                    && digg_count == ((ActionData)obj).digg_count
                    && bury_count == ((ActionData)obj).bury_count
                    && user_digg == ((ActionData)obj).user_digg
                    && user_repin == ((ActionData)obj).user_repin
                    && user_bury == ((ActionData)obj).user_bury
                    && play_count == ((ActionData)obj).play_count
                    && delete == ((ActionData)obj).delete
                    && origin_delete== ((ActionData)obj).origin_delete
                    && origin_gid == ((ActionData)obj).origin_gid;


        }
        return super.equals(obj);
    }

    /**
     * Builds a new instance field by field rather than cloning, so a field added to the class must
     * be added here and in equals to keep the two in step.
     */
    public ActionData copy(){
        ActionData d = new ActionData();
        d.groupId = this.groupId;
        d.forward_count=this.forward_count;
        d.comment_count=this.comment_count;
        d.read_count=this.read_count;
        d.digg_count=this.digg_count;
        d.bury_count = this.bury_count;
        d.user_digg=this.user_digg;
        d.user_repin=this.user_repin;
        d.user_bury=this.user_bury;
        d.play_count=this.play_count;
        d.delete = this.delete;
        d.origin_delete =this.origin_delete;
        d.origin_gid = this.origin_gid;
        return  d;

    }

}
