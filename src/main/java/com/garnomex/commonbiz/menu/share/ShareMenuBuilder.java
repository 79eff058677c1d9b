/*
 * Builds the share-to menu in a fixed order: an optional repost entry, then one entry per chosen
 * platform, then an optional copy-link entry, all through MenuItemGroupBuilder. Platforms come
 * from addPlatforms or, if none were added, from defaultItems. defaultItems follows the list from
 * FallbackPlatforms and falls back to every entry in platformItems. The static item tables are
 * shared with CustomMenuBuilder and with SharePlatformClickHandler, which maps a clicked id back
 * to its platform through defaultItems and extraItems.
 */
package com.garnomex.commonbiz.menu.share;

import android.content.Context;

import com.garnomex.commbizwidget.R;
import com.garnomex.commonbiz.menu.item.MenuEntry;
import com.garnomex.commonbiz.menu.item.MenuItem2;
import com.garnomex.commonbiz.menu.item.MenuItemContainer;
import com.garnomex.commonbiz.menu.item.MenuItemGroupBuilder;
import com.garnomex.commonbiz.share.fallback.FallbackPlatforms;
import com.garnomex.commonbiz.share.platforms.SharePlatforms;
import com.garnomex.commonbiz.share.platforms.SharePlatforms.Plat;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareMenuBuilder {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * These ids become the menu item ids that SharePlatformClickHandler compares against. Each
     * platform has its own value, and both copy-link items share 5.
     */
    public static final int typeQq = 0;
    public static final int typeQzone = 1;
    public static final int typeWeibo = 2;
    public static final int typeMoment = 3;
    public static final int typeWechat = 4;
    public static final int typeCopyLink = 5;
    public static final int typeRepost = 10;

    /**
     * copyLinkItem and copyItem differ only in icon: build appends copyLinkItem, while
     * CustomMenuBuilder and extraItems use copyItem. Because both carry id 5, a click on either
     * resolves to COPY_LINK.
     */
    public static SharePlatformItem copyLinkItem = new SharePlatformItem(typeCopyLink, R.string.share_plat_copy_link, R.drawable.d_ic_activities_copy_link, SharePlatforms.COPY_LINK);
    public static SharePlatformItem copyItem = new SharePlatformItem(typeCopyLink, R.string.share_plat_copy_link, R.drawable.d_ic_activities_copy, SharePlatforms.COPY_LINK);
    private static SharePlatformItem qqItem = new SharePlatformItem(typeQq, R.string.share_plat_qq, R.drawable.d_ic_activities_qq, SharePlatforms.QQ);
    private static SharePlatformItem qzoneItem = new SharePlatformItem(typeQzone, R.string.share_plat_qzone, R.drawable.d_ic_activities_qqzone, SharePlatforms.QZONE);
    private static SharePlatformItem weiboItem = new SharePlatformItem(typeWeibo, R.string.share_plat_weibo, R.drawable.d_ic_activities_weibo, SharePlatforms.WEIBO);
    private static SharePlatformItem momentItem = new SharePlatformItem(typeMoment, R.string.share_plat_moment, R.drawable.d_ic_activities_moments, SharePlatforms.MOMENT);
    private static SharePlatformItem wechatItem = new SharePlatformItem(typeWechat, R.string.share_plat_wechat, R.drawable.d_ic_activities_wechat, SharePlatforms.WECHAT);
    private static MenuEntry repostItem = new MenuEntry(typeRepost, R.string.repost, R.drawable.d_ic_activities_repost);

    /**
     * Holds exactly five platform entries. COPY_LINK is kept apart in extraItems, so it never
     * appears in the default platform list.
     */
    private static final Map<Plat, SharePlatformItem> platformItems = new HashMap<>();
    static {
        platformItems.put(SharePlatforms.WECHAT, wechatItem);
        platformItems.put(SharePlatforms.QQ, qqItem);
        platformItems.put(SharePlatforms.WEIBO, weiboItem);
        platformItems.put(SharePlatforms.QZONE, qzoneItem);
        platformItems.put(SharePlatforms.MOMENT, momentItem);
    }

    public static final Map<Plat, SharePlatformItem> extraItems = new HashMap<>();
    static {
        extraItems.put(SharePlatforms.COPY_LINK, copyItem);
    }

    private List<SharePlatformItem> items = new ArrayList<>();
    private Context context;
    private boolean showRepost;
    private boolean showCopyLink;

    public static Collection<SharePlatformItem> defaultItems() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 19732);
        if (proxy.isSupported) {
            return (Collection<SharePlatformItem>) proxy.result;
        }
        Collection<Plat> platforms = FallbackPlatforms.getSharePlatforms();
        // With a null or empty remote list, this returns all five platform entries as the map's
        // values view, ordered by HashMap iteration rather than by insertion.
        if (platforms == null || platforms.isEmpty()) {
            return platformItems.values();
        }
        List<SharePlatformItem> items = new ArrayList<>();
        for (Plat plat : platforms) {
            // Order follows the FallbackPlatforms list; for example, [WEIBO, QQ] gives the weibo
            // entry and then the qq entry.
            items.add(platformItems.get(plat));
        }
        return items;
    }

    public static ShareMenuBuilder create(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 19733);
        if (proxy.isSupported) {
            return (ShareMenuBuilder) proxy.result;
        }
        return new ShareMenuBuilder(context);
    }

    private ShareMenuBuilder(Context context) {
        this.context = context;
    }

    public ShareMenuBuilder addPlatforms(Plat... platforms) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{platforms}, this, changeQuickRedirect, false, 19734);
        if (proxy.isSupported) {
            return (ShareMenuBuilder) proxy.result;
        }
        for (Plat plat : platforms) {
            // Each call appends, so addPlatforms(QQ) followed by addPlatforms(WECHAT) yields qq
            // then wechat, and repeating a platform adds it twice.
            items.add(platformItems.get(plat));
        }
        return this;
    }

    public ShareMenuBuilder setShowRepost(boolean showRepost) {
        this.showRepost = showRepost;
        return this;
    }

    public ShareMenuBuilder setShowCopyLink(boolean show) {
        this.showCopyLink = show;
        return this;
    }

    public MenuItemContainer<MenuItem2> build() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19735);
        if (proxy.isSupported) {
            return (MenuItemContainer<MenuItem2>) proxy.result;
        }
        MenuItemGroupBuilder builder = new MenuItemGroupBuilder(context)
                .setTitleRes(R.string.share_to);
        if (showRepost) {
            builder.addItemSpec(repostItem);
        }

        // Defaults are copied into items itself, so after a first build on an empty list, later
        // builds reuse those entries instead of reading defaultItems again.
        if (items.isEmpty()) {
            items.addAll(defaultItems());
        }

        for (SharePlatformItem item : items) {
            builder.addItemSpec(item);
        }

        if (showCopyLink) {
            builder.addItemSpec(copyLinkItem);
        }

        return builder.build();
    }
}
