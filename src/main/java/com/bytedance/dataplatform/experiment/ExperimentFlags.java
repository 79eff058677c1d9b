/*
 * Reads client A/B experiment values, with one static getter per experiment key, all through
 * ExperimentManager.getExperimentValue. Most getters build a fresh holder object from the abtest
 * config package, read four values from it with b(), f(), a() and g(), and pass them along with
 * the key, the expected result class and the caller's isAlwaysProd flag. The last argument is null
 * except in the pop-up login getter, which passes a two-group ClientExperiment built by a private
 * helper. The class has no fields, so getters share no state and can be called in any order.
 * createExperimentEntitySet hands out an empty set.
 */
package com.bytedance.dataplatform.experiment;

import com.garnomex.commonbiz.abtest.config.AbStatusConfig;
import com.garnomex.commonbiz.abtest.config.AbTestIntConfig;
import com.garnomex.commonbiz.abtest.config.EmptyAbConfigA;
import com.garnomex.commonbiz.abtest.config.EmptyAbConfigB;
import com.garnomex.commonbiz.abtest.config.EmptyAbConfigC;
import com.garnomex.commonbiz.abtest.config.EmptyAbConfigD;
import com.garnomex.commonbiz.abtest.config.EmptyAbConfigE;
import com.garnomex.commonbiz.abtest.config.EmptyAbConfigF;
import com.garnomex.commonbiz.abtest.config.EmptyAbConfigG;
import com.garnomex.commonbiz.abtest.config.EmptyAbConfigH;
import com.garnomex.commonbiz.abtest.config.EmptyAbConfigI;
import com.garnomex.commonbiz.abtest.config.EmptyAbConfigJ;
import com.garnomex.commonbiz.abtest.config.EnabledAbConfigA;
import com.garnomex.commonbiz.abtest.config.EnabledAbConfigB;
import com.garnomex.commonbiz.abtest.config.EnabledAbConfigC;
import com.garnomex.commonbiz.abtest.config.EnabledAbConfigD;
import com.garnomex.commonbiz.abtest.config.EnabledAbConfigE;
import com.garnomex.commonbiz.abtest.config.EnabledAbConfigF;
import com.garnomex.commonbiz.abtest.config.EnabledAbConfigG;
import com.garnomex.commonbiz.abtest.config.EnabledAbConfigH;
import com.garnomex.commonbiz.abtest.config.EnabledAbConfigI;
import com.garnomex.commonbiz.abtest.config.ExperimentFlagAlwaysOnCompat;
import com.garnomex.commonbiz.abtest.config.ExperimentFlagAlwaysOnCompatB;
import com.garnomex.commonbiz.abtest.config.ExperimentFlagDefault;
import com.garnomex.commonbiz.abtest.config.ExperimentFlagDefaultB;
import com.garnomex.commonbiz.abtest.config.ExperimentFlagDefaultC;
import com.garnomex.commonbiz.abtest.config.ExperimentFlagDefaultD;
import com.garnomex.commonbiz.abtest.config.ExperimentFlagDefaultE;
import com.garnomex.commonbiz.abtest.config.ExperimentFlagDefaultG;
import com.garnomex.commonbiz.abtest.config.ExperimentFlagDefaultH;
import com.garnomex.commonbiz.abtest.config.FeedFollowEnableConfig;
import com.garnomex.commonbiz.abtest.config.FeedLikeAnimateConfig;
import com.garnomex.commonbiz.abtest.config.FeedPreloadConfig;
import com.garnomex.commonbiz.abtest.config.FeedPreloadConfigProvider;
import com.garnomex.commonbiz.abtest.config.FirstFeedCacheConfig;
import com.garnomex.commonbiz.abtest.config.FirstFeedCacheConfigProvider;
import com.garnomex.commonbiz.abtest.config.IsNewCollectionConfig;
import com.garnomex.commonbiz.abtest.config.ItemDetailRecommendReversalConfig;
import com.garnomex.commonbiz.abtest.config.MinusOneIntAbConfig;
import com.garnomex.commonbiz.abtest.config.NewUserStructureConfig;
import com.garnomex.commonbiz.abtest.config.NewUserStructureData;
import com.garnomex.commonbiz.abtest.config.PopUpLoginPageConfig;
import com.garnomex.commonbiz.abtest.config.PopUpLoginPageConfigProvider;
import com.garnomex.commonbiz.abtest.config.ShowDetailCommentBarShareConfig;
import com.garnomex.commonbiz.abtest.config.ShowDouyinTabConfig;
import com.garnomex.commonbiz.abtest.config.ShowIntrusiveContentConfig;
import com.garnomex.commonbiz.abtest.config.SwitchToBdtrackerConfig;
import com.garnomex.commonbiz.abtest.config.ZeroIntAbConfigA;
import com.garnomex.commonbiz.abtest.config.ZeroIntAbConfigB;
import com.garnomex.commonbiz.abtest.config.ZeroIntAbConfigC;
import com.garnomex.commonbiz.abtest.config.ZeroIntAbConfigD;
import com.bytedance.dataplatform.ExperimentEntity;
import com.bytedance.dataplatform.ExperimentManager;
import com.bytedance.dataplatform.model.ClientExperiment;
import com.bytedance.dataplatform.model.ExperimentGroup;

