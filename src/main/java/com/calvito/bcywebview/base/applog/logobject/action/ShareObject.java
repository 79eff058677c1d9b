/*
 * Records a share action. The six-argument constructor sets the pages, item, author and platform.
 * Channel, hashtag, name, game, share type, group ask id and animation id are added through
 * setters. setChannelInfo copies the id and name from a ChannelInfo.
 */
package com.calvito.bcywebview.base.applog.logobject.action;

import com.garnomex.commonbiz.model.ChannelInfo;
import com.garnomex.lib.base.track.LogObject;

public class ShareObject implements LogObject {

    /**
     * 来源页面
     */
    private String source_page;

    /**
     * 类型（作品，POST，圈子）
     */
    private String item_type;
    /**
     * 作品ID
     */
    private String item_id;

    /**
     * 作者ID
     */
    private String author_id;

    /**
     * 弹层来源页面
     */
    private String current_page;

    /**
     * 点击平台（微信、微信朋友圈、QQ、QQ空间、微博）和 copy url -> wechat_moment,wechat_friends,qq_friends,qq_zone,sina_weibo
     */
    private String platform;

    /**
     * Filled only by setChannelInfo, and there are no getters for them.
     */
    private String channel_id;
    private String channel_name;

    private String animation_id;

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    /**
     * Set only through setGame_name; it is not part of either constructor.
     */
    private String game_name;

    /**
     * 人工选题标签id
     */
    private String hashtag_id;
    /**
     * 人工选题id
     */
    private String wid;
    /**
     * 人工选题标签名
     */
    private String hashtag_name;


    /**
     * Has its own accessors and is not linked to channel_name or hashtag_name.
     */
    private String name;

    /**
     * 分享二级弹层选择后增加一个字段share_type，值为share_url/share_code/share_origin/share_disclaimer，即微博正文复制链接，生成二维码，复制原文
     */
    private String share_type;
    /**
     * Null until setGroup_ask_id is called.
     */
    private String group_ask_id;

    public String getShare_type() {
        return share_type;
    }

    public void setShare_type(String share_type) {
        this.share_type = share_type;
    }

    public String getGroup_ask_id() {
        return group_ask_id;
    }

    public void setGroup_ask_id(String group_ask_id) {
        this.group_ask_id = group_ask_id;
    }

    public String getItem_type() {
        return item_type;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getAuthor_id() {
        return author_id;
    }

    public String getSource_page() {
        return source_page;
    }

    public void setSource_page(String source_page) {
        this.source_page = source_page;
    }

    public void setAuthor_id(String author_id) {
        this.author_id = author_id;
    }

    public String getAnimation_id() {
        return animation_id;
    }

    public void setAnimation_id(String animation_id) {
        this.animation_id = animation_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHashtag_id() {
        return hashtag_id;
    }

    public void setHashtag_id(String hashtag_id) {
        this.hashtag_id = hashtag_id;
    }

    public String getWid() {
        return wid;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    public String getHashtag_name() {
        return hashtag_name;
    }

    public void setHashtag_name(String hashtag_name) {
        this.hashtag_name = hashtag_name;
    }


    /**
     * current_page comes second, right after source_page. It has no getter or setter, so this
     * constructor is the only way to set it.
     */
    public ShareObject(String source_page, String current_page, String item_type, String item_id, String author_id, String platform) {
        this.source_page = source_page;
        this.item_type = item_type;
        this.item_id = item_id;
        this.author_id = author_id;
        this.platform = platform;
        this.current_page = current_page;
    }

    /**
     * Leaves every field null, and current_page cannot be filled afterwards.
     */
    public ShareObject() {
    }

    public void setChannelInfo(ChannelInfo ch) {
        // A null ChannelInfo leaves channel_id and channel_name as they were instead of clearing
        // them.
        if (ch != null) {
            this.channel_id = ch.id;
            this.channel_name = ch.name;
        }
    }
}
