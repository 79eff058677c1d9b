/*
 * Wraps another bitrate selector so that the auto bitrate curve is chosen on each selection
 * instead of being fixed. Each select looks for a curve first in the extra map, then through the
 * config picker when the dimension curve config is enabled, and otherwise uses the default set. It
 * pushes that curve into the wrapped selector and delegates. Picked curves are recorded per source
 * id in SessionManager2.
 */
package com.ss.android.ugc.aweme.simkit.impl.bitrateselector;

import android.util.Log;

import com.ss.android.ugc.aweme.playerkit.configpicker.ConfigPickerFactory;
import com.ss.android.ugc.aweme.playerkit.configpicker.Picker;
import com.ss.android.ugc.aweme.simkit.ISimKitService;
import com.ss.android.ugc.aweme.simkit.api.IDimensionBitrateCurveConfig;
import com.ss.android.ugc.aweme.simkit.model.bitrateselect.AutoBitrateSet;
import com.ss.android.ugc.lib.video.bitrate.regulator.model.IAutoBitrateSet;
import com.ss.android.ugc.lib.video.bitrate.regulator.model.IBandwidth;
import com.ss.android.ugc.lib.video.bitrate.regulator.model.IBitrate;
import com.ss.android.ugc.lib.video.bitrate.regulator.model.IBitrateResult;
import com.ss.android.ugc.lib.video.bitrate.regulator.model.IGear;
import com.ss.android.ugc.lib.video.bitrate.regulator.selector.IVideoBitrateSelector;
import com.ss.android.ugc.playerkit.session.SessionManager2;

import java.util.List;
import java.util.Map;

public class DynamicCurveSelectorWrapper implements IVideoBitrateSelector {
    private static final String TAG = "DynamicCurveSelectorWrapper";

    public static final String KEY_AUTO_BITRATE_SET = "KEY_AUTO_BITRATE_SET";
    /**
     * The picker is fetched once at construction and reused for every pick.
     */
    private final Picker configPicker;
    private final IVideoBitrateSelector selector;
    private final IAutoBitrateSet defaultIAutoBitrateSet;
    /**
     * Holds whatever curve the latest select call used, which is the default set when neither
     * lookup finds one.
     */
    private IAutoBitrateSet lastAutoBitrateSet;

    protected DynamicCurveSelectorWrapper(IVideoBitrateSelector selector, IAutoBitrateSet defaultIAutoBitrateSet) {
        this.selector = selector;
        this.defaultIAutoBitrateSet = defaultIAutoBitrateSet;
        configPicker = ConfigPickerFactory.getInstance().getPicker();
    }

    @Override
    public IBitrateResult select(List<? extends IBitrate> bitrates, Map<String, Object> extra) {
        //配置尝试从Extra获取
        long startTime = System.currentTimeMillis();
        IAutoBitrateSet autoBitrateSet = findDynamicCurve(extra);
        Log.d(TAG, "findDynamicCurve time cost: " + (System.currentTimeMillis() - startTime));
        if (autoBitrateSet == null) {
            autoBitrateSet = defaultIAutoBitrateSet;
        }
        this.lastAutoBitrateSet = autoBitrateSet;
        // Setting the curve just before delegating makes each call use its own curve; this
        // wrapper's own setAutoBitrateSet ignores its argument.
        selector.setAutoBitrateSet(autoBitrateSet);
        return selector.select(bitrates, extra);
    }

    public IAutoBitrateSet getLastSelectCurve(){
        return lastAutoBitrateSet;
    }

    // 1.在extra中查找
    private IAutoBitrateSet findDynamicCurve(Map<String, Object> extra) {
        // extra must not be null. A missing source id becomes null and is still passed to the
        // picker and the session manager.
        final String sourceId = (String) extra.get(ConfigKey.SOURCE_ID);
        Object o = extra.get("KEY_AUTO_BITRATE_SET");
        if (o instanceof IAutoBitrateSet) {
            Log.d(TAG, "findDynamicCurve: KEY_AUTO_BITRATE_SET " + o + " sourceId " + sourceId);
            return (IAutoBitrateSet) o;
        }
        IDimensionBitrateCurveConfig service = ISimKitService.get().getConfig().getDimensionBitrateCurveConfig();

        if (service == null || !service.enable()) {
            return null;
        }

        // 2.调用picker选择
        AutoBitrateSet result = (AutoBitrateSet) configPicker.pick(service.config().getPickParams(sourceId), AutoBitrateSet.class);
        if (result == null) {
            // When the picker returns nothing, null is stored for this source.
            SessionManager2.getInstance().setPickedCurve(sourceId, null);
            Log.d(TAG, "findDynamicCurve: null");
        } else {
            Log.d(TAG, "findDynamicCurve: " + result.toString());
            savePickedCurve(sourceId, result);
        }
        return result;
    }

    private void savePickedCurve(String sourceId, AutoBitrateSet result) {
        // The leading "" forces string concatenation without separators, so params 1, 2, 3, 4 and
        // min bitrate 500 give "1234500".
        final String pickedCurve = "" + result.getFirstParam() + result.getSecondParam() + result.getThirdParam() + result.getFourthParam() + result.getMinBitrate();
        Log.d(TAG, "savePickedCurve: " + pickedCurve);
        SessionManager2.getInstance().setPickedCurve(sourceId, pickedCurve);
    }

    @Override
    public void setGearSet(List<? extends IGear> gearSet) {
        //ignore
    }

    @Override
    public void setBandwidthSet(List<? extends IBandwidth> bandwidthSet) {
        //ignore
    }

    @Override
    public void setAutoBitrateSet(IAutoBitrateSet autoBitrateSet) {
        //ignore
    }



}