import java.util.HashSet;
import java.util.Set;

/**
 * ab实验取值入口，每个方法读取一个实验键对应的值
 */
public class ExperimentFlags {

    /**
     * 底部Tab样式
     */
    public static Integer getBottomTabStyle(boolean isAlwaysProd) {
        // A new EnabledAbConfigG is made on every call and dropped after it; no getter here caches
        // a holder or a result, so each read goes back to ExperimentManager.
        EnabledAbConfigG holder = new EnabledAbConfigG();
        // The key string alone ties this getter to its experiment, and Integer.class must match
        // the declared return type. The argument order (b, f, a, isAlwaysProd, g, null) is the
        // same in the holder-based getters that follow.
        return ExperimentManager.getExperimentValue("bottom_tab_style",
                Integer.class,
                holder.b(),
                holder.f(),
                holder.a(),
                isAlwaysProd,
                holder.g(), null);
    }

    /**
     * 大聚合主频道是否开启默认关注模式
     */
    public static Integer getCanDefaultChannelFollow(boolean isAlwaysProd) {
        // EnabledAbConfigA backs only this key, so swapping the holder class changes every passed
        // value other than the key, the class and isAlwaysProd.
        EnabledAbConfigA holder = new EnabledAbConfigA();
        // isAlwaysProd is forwarded unchanged in the sixth position; nothing in this class
        // inspects it.
        return ExperimentManager.getExperimentValue("can_default_channel_follow",
                Integer.class,
                holder.b(),
                holder.f(),
                holder.a(),
                isAlwaysProd,
                holder.g(), null);
    }

    /**
     * 漫画Tab新Feed样式
     */
    public static Integer getComicTabNewFeedStyle(boolean isAlwaysProd) {
        // The value comes back as a plain Integer, so the meaning of each style code is left to
        // the caller.
        EnabledAbConfigF holder = new EnabledAbConfigF();
        return ExperimentManager.getExperimentValue("comic_tab_new_feed_style",
                Integer.class,
                holder.b(),
                holder.f(),
                holder.a(),
                isAlwaysProd,
                holder.g(), null);
    }


    /**
     * 漫画Tab流预加载
     */
    public static Integer getComicTabFeedPreload(boolean isAlwaysProd) {
        // EnabledAbConfigH is used only here. This key, comic_tab_feed_preload, is separate from
        // the feed_preload key, which returns a FeedPreloadConfig object instead of an Integer.
        EnabledAbConfigH holder = new EnabledAbConfigH();
        return ExperimentManager.getExperimentValue("comic_tab_feed_preload",
                Integer.class,
                holder.b(),
                holder.f(),
                holder.a(),
                isAlwaysProd,
                holder.g(), null);
    }


    /**
     * 算法防沉迷开关
     */
    public static Integer getEnableAntiSurvival(boolean isAlwaysProd) {
        // EmptyAbConfigA is one of ten EmptyAbConfig classes (A to J), each used by exactly one
        // getter in this class, so editing one of them affects a single key.
        EmptyAbConfigA holder = new EmptyAbConfigA();
        return ExperimentManager.getExperimentValue("enable_anti_survival",
                Integer.class,
                holder.b(),
                holder.f(),
                holder.a(),
                isAlwaysProd,
                holder.g(), null);
    }


