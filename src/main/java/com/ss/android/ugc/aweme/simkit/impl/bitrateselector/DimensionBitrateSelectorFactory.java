/*
 * Creates and caches the bitrate selector the player uses. Its kind depends on the quality value
 * in BitrateConfig, and it is fed the curves and gear data held in RateSettingHolder. create
 * returns null while no rate settings exist. Otherwise it reuses the cached selector unless the
 * quality recorded at the last build differs from the current one. Curve-based qualities go
 * through doCreateCurveSelector.
 */
package com.ss.android.ugc.aweme.simkit.impl.bitrateselector;

import android.util.Log;

import com.ss.android.ugc.aweme.simkit.model.bitrateselect.RateSettingsResponse;
import com.ss.android.ugc.lib.video.bitrate.regulator.model.IAutoBitrateSet;
import com.ss.android.ugc.lib.video.bitrate.regulator.selector.IVideoBitrateSelector;
import com.ss.android.ugc.lib.video.bitrate.regulator.selector.IntelligentBitrateSelector;
import com.ss.android.ugc.lib.video.bitrate.regulator.selector.LowQualityCurveSelector;
import com.ss.android.ugc.lib.video.bitrate.regulator.selector.LowQualitySelector;
import com.ss.android.ugc.lib.video.bitrate.regulator.selector.ShiftBitrateSelector;
import com.ss.android.ugc.playerkit.model.PlayerSettings;
import com.ss.android.ugc.playerkit.session.State;
import com.ss.android.ugc.playerkit.surface.bitrate.IVideoBitrateSelectorFactory;

public class DimensionBitrateSelectorFactory implements IVideoBitrateSelectorFactory {
    private static final String TAG = "sim-video-quality";

    private IVideoBitrateSelector videoBitrateSelector;
    /**
     * This is the quality the cached selector was built for. It starts at the value read in the
     * constructor, so the first create builds only because videoBitrateSelector is still null.
     */
    private int currentQuality;

    public DimensionBitrateSelectorFactory() {
        this.currentQuality = BitrateConfig.getQuality();
    }

    @Override
    public synchronized IVideoBitrateSelector create(State state) {
        if (RateSettingHolder.getInstance().getRateSettingsResponse() == null) {
            Log.e(TAG, "ratesettings null, create fail");
            return null;
        }
        if (videoBitrateSelector == null || selectorTypeNotMatch()) {
            doCreateSelector();
        }
        Log.d(TAG, "select VideoBitrateSelector: " + currentQuality);
        return videoBitrateSelector;
    }

    private boolean selectorTypeNotMatch() {
        return currentQuality != BitrateConfig.getQuality();
    }

    private void doCreateSelector() {
        RateSettingsResponse rateSettingsResponse = RateSettingHolder
            .getInstance()
            .getRateSettingsResponse();
        // Value 4 gives the low-quality curve selector and 3 the plain low-quality selector. Value
        // 2 uses the high bitrate curve, and every other value, such as 0 or 1, uses the auto
        // bitrate set.
        switch (BitrateConfig.getQuality()) {
            case 4:
                videoBitrateSelector = new LowQualityCurveSelector(rateSettingsResponse.getLowQltyCurv(),
                    rateSettingsResponse.getAdaptiveGearGroup());
                Log.d(TAG, "create VideoBitrateSelector: QUALITY_LOW_LITE");
                break;
            case 3:
                videoBitrateSelector = new LowQualitySelector();
                Log.d(TAG, "create VideoBitrateSelector: QUALITY_LOW");
                break;
            case 2:
                doCreateCurveSelector(rateSettingsResponse.getHighBitrateCurve());
                Log.d(TAG, "create VideoBitrateSelector: QUALITY_HIGH，params:" +
                    rateSettingsResponse.getHighBitrateCurve());
                break;
            default:
                doCreateCurveSelector(rateSettingsResponse.getAutoBitrateSet());
                Log.d(TAG, "create VideoBitrateSelector: QUALITY_DEFAULT，params:" +
                    rateSettingsResponse.getAutoBitrateSet());
                break;
        }
        // This records the quality just built for, so later create calls reuse this selector until
        // BitrateConfig reports a different value.
        currentQuality = BitrateConfig.getQuality();
    }

    private void doCreateCurveSelector(IAutoBitrateSet autoBitrateSet) {
        RateSettingsResponse rateSettingsResponse = RateSettingHolder
            .getInstance()
            .getRateSettingsResponse();
        // This is the same -1 test ConfigMapFactory uses to pick SHIFT maps, so the selector kind
        // and the extra map shape agree.
        if (PlayerSettings.getInstance().getBitrateModelThreshold() != -1) {
            videoBitrateSelector = new IntelligentBitrateSelector.Builder(rateSettingsResponse.getAdaptiveGearGroup())
                .setGearSet(rateSettingsResponse.getGearSet())
                .setBandwidthSet(rateSettingsResponse.getBandwidthSet())
                .setAutoBitrateSet(autoBitrateSet)
                .build();
        } else {
            // The shift selector is wrapped so its curve can be swapped on each select from the
            // extra map or the config picker, with autoBitrateSet as the fallback.
            videoBitrateSelector = new DynamicCurveSelectorWrapper(new ShiftBitrateSelector.Builder(rateSettingsResponse.getAdaptiveGearGroup())
                .setGearSet(rateSettingsResponse.getGearSet())
                .setBandwidthSet(rateSettingsResponse.getBandwidthSet())
                .setAutoBitrateSet(autoBitrateSet)
                .build(), autoBitrateSet);
        }
    }

}
