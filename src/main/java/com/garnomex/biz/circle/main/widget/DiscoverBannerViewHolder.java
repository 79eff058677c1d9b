/*
 * Drives the header of a discovery list: a paged main banner, a row of shuffled tag banners, a hot
 * keyword strip, a hotspot section and a junior banner slot, each bound by its own public method.
 * The impression manager and track handler are stored by their setters and read later at bind
 * time, so they must be set before binding. Impression callbacks write the shared visible flag:
 * when the main banner container becomes visible, autoplay starts and the current page is
 * reported, and page selections are reported only while the flag is true. Every click and
 * impression logs a banner event together with an imc_or event, and banner codes go to the push
 * service.
 */
package com.garnomex.biz.circle.main.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calvito.bcywebview.biz.main.group.HotKeywordLayout;
import com.calvito.bcywebview.utils.image.ImageCacheManager;
import com.garnomex.biz.circle.R;
import com.garnomex.commonbiz.model.BannerDetail;
import com.garnomex.commonbiz.model.DiscoverBanner;
import com.garnomex.commonbiz.model.HotSearchData;
import com.garnomex.commonbiz.model.HotSearchItem;
import com.garnomex.commonbiz.model.feed.JuniorBanner;
import com.garnomex.commonbiz.service.feed.service.IFeedService;
import com.garnomex.commonbiz.service.push.IPushService;
import com.garnomex.commonbiz.widget.image.BcyImageView;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.track.EntranceManager;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.list.SimpleImpressionManager;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bytedance.article.common.impression.ImpressionLinearLayout;
import com.bytedance.article.common.impression.ImpressionRelativeLayout;
import com.bytedance.article.common.impression.OnVisibilityChangedListener;
import com.bytedance.article.common.impression.SimpleImpressionItem;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DiscoverBannerViewHolder extends RecyclerView.ViewHolder {
    public static ChangeQuickRedirect changeQuickRedirect;
    private LinearLayout tagsLayout;
    private ConvenientBanner<DiscoverBanner> bannerView;
    private ImpressionRelativeLayout bannerContainer;
    private FrameLayout juniorBannerContainer;
    private HotKeywordLayout hotKeywordLayout;
    private CircleHotspotLayout hotspotLayout;
    private View hotspotDivider;
    /**
     * A copy of the list given to setBanners; trackBannerImpression uses a page position as an
     * index into it.
     */
    private List<DiscoverBanner> banners = new ArrayList<>();
    /**
     * Stores the caller's list by reference; populateTags shuffles it in place and refreshTags
     * builds from it again.
     */
    private List<DiscoverBanner> tagBanners = new ArrayList<>();
    private SimpleImpressionManager impressionManager;
    /**
     * Written by the main banner's visibility callback and also by every tag item's callback; the
     * page-change listener reads it to decide whether to report an impression.
     */
    private boolean visible;
    private ITrackHandler trackHandler;
    private JuniorBanner juniorBanner;

    public DiscoverBannerViewHolder(View root) {
        super(root);
        tagsLayout = root.findViewById(R.id.rela_tags);
        bannerView = root.findViewById(R.id.pager_banner);
        bannerContainer = root.findViewById(R.id.rl_banner);
        hotKeywordLayout = root.findViewById(R.id.hot_keyword_layout);
        hotspotLayout = root.findViewById(R.id.circle_hot_spot);
        hotspotDivider = root.findViewById(R.id.circle_hot_spot_divider);
        juniorBannerContainer = root.findViewById(R.id.fl_junior_banner);
    }

    public void setImpressionManager(SimpleImpressionManager impressionManager) {
        if (PatchProxy.proxy(new Object[]{impressionManager}, this, changeQuickRedirect, false, 3022).isSupported) {
            return;
        }
        this.impressionManager = impressionManager;
        hotspotLayout.setImpressionManager(impressionManager);
    }


    public void setTrackHandler(ITrackHandler trackHandler) {
        if (PatchProxy.proxy(new Object[]{trackHandler}, this, changeQuickRedirect, false, 3029).isSupported) {
            return;
        }
        this.trackHandler = trackHandler;
        hotspotLayout.setTrackHandler(trackHandler);
    }


    public int getCurrentPosition() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3021);
        if (proxyResult.isSupported) {
            return ((int) proxyResult.result);
        }
        return bannerView.getCurrentItem();
    }

    /**
     * Passing a null list throws NullPointerException at addAll, after the height and visibility
     * have already been changed.
     */
    public void setBanners(List<DiscoverBanner> banners) {
        if (PatchProxy.proxy(new Object[]{banners}, this, changeQuickRedirect, false, 3023).isSupported) {
            return;
        }
        // The banner height is the screen width minus 24dp, divided by 2.9. For example, with a
        // 1080px screen and a density of 3, the result is (1080 - 72) / 2.9 = 347.58, which is
        // truncated to 347px.
        int bannerHeight = (int) ((UIUtils.getScreenWidth(App.context()) - UIUtils.dip2px(24, App.context())) / 2.9f);
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight);
        bannerView.setLayoutParams(lps);
        // The container is shown before the list is checked, and it is hidden again below when the
        // list is empty.
        bannerContainer.setVisibility(View.VISIBLE);

        this.banners.clear();
        this.banners.addAll(banners);

        if (this.banners.size() > 0) {
            bannerContainer.setVisibility(View.VISIBLE);
            // Without an impression manager no visibility callback is bound, so visible stays
            // false and no page impressions are reported.
            if (impressionManager != null) {
                impressionManager.bindEventImpression(new SimpleImpressionItem(), bannerContainer, (OnVisibilityChangedListener) visible -> {
                    setAutoPlay(visible);
                });
            }
            // Passes a BannerPageHolder constructor reference and the copied list, then the two
            // indicator drawables with the unselected one first.
            bannerView.a(BannerPageHolder::new, this.banners).a(new int[]{R.drawable.banner_unselected_indicator, R.drawable.banner_selected_indicator});

            // Only onPageSelected does any work, and it reports only while visible is true.
            bannerView.a(new ViewPager.OnPageChangeListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 3015).isSupported) {
                        return;
                    }

                    if (visible) {
                        trackBannerImpression(position);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Records the visibility first, so the page listener sees the new value. On becoming visible
     * it also reports the page already showing, because no page change will fire for it.
     */
    private void setAutoPlay(boolean visible) {
        if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 3017).isSupported) {
            return;
        }
        this.visible = visible;
        if (visible) {
            startAutoPlay();
            trackBannerImpression(bannerView.getCurrentItem());
        } else {
            stopAutoPlay();
        }
    }

    private void trackBannerImpression(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 3036).isSupported) {
            return;
        }
        if (bannerView == null) {
            return;
        }
        // A position outside 0 to size - 1 logs nothing; for example, position 3 with 3 banners
        // returns here.
        if (banners == null || position >= banners.size() || position < 0) {
            return;
        }
        DiscoverBanner banner = banners.get(position);
        String target = banner.getCode();
        Event event = Event.create("banner_impression");
        event.addParams("current_page", "discovery")
                .addParams("banner_impression_type", "base_banner")
                .addParams("position", "main_banner");

        Event imp = Event.create("imc_or_show");
        // The same log params are copied into both events, and this happens before the push
        // service sees the banner event.
        Map<String, String> params = banner.getLogParams();
        if (params != null && !params.isEmpty()) {
            event.addParams(new JSONObject(params));
            imp.addParams(new JSONObject(params));
        }
        // Only the banner_impression event goes to the push service along with the banner code;
        // both events are logged.
        CMC.getService(IPushService.class).parseReportData(target, event);
        EventLogger.log(event);
        EventLogger.log(imp);
    }

    public void showTagBanners(List<DiscoverBanner> banners, Context context) {
        if (PatchProxy.proxy(new Object[]{banners, context}, this, changeQuickRedirect, false, 3033).isSupported) {
            return;
        }
        // A null context returns before the stored list or the layout is changed.
        if (context == null) {
            return;
        }
        this.tagBanners = banners;
        tagsLayout.setVisibility(View.VISIBLE);
        // Old items are removed first, so repeated calls do not pile up duplicate tags.
        tagsLayout.removeAllViews();
        populateTags(banners, context);
    }

    public void hideTags() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3032).isSupported) {
            return;
        }
        tagsLayout.setVisibility(View.GONE);
    }

    public void startAutoPlay() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3024).isSupported) {
            return;
        }
        if (bannerView != null) {
            bannerView.a(3000L);
        }
    }

    public void stopAutoPlay() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3020).isSupported) {
            return;
        }
        if (bannerView != null) {
            bannerView.c();
        }
    }

    public void hideBanner() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3019).isSupported) {
            return;
        }
        bannerContainer.setVisibility(View.GONE);
    }

    public void hideTagsLayout() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3030).isSupported) {
            return;
        }
        this.tagsLayout.setVisibility(View.GONE);
    }

    /**
     * Rebuilds from the stored list and shuffles it into a new order. Before any showTagBanners
     * call the stored list is empty, so no items are built. A null context removes the views but
     * builds nothing, which leaves the row empty.
     */
    public void refreshTags(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 3031).isSupported) {
            return;
        }
        tagsLayout.removeAllViews();
        populateTags(tagBanners, context);
    }

    private void populateTags(List<DiscoverBanner> banners, Context context) {
        if (PatchProxy.proxy(new Object[]{banners, context}, this, changeQuickRedirect, false, 3026).isSupported) {
            return;
        }
        if (context == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        // The shuffle changes the order of the list passed in, so each rebuild shows a new order
        // and the caller's list is reordered too.
        Collections.shuffle(banners);
        // The service is fetched once and captured by every item's click and impression callbacks.
        IPushService pushService = CMC.getService(IPushService.class);
        for (int i = 0; i < banners.size(); i++) {
            final DiscoverBanner banner = banners.get(i);

            // Inflating against tagsLayout without attaching gives the item LinearLayout params,
            // which makes the cast below valid.
            ImpressionLinearLayout item = (ImpressionLinearLayout) inflater.inflate(R.layout.circle_small_banner_item, tagsLayout, false);

            LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) item.getLayoutParams();

            // The last item gets a 12dp right margin and all others get 8dp. With three items,
            // items 0 and 1 get 8dp and item 2 gets 12dp.
            if (i == banners.size() - 1) {
                lps.rightMargin = UIUtils.dip2px(12, context);
            } else {
                lps.rightMargin = UIUtils.dip2px(8, context);
            }
            item.setLayoutParams(lps);
            BcyImageView imageView = item.findViewById(R.id.iv_circle_small_item);
            TextView textView = item.findViewById(R.id.tv_circle_small_item);
            ImageCacheManager.getImageLoader().displayImage(banner.getCover(), imageView);
            textView.setText(banners.get(i).getTitle());
            item.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 3016).isSupported) {
                        return;
                    }
                    EntranceManager.getInstance().setEntrance("hot_banner");

                    Event event = Event.create("banner_click")
                            .addParams("current_page", "discovery")
                            .addParams("banner_impression_type", "base_banner")
                            .addParams("position", "hot_banner");
                    Event imc = Event.create("imc_or_click");
                    // Here the event goes to the push service before the log params are added to
                    // it; main banner impressions add the params first.
                    pushService.parseReportData(banner.getCode(), event);
                    Map<String, String> params = banner.getLogParams();
                    if (params != null && !params.isEmpty()) {
                        event.addParams(new JSONObject(params));
                        imc.addParams(new JSONObject(params));
                    }
                    EventLogger.log(event);
                    EventLogger.log(imc);
                    pushService.handlePush(context, banner.getCode(), "discovery");

                }
            });
            tagsLayout.addView(item);
            if (impressionManager != null) {
                // Each item is bound on its own, so every tag reports its own impression when it
                // becomes visible.
                impressionManager.bindEventImpression(new SimpleImpressionItem(), item, (OnVisibilityChangedListener) visible -> {
                    reportHotBannerImpression(pushService, banner, visible);
                });
            }
        }
    }

    /**
     * Also overwrites the shared visible flag; events are logged only when visible is true.
     */
    private void reportHotBannerImpression(IPushService pushService, DiscoverBanner banner, boolean visible) {
        if (PatchProxy.proxy(new Object[]{pushService, banner, new Byte(visible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 3028).isSupported) {
            return;
        }
        this.visible = visible;
        if (visible) {
            Event event = Event.create("banner_impression")
                    .addParams("current_page", "discovery")
                    .addParams("banner_impression_type", "base_banner")
                    .addParams("position", "hot_banner");
            Event imp = Event.create("imc_or_show");
            pushService.parseReportData(banner.getCode(), event);
            Map<String, String> params = banner.getLogParams();
            if (params != null && !params.isEmpty()) {
                event.addParams(new JSONObject(params));
                imp.addParams(new JSONObject(params));
            }
            EventLogger.log(event);
            EventLogger.log(imp);
        }
    }

    public void bindHotKeywords(HotSearchData data, HotKeywordLayout.OnKeywordClickListener listener) {
        if (PatchProxy.proxy(new Object[]{data, listener}, this, changeQuickRedirect, false, 3027).isSupported) {
            return;
        }
        // The strip is hidden unless the data exists, showHotWord is true and there are at least 6
        // results. With 10 results, only words 0 to 5 are shown.
        if (data == null || !data.getShowHotWord() || data.getRes() == null || data.getRes().size() < 6) {
            hotKeywordLayout.setVisibility(View.GONE);
            return;
        }
        List<HotSearchItem> hotSearchItems = data.getRes();
        List<String> hotKeyWords = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            hotKeyWords.add(hotSearchItems.get(i).getWord());
        }
        hotKeywordLayout.setVisibility(View.VISIBLE);
        // The keyword layout receives the stored impression manager, which is null if
        // setImpressionManager has not been called.
        hotKeywordLayout.bindKeywords(hotKeyWords, impressionManager);
        hotKeywordLayout.setOnKeywordClickListener(listener);
    }

    public void setJuniorBanner(JuniorBanner banner) {
        if (PatchProxy.proxy(new Object[]{banner}, this, changeQuickRedirect, false, 3018).isSupported) {
            return;
        }
        // The banner is stored even when the checks below return early. In that case the
        // container's earlier views and visibility stay as they were.
        this.juniorBanner = banner;
        if (juniorBanner == null || juniorBanner.getBody() == null || !CollectionUtils.notEmpty(banner.getBody().getBanners())) {
            return;
        }
        juniorBannerContainer.removeAllViews();
        // The feed service builds the view with the stored track handler and impression manager,
        // so both setters should run before this.
        View bannerView = CMC.getService(IFeedService.class).getJuniorBannerView(itemView.getContext(), juniorBanner, juniorBannerContainer, trackHandler, impressionManager);
        juniorBannerContainer.addView(bannerView);
    }

    public void hideJuniorBanner() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3034).isSupported) {
            return;
        }
        juniorBannerContainer.setVisibility(View.GONE);
    }

    public void bindHotspot(BannerDetail bannerDetail) {
        if (PatchProxy.proxy(new Object[]{bannerDetail}, this, changeQuickRedirect, false, 3025).isSupported) {
            return;
        }
        // The divider is shown or hidden together with the hotspot layout.
        if (bannerDetail == null || CollectionUtils.nullOrEmpty(bannerDetail.getBanners())) {
            hotspotLayout.setVisibility(View.GONE);
            hotspotDivider.setVisibility(View.GONE);
        } else {
            hotspotLayout.setVisibility(View.VISIBLE);
            hotspotDivider.setVisibility(View.VISIBLE);
            hotspotLayout.setData(bannerDetail);
        }
    }
}