    /**
     * 1106 Feed流卡片样式
     */
    public static Boolean getFeedCardStyle1106(boolean isAlwaysProd) {
        // This is one of only two getters that return Boolean; both use an
        // ExperimentFlagAlwaysOnCompat variant and pass Boolean.class.
        ExperimentFlagAlwaysOnCompat holder = new ExperimentFlagAlwaysOnCompat();
        return ExperimentManager.getExperimentValue("feed_card_style_1106",
                Boolean.class,
                holder.b(),
                holder.f(),
                holder.a(),
                isAlwaysProd,
                holder.g(), null);
    }


    /**
     * 1106 Feed 首页 Feed流Feed热评样式
     */
    public static Boolean getFeedHotCommentStyle1106(boolean isAlwaysProd) {
        // The B variant of the compat holder gives this key its own holder values, separate from
        // feed_card_style_1106, even though both keys end in 1106.
        ExperimentFlagAlwaysOnCompatB holder = new ExperimentFlagAlwaysOnCompatB();
        return ExperimentManager.getExperimentValue("feed_hot_comment_style_1106",
                Boolean.class,
                holder.b(),
                holder.f(),
                holder.a(),
                isAlwaysProd,
                holder.g(), null);
    }


    /**
     * Feed下拉刷新是否清空旧数据
     */
    public static Integer getFeedRefreshClearOld(boolean isAlwaysProd) {
        // ExperimentFlagDefaultD is used only by this key, and the Integer result goes back to the
        // caller untouched.
        ExperimentFlagDefaultD holder = new ExperimentFlagDefaultD();
        return ExperimentManager.getExperimentValue("feed_refresh_clear_old",
                Integer.class,
                holder.b(),
                holder.f(),
                holder.a(),
                isAlwaysProd,
                holder.g(), null);
    }


    /**
     * 首 Feed 优化配置
     */
    public static FirstFeedCacheConfig getFirstFeedOptimization(boolean isAlwaysProd) {
        // The holder is a Provider class while the requested result class is FirstFeedCacheConfig,
        // so the value is a structured config object rather than a number. Keep the class literal
        // and the return type in step if the result type changes.
        FirstFeedCacheConfigProvider holder = new FirstFeedCacheConfigProvider();
        return ExperimentManager.getExperimentValue("first_feed_optimization",
                FirstFeedCacheConfig.class,
                holder.b(),
                holder.f(),
                holder.a(),
                isAlwaysProd,
                holder.g(), null);
    }


    /**
     * 已关注圈子是否展示Rela
     */
    public static Integer getCircleFollowedShouldShowRela(boolean isAlwaysProd) {
        // ExperimentFlagDefaultH backs only this circle key.
        ExperimentFlagDefaultH holder = new ExperimentFlagDefaultH();
        return ExperimentManager.getExperimentValue("circle_followed_should_show_rela",
                Integer.class,
                holder.b(),
                holder.f(),
                holder.a(),
                isAlwaysProd,
                holder.g(), null);
    }


    /**
     * 圈子Story位置调整
     */
    public static Integer getCircleStoryChangePosition(boolean isAlwaysProd) {
        // The plain ExperimentFlagDefault, with no letter, is its own class, distinct from the
        // lettered ExperimentFlagDefault variants used by other getters.
        ExperimentFlagDefault holder = new ExperimentFlagDefault();
        return ExperimentManager.getExperimentValue("circle_story_change_position",
                Integer.class,
                holder.b(),
                holder.f(),
                holder.a(),
                isAlwaysProd,
                holder.g(), null);
    }


    /**
     * The detail page's recommendation style: negative pages comments below the content, zero or more appends the
     * recommended feed.
     */
    public static Integer getDetailRecommendStyle(boolean isAlwaysProd) {
        // MinusOneIntAbConfig is shared with getItemDetailCommentNum, so changing that class
        // changes the values passed for both detail_recommend_style and item_detail_comment_num.
        MinusOneIntAbConfig holder = new MinusOneIntAbConfig();
        return ExperimentManager.getExperimentValue("detail_recommend_style",
                Integer.class,
                holder.b(),
                holder.f(),
                holder.a(),
                isAlwaysProd,
                holder.g(), null);
    }

