package com.calvito.bcywebview.base.setting;

import com.garnomex.commonbiz.areacode.AreaCode;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * The country code block of the settings (bcy_country_code_settings): its "data" maps each index letter to the
 * area codes listed under it.
 */
public class AreaCodeSettings {
    @SerializedName("data")
    private Map<String, List<AreaCode>> data;

    public Map<String, List<AreaCode>> getAreaCodes() {
        return data;
    }
}
