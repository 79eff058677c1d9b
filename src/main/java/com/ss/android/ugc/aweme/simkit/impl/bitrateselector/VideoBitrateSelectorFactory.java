/*
 * Builds and caches the player's bitrate selector, taking its kind from the current quality
 * setting and its parameters from the held rate settings. create returns the cached selector and
 * rebuilds it only when none exists yet or the quality has changed since the last build. It is
 * synchronized so that the check and the rebuild happen together. Without rate settings it returns
 * null and builds nothing.
 */
package com.ss.android.ugc.aweme.simkit.impl.bitrateselector;

import android.util.Log;

import com.ss.android.ugc.aweme.bitrateselector.impl.CurveGearSelector;
import com.ss.android.ugc.aweme.simkit.model.bitrateselect.RateSettingsResponse;
import com.ss.android.ugc.lib.video.bitrate.regulator.model.BitrateCurve;
import com.ss.android.ugc.lib.video.bitrate.regulator.selector.BitrateSelector;
import com.ss.android.ugc.lib.video.bitrate.regulator.selector.CurveBitrateSelector;
import com.ss.android.ugc.lib.video.bitrate.regulator.selector.LowLiteBitrateSelector;
import com.ss.android.ugc.lib.video.bitrate.regulator.selector.LowQualityBitrateSelector;
import com.ss.android.ugc.playerkit.model.PlayerSettings;
import com.ss.android.ugc.playerkit.session.State;
import com.ss.android.ugc.playerkit.surface.bridge.ContainerBridgeModule;

public class VideoBitrateSelectorFactory implements ContainerBridgeModule {

    private BitrateSelector videoBitrateSelector;
    /**
     * Quality the cached selector was built for. It starts at the quality read when the factory is
     * constructed, and the null check in create covers the first build.
     */
    private int currentQuality = BitrateConfig.getQuality();

    @Override
    synchronized public BitrateSelector create(final State state) {
        if (RateSettingHolder.getInstance().getRateSettingsResponse() == null) {
            // RateSettings 为空，返回 null 降级处理
            Log.e("wbp-video-quality", "ratesettings null, create fail");
            return null;
        }
        if (videoBitrateSelector == null || selectorTypeNotMatch()) {
            doCreateSelector();
        }
        Log.d("wbp-video-quality", "select VideoBitrateSelector: " + currentQuality);
        return videoBitrateSelector;
    }

    /**
     * For example, a selector built at quality 2 followed by a switch to quality 3 makes this
     * true, so the next create builds a LowQualityBitrateSelector and records 3.
     */
    private boolean selectorTypeNotMatch() {
        return currentQuality != BitrateConfig.getQuality();
    }

    private void doCreateSelector() {
        final RateSettingsResponse rateSettingsResponse = RateSettingHolder.getInstance().getRateSettingsResponse();
        // Quality 2 uses the high bitrate curve, and 3 and 4 use low quality selectors. Any other
        // value, such as 0, goes to the default case and uses the auto bitrate set; the position
        // of the default label in the switch does not change this.
        switch (BitrateConfig.getQuality()) {
            case 2:
                doCreateCurveSelector(rateSettingsResponse.getHighBitrateCurve());
                Log.d("wbp-video-quality", "create VideoBitrateSelector: QUALITY_HIGH，params:" + rateSettingsResponse.getHighBitrateCurve());
                break;
            default:
                doCreateCurveSelector(rateSettingsResponse.getAutoBitrateSet());
                Log.d("wbp-video-quality", "create VideoBitrateSelector: QUALITY_DEFAULT，params:" + rateSettingsResponse.getAutoBitrateSet());
                break;
            case 3:
                videoBitrateSelector = new LowQualityBitrateSelector();
                Log.d("wbp-video-quality", "create VideoBitrateSelector: QUALITY_LOW");
                break;
            case 4:
                videoBitrateSelector = new LowLiteBitrateSelector(rateSettingsResponse.getLowQltyCurv(), rateSettingsResponse.getAdaptiveGearGroup());
                Log.d("wbp-video-quality", "create VideoBitrateSelector: QUALITY_LOW_LITE");
                break;
        }
        // Recorded after the build so the next create sees a match unless the quality changes
        // again.
        currentQuality = BitrateConfig.getQuality();
    }

    private void doCreateCurveSelector(BitrateCurve curve) {
        RateSettingsResponse rateSettingsResponse = RateSettingHolder.getInstance().getRateSettingsResponse();
        // A threshold of exactly -1 turns the bitrate model off and selects CurveGearSelector; any
        // other value selects CurveBitrateSelector. Both receive the same adaptive gear group,
        // gear set, bandwidth set and curve.
        final boolean enableBitrateModel = PlayerSettings.getInstance().getBitrateModelThreshold() != -1d;
        if (enableBitrateModel) {
            videoBitrateSelector = new CurveBitrateSelector.Builder(rateSettingsResponse.getAdaptiveGearGroup())
                    .setGearSet(rateSettingsResponse.getGearSet())
                    .setBandwidthSet(rateSettingsResponse.getBandwidthSet())
                    .setCurve(curve)
                    .build();
        } else {
            videoBitrateSelector = new CurveGearSelector.Builder(rateSettingsResponse.getAdaptiveGearGroup())
                    .setGearSet(rateSettingsResponse.getGearSet())
                    .setBandwidthSet(rateSettingsResponse.getBandwidthSet())
                    .setCurve(curve)
                    .build();
        }
    }
}