    /**
     * 详情页评论数设置
     */
    public static Integer getItemDetailCommentNum(boolean isAlwaysProd) {
        // This uses the same holder class as getDetailRecommendStyle, but a separate instance and
        // a separate key, so the two experiments are read independently.
        MinusOneIntAbConfig holder = new MinusOneIntAbConfig();
        return ExperimentManager.getExperimentValue("item_detail_comment_num",
                Integer.class,
                holder.b(),
                holder.f(),
                holder.a(),
                isAlwaysProd,
                holder.g(), null);
    }


    /**
     * 发现页是否展示合集
     */
    public static Integer getFeedDiscoverShowCollection(boolean isAlwaysProd) {
        // ExperimentFlagDefaultB backs only this key.
        ExperimentFlagDefaultB holder = new ExperimentFlagDefaultB();
        return ExperimentManager.getExperimentValue("feed_discover_show_collection",
                Integer.class,
                holder.b(),
                holder.f(),
                holder.a(),
                isAlwaysProd,
                holder.g(), null);
    }


    /**
     * Feed关注开关
     */
    public static Integer getFeedFollowEnable(boolean isAlwaysProd) {
        // FeedFollowEnableConfig is a dedicated holder. The key feed_follow_enable is read
        // separately from new_follow_channel and can_default_channel_follow.
        FeedFollowEnableConfig holder = new FeedFollowEnableConfig();
        return ExperimentManager.getExperimentValue("feed_follow_enable",
                Integer.class,
                holder.b(),
                holder.f(),
                holder.a(),
                isAlwaysProd,
                holder.g(), null);
    }


    /**
     * feed流热评显示的行数限制
     */
    public static Integer getFeedHotCommentLineLimit(boolean isAlwaysProd) {
        // ZeroIntAbConfigA is the first of four ZeroIntAbConfig classes. A, B and C each serve one
        // getter, while D serves two.
        ZeroIntAbConfigA holder = new ZeroIntAbConfigA();
        return ExperimentManager.getExperimentValue("feed_hot_comment_line_limit",
                Integer.class,
                holder.b(),
                holder.f(),
                holder.a(),
                isAlwaysProd,
                holder.g(), null);
    }


    /**
     * 点赞动画实验
     */
    public static Integer getFeedLikeAnimate(boolean isAlwaysProd) {
        // FeedLikeAnimateConfig is used only by this getter.
        FeedLikeAnimateConfig holder = new FeedLikeAnimateConfig();
        return ExperimentManager.getExperimentValue("feed_like_animate",
                Integer.class,
                holder.b(),
                holder.f(),
                holder.a(),
                isAlwaysProd,
                holder.g(), null);
    }


    /**
     * feed流元标签的样式
     */
    public static Integer getFeedMetaTagStyle(boolean isAlwaysProd) {
        // ExperimentFlagDefaultC backs only this key.
        ExperimentFlagDefaultC holder = new ExperimentFlagDefaultC();
        return ExperimentManager.getExperimentValue("feed_meta_tag_style",
                Integer.class,
                holder.b(),
                holder.f(),
                holder.a(),
                isAlwaysProd,
                holder.g(), null);
    }


    /**
     * feed流预加载配置
     */
    public static FeedPreloadConfig getFeedPreload(boolean isAlwaysProd) {
        // As with first_feed_optimization, the holder is a Provider and the result class is the
        // config type FeedPreloadConfig, so callers receive an object rather than a flag.
        FeedPreloadConfigProvider holder = new FeedPreloadConfigProvider();
        return ExperimentManager.getExperimentValue("feed_preload",
                FeedPreloadConfig.class,
                holder.b(),
                holder.f(),
                holder.a(),
                isAlwaysProd,
                holder.g(), null);
    }


