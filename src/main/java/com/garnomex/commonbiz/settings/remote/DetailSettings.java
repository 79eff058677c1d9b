/*
 * Declares settings read from the bcy_steam_detail_setting object: int flags and string lists for
 * hint and report texts. Under SettingsInvocationHandler, an absent int reads -1 and an absent
 * list reads null. Each list is built from its JSON array by parseValue.
 */
package com.garnomex.commonbiz.settings.remote;

import com.garnomex.commonbiz.settings.SettingPath;

import java.util.List;

/**
 * Callers comparing these int flags should treat -1 as not configured, because an absent or
 * non-numeric value returns -1 through the handler. The list getters can return null and need a
 * check before use.
 */
public interface DetailSettings {

    //是否展示详情页点赞的用户
    @SettingPath(path = {"bcy_steam_detail_setting", "detail_show_liked_user"})
    int getDetailShowLikedUser();

    //item是否显示评论数量
    @SettingPath(path = {"bcy_steam_detail_setting", "item_show_comment_count"})
    int getItemShowCommentCount();

    //是否使用新样式的 评论 入口
    @SettingPath(path = {"bcy_steam_detail_setting", "detail_comment_entrance_new_style"})
    int getDetailCommentEntranceNewStyle();

    //是否在进入详情页前提前加载数据
    @SettingPath(path = {"bcy_steam_detail_setting", "detail_data_preload"})
    int getDetailDataPreload();

    //评论为空时的提示文案
    @SettingPath(path = {"bcy_steam_detail_setting", "comment_empty_hint_text"})
    List<String> getCommentEmptyHintText();

    //评论不为空时的提示文案
    @SettingPath(path = {"bcy_steam_detail_setting", "comment_not_empty_hint_text"})
    List<String> getCommentNotEmptyHintText();

    //回复时的提示文案
    @SettingPath(path = {"bcy_steam_detail_setting", "reply_hint_text"})
    List<String> getReplyHintText();

    //item举报文案
    @SettingPath(path = {"bcy_steam_detail_setting", "item_report_text"})
    List<String> getItemReportText();

    //回答举报文案
    @SettingPath(path = {"bcy_steam_detail_setting", "item_report_answer_text"})
    List<String> getItemReportAnswerText();

    //评论举报文案
    @SettingPath(path = {"bcy_steam_detail_setting", "item_report_comment_text"})
    List<String> getItemReportCommentText();

    //是否展示新文章详情页
    @SettingPath(path = {"bcy_steam_detail_setting", "new_article_detail_page"})
    int getNewArticleDetailPage();

    //需要填写描述的举报分类
    @SettingPath(path = {"bcy_steam_detail_setting", "report_required_desc_text"})
    List<String> getReportRequiredDescText();

    //用户举报文案
    @SettingPath(path = {"bcy_steam_detail_setting", "user_report_text"})
    List<String> getUserReportText();

}
