/*
 * Builds and fills a single page view for a paged banner of DiscoverBanner items. The one-argument
 * a inflates the page layout and keeps its root, image and title views in fields. The
 * three-argument a reads those fields, so it must run after the first one on the same instance.
 * Binding loads the cover image, shows the title as HTML or hides it when the title is empty, and
 * sets a click listener that logs tracking events and passes the banner code to the push service.
 */
package com.garnomex.biz.circle.main.widget;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.model.DiscoverBanner;
import com.garnomex.commonbiz.service.push.IPushService;
import com.garnomex.imageloader.fresco.ScalableImageView;
import com.garnomex.lib.base.track.EntranceManager;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.cmc.CMC;
import com.calvito.bcywebview.utils.image.ImageCacheManager;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONObject;

public class BannerPageHolder implements com.bigkoo.convenientbanner.b.b<DiscoverBanner> {
    public static ChangeQuickRedirect changeQuickRedirect;
    private ScalableImageView coverImage;
    private TextView titleView;
    private View itemView;


    @Override
    public View a(Context context) {
        // When PatchProxy reports the call as supported, its result is used and the body below is
        // skipped; every method in this class opens with the same guard.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 3052);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        // Inflating with a null parent means any layout_ attributes on the layout root are not
        // applied.
        itemView = LayoutInflater.from(context).inflate(R.layout.banner_imgitem, null, false);
        coverImage = itemView.findViewById(R.id.lopageImage);
        titleView = itemView.findViewById(R.id.loPageTitle);
        return itemView;
    }


    @Override
    public void a(Context context, int i, DiscoverBanner banner) {
        if (PatchProxy.proxy(new Object[]{context, new Integer(i), banner}, this, changeQuickRedirect, false, 3051).isSupported) {
            return;
        }
        ImageCacheManager.getImageLoader().displayImage(banner.getCover(), coverImage);
        // A new listener replaces the old one on each bind; it captures this call's banner and
        // context.
        itemView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 3050).isSupported) {
                    return;
                }
                EntranceManager.getInstance().setEntrance("main_banner");
                Event event = Event.create("banner_click");

                event.addParams("current_page", "discovery")
                        .addParams("banner_impression_type", "base_banner")
                        .addParams("position", "main_banner");
                // The banner_click event goes to the push service with the banner code before it
                // is logged, and only then is the code passed to handlePush.
                CMC.getService(IPushService.class).parseReportData(banner.getCode(), event);
                EventLogger.log(event);
                CMC.getService(IPushService.class).handlePush(context, banner.getCode(), "discovery");

                Event imc = Event.create("imc_or_click");
                // A null or empty log-params map leaves the imc_or_click event without extra
                // fields, but the event is still logged.
                if (banner.getLogParams() != null && !banner.getLogParams().isEmpty()) {
                    imc.addParams(new JSONObject(banner.getLogParams()));
                }
                EventLogger.log(imc);
            }
        });
        // A null or empty title hides the view with GONE, so it takes no space in the page.
        if (!TextUtils.isEmpty(banner.getTitle())) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(Html.fromHtml(banner.getTitle()));
        } else {
            titleView.setVisibility(View.GONE);
        }
    }
}