    /**
     * Feed返回滚动开关
     */
    public static Integer getFeedReturnScrollEnable(boolean isAlwaysProd) {
        // ExperimentFlagDefaultE backs only this key.
        ExperimentFlagDefaultE holder = new ExperimentFlagDefaultE();
        return ExperimentManager.getExperimentValue("feed_return_scroll_enable",
                Integer.class,
                holder.b(),
                holder.f(),
                holder.a(),
                isAlwaysProd,
                holder.g(), null);
    }


    /**
     * 详情页是否预加载图片
     */
    public static Integer getDetailShouldPreloadImage(boolean isAlwaysProd) {
        // AbTestIntConfig appears only in this getter.
        AbTestIntConfig holder = new AbTestIntConfig();
        return ExperimentManager.getExperimentValue("detail_should_preload_image",
                Integer.class,
                holder.b(),
                holder.f(),
                holder.a(),
                isAlwaysProd,
                holder.g(), null);
    }


    /**
     * 列表视频播放动画样式
     */
    public static Integer getListVideoAnimationStyle(boolean isAlwaysProd) {
        // ZeroIntAbConfigB serves only this key.
        ZeroIntAbConfigB holder = new ZeroIntAbConfigB();
        return ExperimentManager.getExperimentValue("list_video_animation_style",
                Integer.class,
                holder.b(),
                holder.f(),
                holder.a(),
                isAlwaysProd,
                holder.g(), null);
    }


    /**
     * 带推荐参数的新结构
     */
    public static NewUserStructureData getNewStructureWithRecParam(boolean isAlwaysProd) {
        // The holder class NewUserStructureConfig differs from the result class
        // NewUserStructureData; the second argument, not the holder, names the type of the
        // returned object.
        NewUserStructureConfig holder = new NewUserStructureConfig();
        return ExperimentManager.getExperimentValue("new_structure_with_rec_param",
                NewUserStructureData.class,
                holder.b(),
                holder.f(),
                holder.a(),
                isAlwaysProd,
                holder.g(), null);
    }


    /**
     * 发表文章版本
     */
    public static Integer getPublishArticleVersion(boolean isAlwaysProd) {
        // The four publish_*_version getters use EmptyAbConfigE, F, G and H in turn, one holder
        // per key.
        EmptyAbConfigE holder = new EmptyAbConfigE();
        return ExperimentManager.getExperimentValue("publish_article_version",
                Integer.class,
                holder.b(),
                holder.f(),
                holder.a(),
                isAlwaysProd,
                holder.g(), null);
    }


    /**
     * 发表问答版本
     */
    public static Integer getPublishGanswerVersion(boolean isAlwaysProd) {
        // EmptyAbConfigF belongs to the answer-publishing version key alone.
        EmptyAbConfigF holder = new EmptyAbConfigF();
        return ExperimentManager.getExperimentValue("publish_ganswer_version",
                Integer.class,
                holder.b(),
                holder.f(),
                holder.a(),
                isAlwaysProd,
                holder.g(), null);
    }


    /**
     * 发表gask版本
     */
    public static Integer getPublishGaskVersion(boolean isAlwaysProd) {
        // EmptyAbConfigG belongs to publish_gask_version alone.
        EmptyAbConfigG holder = new EmptyAbConfigG();
        return ExperimentManager.getExperimentValue("publish_gask_version",
                Integer.class,
                holder.b(),
                holder.f(),
                holder.a(),
                isAlwaysProd,
                holder.g(), null);
    }


    /**
     * 发表笔记版本
     */
    public static Integer getPublishNoteVersion(boolean isAlwaysProd) {
        // EmptyAbConfigH belongs to publish_note_version, which is read apart from
        // publish_note_new.
        EmptyAbConfigH holder = new EmptyAbConfigH();
        return ExperimentManager.getExperimentValue("publish_note_version",
                Integer.class,
                holder.b(),
                holder.f(),
                holder.a(),
                isAlwaysProd,
                holder.g(), null);
    }


    /**
     * 注册页面返回
     */
    public static Integer getRegisterReturnBack(boolean isAlwaysProd) {
        // EmptyAbConfigI is used only here.
        EmptyAbConfigI holder = new EmptyAbConfigI();
        return ExperimentManager.getExperimentValue("register_return_back",
                Integer.class,
                holder.b(),
                holder.f(),
                holder.a(),
                isAlwaysProd,
                holder.g(), null);
    }


