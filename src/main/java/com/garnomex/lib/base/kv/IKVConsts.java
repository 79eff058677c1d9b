/*
 * Collects the string constants used with KV: the nested Id values name separate MMKV stores, and
 * the nested Key values name entries inside a store, so the same Key can appear in several Id
 * stores without clashing.
 */
package com.garnomex.lib.base.kv;

/**
 * Only nested interfaces are declared, so the constants are reached as IKVConsts.Id.X or
 * IKVConsts.Key.X and nothing has to implement this interface.
 */
public interface IKVConsts {

    /**
     * MMKV 实例 ID, 用法为 {@link KV#withID(String)}
     */
    interface Id {
        /**
         * Each value here becomes an MMKV id through KV.withID, and KV caches one instance per id;
         * calling expireTime then opens a second store named this value plus "time", so
         * "first_feed_cache" gets a companion "first_feed_cachetime" holding write times.
         */
        String LOGIN_USER = "login_user";

        /**
         * 草稿列表, 用于读取本地草稿列表
         **/
        String PUBLISH_DRAFT = "publish_draft";

        /**
         * 首页推荐缓存
         */
        String FIRST_FEED_CACHE = "first_feed_cache";

        /**
         * 单个详情页内容
         */
        String ITEM_DETAIL_CACHE = "item_detail_cache";


        /**
         * Ids should stay distinct from each other and from "default", which KV uses as the cache
         * key for its default instance, since withID with an equal string returns the already
         * cached instance.
         */
        String BIZ_FEED_CACHE = "biz_feed_cache";

        /**
         * 原图缓存
         */
        String ORIGIN_PIC_CACHE = "origin_pic_cache";

        /**
         * 漫画阅读模式的缓存
         */
        String COMIC_READ_MODE = "comic_read_mode";

        /**
         * 漫画阅读页码历史记录
         */
        String COMIC_READ_PAGE = "comic_read_page";

        /**
         * 自动购买漫画
         */
        String COMIC_AUTO_PURCHASE = "comic_auto_purchase";

        /**
         * 网络数据缓存池
         */
        String WEBVIEW_CACHE = "web_cache";

        /**
         * 游戏列表缓存
         */
        String GAME_CACHE = "game_cache";
    }

    /**
     * Key strings are unique only within one store; KV adds no prefix, so a value and its
     * timestamp in the companion store share the same key.
     */
    interface Key {

        /**
         * 用户头像的缓存
         */
        String AVATAR = "avatar";

        String FORCE_EMPTY_SERVICE = "force_empty_service";

        /**
         * 缓存的 Feed
         */
        String CACHE_FEEDS = "cache_feeds";

        /**
         * 缓存的 Feed 的时间戳
         */
        String CACHE_TIME_STAMP = "cache_time_stamp";

        /**
         * 缓存的 Feed 的数量
         */
        String CACHE_FEED_COUNT = "cache_feed_count";

        /**
         * 是否关闭剪贴板自动读取
         **/
        String CLIPBOARD_AUTO_READ_SWITCH_OFF = "clipboard_auto_read_switch_off";

        /**
         * 原图
         */
        String ORIGIN_PIC = "origin_pic";

        String UID = "uid";

        String UNAME = "uname";

        String TOKEN = "token";

        String LOGIN_USER_TRANSPORTED = "login_user_transported";

        /**
         * 最近一次分享的平台
         */
        String LAST_SHARE_PLATFORM = "last_share_platform";

        /**
         * 文章编辑器URL
         */
        String ARTICLE_EDITOR_URL = "article_editor_url";

        /**
         * 隐私协议是否同意
         */
        String PRIVACY_POLICY_AGREED = "privacy_policy_agreed";

        /**
         * 全局服务配置
         */
        String GLOBAL_SERVER_SETTINGS = "global_server_settings";

        /**
         * 阻止自动启动的手机品牌列表
         */
        String PREVENT_AUTO_LAUNCH_BRAND_LIST = "prevent_auto_launch_brand_list";

        /**
         * 登录方式
         */
        String LOGIN_TYPE = "login_type";

        /**
         * 应用启动时间
         */
        String APP_LAUNCH_TIME = "app_launch_time";

        /**
         * 游戏配置列表使用此key
         **/
        String GAME_LIST = "game_list";
    }


}
