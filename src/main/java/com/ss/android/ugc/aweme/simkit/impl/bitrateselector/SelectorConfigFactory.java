/*
 * Builds the SelectorConfig for the video bitrate selector from the resolved rate settings,
 * choosing parameters by the quality value from BitrateConfig. Quality 2 uses the high bitrate
 * curve, 3 uses only the LOWEST selector type, and any other value uses the auto bitrate set. The
 * high and default branches share the adaptive gear group, bandwidth set and gear set, each
 * converted through an Adapters sdk2Api call.
 */
package com.ss.android.ugc.aweme.simkit.impl.bitrateselector;

import android.util.Log;

import com.ss.android.ugc.aweme.bitrateselector.api.SelectorConfig;
import com.ss.android.ugc.aweme.bitrateselector.api.SelectorType;
import com.ss.android.ugc.aweme.simkit.model.bitrateselect.RateSettingsResponse;
import com.ss.android.ugc.playerkit.model.PlayerSettings;

public class SelectorConfigFactory {
    private SelectorType getSelectorType() {
        // The exact value -1.0 selects SHIFT and any other threshold selects INTELLIGENT; for
        // example, 0.5 gives INTELLIGENT.
        return PlayerSettings.getInstance().getBitrateModelThreshold() == -1.0d ? SelectorType.SHIFT : SelectorType.INTELLIGENT;
    }

    public SelectorConfig createConfig() {
        RateSettingsResponse response = RateSettingHolder.getInstance().getRateSettingsResponse();
        if (response == null) {
            // Null means neither config nor the bundled asset produced settings, so callers must
            // handle a null config. This check also applies to the low-quality branch, which does
            // not read the response.
            return null;
        }
        SelectorConfig videoBitrateParams;
        switch (BitrateConfig.getQuality()) {
            case 2:
                Log.d("wbp-video-quality", "create VideoBitrateSelector: QUALITY_HIGH，params:" + response.getHighBitrateCurve());
                videoBitrateParams = new SelectorConfig.Builder(Adapters.GearConfigAdapter.sdk2Api(response.getAdaptiveGearGroup())).setSelectorType(getSelectorType()).setAutoBitrateParamSet(Adapters.AutoBitrateParamSetAdapter.sdk2Api(response.getHighBitrateCurve())).setBandwidthList(Adapters.BandwidthListAdapter.sdk2Api(response.getBandwidthSet())).setGearSetList(Adapters.GearSetListAdapter.sdk2Api(response.getGearSet())).build();
                break;
            case 3:
                Log.d("wbp-video-quality", "create VideoBitrateSelector: QUALITY_LOW");
                // Low quality passes no gear config and sets no curve, bandwidth or gear sets, so
                // it depends only on the selector type.
                videoBitrateParams = new SelectorConfig.Builder(null).setSelectorType(SelectorType.LOWEST).build();
                break;
            // Covers every quality value other than 2 and 3.
            default:
                Log.d("wbp-video-quality", "create VideoBitrateSelector: QUALITY_DEFAULT，params:" + response.getAutoBitrateSet());
                videoBitrateParams = new SelectorConfig.Builder(Adapters.GearConfigAdapter.sdk2Api(response.getAdaptiveGearGroup())).setSelectorType(getSelectorType()).setAutoBitrateParamSet(Adapters.AutoBitrateParamSetAdapter.sdk2Api(response.getAutoBitrateSet())).setBandwidthList(Adapters.BandwidthListAdapter.sdk2Api(response.getBandwidthSet())).setGearSetList(Adapters.GearSetListAdapter.sdk2Api(response.getGearSet())).build();
                break;
        }
        return videoBitrateParams;
    }
}