    /**
     * 搜索结果样式
     */
    public static Integer getSearchResultHyper(boolean isAlwaysProd) {
        // ZeroIntAbConfigC serves only this search key; search_result_staggered uses
        // EnabledAbConfigC instead.
        ZeroIntAbConfigC holder = new ZeroIntAbConfigC();
        return ExperimentManager.getExperimentValue("search_result_hyper",
                Integer.class,
                holder.b(),
                holder.f(),
                holder.a(),
                isAlwaysProd,
                holder.g(), null);
    }


    /**
     * 视频详情页推荐样式实验
     */
    public static Integer getVideoDetailRecommendUi(boolean isAlwaysProd) {
        // ZeroIntAbConfigD is shared with getDetailRecommendSwitch, so changes to it reach both
        // video_detail_recommend_ui and detail_recommend_switch.
        ZeroIntAbConfigD holder = new ZeroIntAbConfigD();
        return ExperimentManager.getExperimentValue("video_detail_recommend_ui",
                Integer.class,
                holder.b(),
                holder.f(),
                holder.a(),
                isAlwaysProd,
                holder.g(), null);
    }


    /**
     * Detail-page recommendation source switch (1: the data platform's recommendations). Written
     * from its caller, ItemDetailBaseActivity; the key follows the other members' naming.
     */
    public static Integer getDetailRecommendSwitch(boolean isAlwaysProd) {
        // This reuses ZeroIntAbConfigD from getVideoDetailRecommendUi and differs only in the key,
        // so both experiments receive the same holder-derived arguments.
        ZeroIntAbConfigD holder = new ZeroIntAbConfigD();
        return ExperimentManager.getExperimentValue("detail_recommend_switch",
                Integer.class,
                holder.b(),
                holder.f(),
                holder.a(),
                isAlwaysProd,
                holder.g(), null);
    }

    /**
     * 小组GASK详情页实验
     */
    public static Integer getGroupGaskDetailUi(boolean isAlwaysProd) {
        // EmptyAbConfigC is used only by this key.
        EmptyAbConfigC holder = new EmptyAbConfigC();
        return ExperimentManager.getExperimentValue("group_gask_detail_ui",
                Integer.class,
                holder.b(),
                holder.f(),
                holder.a(),
                isAlwaysProd,
                holder.g(), null);
    }


    /**
     * The answer list style of the group question page (GaskDetailActivity), keyed by this getter's name: 1 is the
     * delegate list; the default, 0, keeps the older list.
     */
    public static Integer getGaskNewListStyle(boolean isAlwaysProd) {
        // This is the only getter without a holder. The literals null, 0, false and true sit in
        // the slots that other getters fill from b(), f(), a() and g(), and the trailing null
        // matches the other non-pop-up getters. Changing any literal here affects only
        // gask_new_list_style.
        return ExperimentManager.getExperimentValue("gask_new_list_style", Integer.class, null, 0,
                false, isAlwaysProd, true, null);
    }

    /**
     * 详情页推荐反转策略
     */
    public static Integer getItemDetailRecommendReversal(boolean isAlwaysProd) {
        // ItemDetailRecommendReversalConfig backs only this key.
        ItemDetailRecommendReversalConfig holder = new ItemDetailRecommendReversalConfig();
        return ExperimentManager.getExperimentValue("item_detail_recommend_reversal",
                Integer.class,
                holder.b(),
                holder.f(),
                holder.a(),
                isAlwaysProd,
                holder.g(), null);
    }


    /**
     * 是否为新的作品收藏
     */
    public static Integer getIsNewCollection(boolean isAlwaysProd) {
        // IsNewCollectionConfig pairs with is_new_collection, while the related
        // is_new_collection_style key uses EnabledAbConfigI.
        IsNewCollectionConfig holder = new IsNewCollectionConfig();
        return ExperimentManager.getExperimentValue("is_new_collection",
                Integer.class,
                holder.b(),
                holder.f(),
                holder.a(),
                isAlwaysProd,
                holder.g(), null);
    }


