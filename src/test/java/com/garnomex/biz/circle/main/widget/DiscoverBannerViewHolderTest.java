/*
 * Inflates the circle home layout into a plain activity and builds the banner view holder on its
 * header, giving it one banner and an impression manager. The test then lays the window out and
 * asks the manager to compute impressions. It repeats this until the captured app-log events hold
 * a banner_impression at main_banner. The captured list is filled by the logging side and scanned
 * by the check.
 */
package com.garnomex.biz.circle.main.widget;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.calvito.bcywebview.base.applog.stay.StayLinkManagerTest;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.circle.R;
import com.garnomex.biz.push.cmc.PushComponent;
import com.garnomex.commonbiz.model.DiscoverBanner;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.list.SimpleImpressionManager;
import com.tencent.mmkv.ShadowMMKV;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The discovery header's main carousel: when it comes into view, its page's impression is logged as a
 * banner_impression at the main_banner position.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class DiscoverBannerViewHolderTest {

    @Test
    public void aShownMainBannerLogsItsImpression() throws Exception {
        // Events logged from here on are appended to this list, which the checks below scan.
        List<JSONObject> events = StayLinkManagerTest.captureEvents();
        // The push component is registered with CMC before any view is built.
        CMC.registerModule(new PushComponent());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.circle_layout_fragment_home);
        // The holder wraps the header view from the inflated home layout rather than a view of its
        // own.
        DiscoverBannerViewHolder holder = new DiscoverBannerViewHolder(activity.findViewById(R.id.circle_header_layout));
        SimpleImpressionManager manager = new SimpleImpressionManager();
        holder.setImpressionManager(manager);
        // One banner with a title and a circle toplist link gives the carousel a single page.
        DiscoverBanner banner = new DiscoverBanner();
        banner.setTitle("Spring fair");
        banner.setCode("bcyapp://bcy.net/circle/toplist");
        List<DiscoverBanner> banners = new ArrayList<>();
        banners.add(banner);
        holder.setBanners(banners);

        View root = activity.getWindow().getDecorView();
        // Each poll remeasures and lays out the window at 1080×1920 and then computes impressions,
        // so a banner that becomes visible late is still counted.
        LocalServer.await(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            manager.computeImpressions();
            return mainImpressionLogged(events);
        });
        assertTrue(events.toString(), mainImpressionLogged(events));
    }

    /**
     * True at the first event named banner_impression whose params have position main_banner; any
     * other event name or position is passed over, and no match gives false.
     */
    private static boolean mainImpressionLogged(List<JSONObject> events) {
        for (JSONObject event : events) {
            if ("banner_impression".equals(event.optString("event"))
                    && "main_banner".equals(event.optJSONObject("params").optString("position"))) {
                return true;
            }
        }
        return false;
    }
}