    /**
     * 是否为新的作品收藏样式
     */
    public static Integer getIsNewCollectionStyle(boolean isAlwaysProd) {
        // EnabledAbConfigI is used only for the collection style key.
        EnabledAbConfigI holder = new EnabledAbConfigI();
        return ExperimentManager.getExperimentValue("is_new_collection_style",
                Integer.class,
                holder.b(),
                holder.f(),
                holder.a(),
                isAlwaysProd,
                holder.g(), null);
    }


    /**
     * 视频自动播放Experiment
     */
    public static Integer getVideoAutoPlayExperiment(boolean isAlwaysProd) {
        // EnabledAbConfigE serves only video_auto_play_experiment.
        EnabledAbConfigE holder = new EnabledAbConfigE();
        return ExperimentManager.getExperimentValue("video_auto_play_experiment",
                Integer.class,
                holder.b(),
                holder.f(),
                holder.a(),
                isAlwaysProd,
                holder.g(), null);
    }


    /**
     * 是否要关闭前一个详情页面
     */
    public static Integer getDetailShouldClosePrevious(boolean isAlwaysProd) {
        // EmptyAbConfigD backs detail_should_close_previous; the similar video_close_previous key
        // uses EmptyAbConfigJ, so the two are read separately.
        EmptyAbConfigD holder = new EmptyAbConfigD();
        return ExperimentManager.getExperimentValue("detail_should_close_previous",
                Integer.class,
                holder.b(),
                holder.f(),
                holder.a(),
                isAlwaysProd,
                holder.g(), null);
    }


    /**
     * 新关注频道
     */
    public static Integer getNewFollowChannel(boolean isAlwaysProd) {
        // ExperimentFlagDefaultG backs only this key.
        ExperimentFlagDefaultG holder = new ExperimentFlagDefaultG();
        return ExperimentManager.getExperimentValue("new_follow_channel",
                Integer.class,
                holder.b(),
                holder.f(),
                holder.a(),
                isAlwaysProd,
                holder.g(), null);
    }


    /**
     * 新发表笔记
     */
    public static Integer getPublishNoteNew(boolean isAlwaysProd) {
        // AbStatusConfig is used only here; publish_note_new and publish_note_version are separate
        // keys with separate holders.
        AbStatusConfig holder = new AbStatusConfig();
        return ExperimentManager.getExperimentValue("publish_note_new",
                Integer.class,
                holder.b(),
                holder.f(),
                holder.a(),
                isAlwaysProd,
                holder.g(), null);
    }


    /**
     * 登录拉起页面实验，两组各占一半流量
     */
    private static ClientExperiment createPopUpLoginExperiment(PopUpLoginPageConfigProvider holder) {
        // This builds a definition with two ExperimentGroup entries weighted 0.5 each, summing to
        // 1.0. The group values come from holder.d() and holder.e() of the holder the caller
        // passes in. The key array holds pop_up_login_page, the same key that getPopUpLoginPage
        // reads, so renaming one without the other would leave them apart. A new definition is
        // created on each call.
        return new ClientExperiment<>("com.garnomex.commonbiz.abtest.config.PopUpLoginPageExperiment",
                0.0,
                "BcyCommonBizAbtest",
                new String[]{"pop_up_login_page"},
                new ExperimentGroup<>("5331313", 0.5, holder.d()),
                new ExperimentGroup<>("5331314", 0.5, holder.e()));
    }

    /**
     * This is the only getter that passes a ClientExperiment as the last argument; all others pass
     * null there.
     */
    public static PopUpLoginPageConfig getPopUpLoginPage(boolean isAlwaysProd) {
        // One holder instance supplies both the b/f/a/g arguments and, through
        // createPopUpLoginExperiment, the two group values, so all of them come from the same
        // object.
        PopUpLoginPageConfigProvider holder = new PopUpLoginPageConfigProvider();
        // Java evaluates arguments left to right, so b(), f(), a() and g() run before the
        // experiment definition is built from the same holder.
        return ExperimentManager.getExperimentValue("pop_up_login_page",
                PopUpLoginPageConfig.class,
                holder.b(),
                holder.f(),
                holder.a(),
                isAlwaysProd,
                holder.g(),
                createPopUpLoginExperiment(holder));
    }


    /**
     * GIF是否预加载
     */
    public static Integer getGifShouldPreload(boolean isAlwaysProd) {
        EmptyAbConfigB holder = new EmptyAbConfigB();
        return ExperimentManager.getExperimentValue("gif_should_preload",
                Integer.class,
                holder.b(),
                holder.f(),
                holder.a(),
                isAlwaysProd,
                holder.g(), null);
    }


    /**
     * 是否是新的发布器
     */
    public static Integer getIsNewPublisher(boolean isAlwaysProd) {
        EnabledAbConfigB holder = new EnabledAbConfigB();
        return ExperimentManager.getExperimentValue("is_new_publisher",
                Integer.class,
                holder.b(),
                holder.f(),
                holder.a(),
                isAlwaysProd,
                holder.g(), null);
    }


    /**
     * 搜索结果是否使用瀑布流卡片
     */
    public static Integer getSearchResultStaggered(boolean isAlwaysProd) {
        EnabledAbConfigC holder = new EnabledAbConfigC();
        return ExperimentManager.getExperimentValue("search_result_staggered",
                Integer.class,
                holder.b(),
                holder.f(),
                holder.a(),
                isAlwaysProd,
                holder.g(), null);
    }


    /**
     * 是否展示抖音Tab
     */
    public static Integer getShowDouyinTab(boolean isAlwaysProd) {
        ShowDouyinTabConfig holder = new ShowDouyinTabConfig();
        return ExperimentManager.getExperimentValue("show_douyin_tab",
                Integer.class,
                holder.b(),
                holder.f(),
                holder.a(),
                isAlwaysProd,
                holder.g(), null);
    }


    /**
     * 是否在feed中推荐有侵入式的内容
     */
    public static Integer getShowIntrusiveContentInFeed(boolean isAlwaysProd) {
        ShowIntrusiveContentConfig holder = new ShowIntrusiveContentConfig();
        return ExperimentManager.getExperimentValue("show_intrusive_content_in_feed",
                Integer.class,
                holder.b(),
                holder.f(),
                holder.a(),
                isAlwaysProd,
                holder.g(), null);
    }


    /**
     * 详情页评论栏是否展示分享
     */
    public static Integer getShowDetailCommentBarShare(boolean isAlwaysProd) {
        ShowDetailCommentBarShareConfig holder = new ShowDetailCommentBarShareConfig();
        return ExperimentManager.getExperimentValue("show_detail_comment_bar_share",
                Integer.class,
                holder.b(),
                holder.f(),
                holder.a(),
                isAlwaysProd,
                holder.g(), null);
    }


    /**
     * 分享按钮呼吸动画
     */
    public static Integer getShareBreatheAnimation(boolean isAlwaysProd) {
        EnabledAbConfigD holder = new EnabledAbConfigD();
        return ExperimentManager.getExperimentValue("share_breathe_animation",
                Integer.class,
                holder.b(),
                holder.f(),
                holder.a(),
                isAlwaysProd,
                holder.g(), null);
    }


    /**
     * 是否切换数据打点到bdtracker
     */
    public static Integer getSwitchToBdtracker(boolean isAlwaysProd) {
        SwitchToBdtrackerConfig holder = new SwitchToBdtrackerConfig();
        return ExperimentManager.getExperimentValue("switch_to_bdtracker",
                Integer.class,
                holder.b(),
                holder.f(),
                holder.a(),
                isAlwaysProd,
                holder.g(), null);
    }


    /**
     * 关闭前一个视频
     */
    public static Integer getVideoClosePrevious(boolean isAlwaysProd) {
        EmptyAbConfigJ holder = new EmptyAbConfigJ();
        return ExperimentManager.getExperimentValue("video_close_previous",
                Integer.class,
                holder.b(),
                holder.f(),
                holder.a(),
                isAlwaysProd,
                holder.g(), null);
    }


    /**
     * 返回空的实验实体集合
     */
    public static Set<ExperimentEntity> createExperimentEntitySet() {
        // A new HashSet is created on each call and nothing is added to it, so callers always get
        // an empty, mutable set of their own that they may fill without affecting other callers.
        final Set<ExperimentEntity> experimentEntitySet = new HashSet<>();

        return experimentEntitySet;
    }
}
