/*
 * Maps the device's system locale country code to the path of a bundled rate-settings JSON asset.
 * Three fixed code sets, filled once in the static block, decide which file is used. Any code in
 * none of the sets gets the shared "other" file.
 */
package com.ss.android.ugc.aweme.simkit.impl.bitrateselector;

import android.content.res.Resources;

import java.util.HashSet;

public class RateSettingRegions {
    /**
     * Codes that each have their own asset, named after the lowercase code.
     */
    private static HashSet<String> buildinRegions = new HashSet();
    /**
     * Codes that share the "ng" asset.
     */
    private static HashSet<String> ngRegions = new HashSet();
    /**
     * Codes that share the "pe" asset.
     */
    private static HashSet<String> peRegions = new HashSet();

    static {
        ngRegions.add("NG");
        ngRegions.add("SN");
        ngRegions.add("MA");
        ngRegions.add("ML");
        ngRegions.add("CD");
        ngRegions.add("LS");
        ngRegions.add("PS");
        ngRegions.add("LR");
        ngRegions.add("SC");
        ngRegions.add("MZ");
        ngRegions.add("CM");
        ngRegions.add("LB");
        ngRegions.add("MW");
        ngRegions.add("ZW");
        ngRegions.add("SO");
        ngRegions.add("RW");
        ngRegions.add("GH");
        ngRegions.add("SZ");
        ngRegions.add("BF");
        ngRegions.add("TZ");
        ngRegions.add("KM");
        ngRegions.add("LY");
        ngRegions.add("CG");
        ngRegions.add("AO");
        ngRegions.add("BW");
        ngRegions.add("ZM");
        ngRegions.add("UG");
        ngRegions.add("SS");
        ngRegions.add("NA");
        ngRegions.add("GN");
        ngRegions.add("DZ");
        ngRegions.add("MR");
        ngRegions.add("BI");
        ngRegions.add("TD");
        ngRegions.add("CF");
        ngRegions.add("SL");
        ngRegions.add("NE");
        ngRegions.add("GM");
        ngRegions.add("BJ");
        ngRegions.add("ER");
        ngRegions.add("GQ");
        ngRegions.add("DJ");
        ngRegions.add("ET");
        ngRegions.add("YE");
        peRegions.add("PE");
        peRegions.add("CO");
        peRegions.add("AR");
        buildinRegions.add("IQ");
        buildinRegions.add("ID");
    }

    public static String chooseRateSettingAsset() {
        // This reads the system-wide configuration, not the app's own resources, so an app-level
        // locale override does not change the result.
        String regionCode = Resources.getSystem().getConfiguration().locale.getCountry();
        // The sets do not overlap, so the check order does not change the result. Examples: "ID"
        // gives simkit_rate_settings/id.json, "CO" gives simkit_rate_settings/pe.json, and "FR"
        // gives simkit_rate_settings/other.json.
        return "simkit_rate_settings/" + (ngRegions.contains(regionCode) ? "ng" : buildinRegions.contains(regionCode) ? regionCode.toLowerCase() : peRegions.contains(regionCode) ? "pe" : "other") + ".json";
    }

}
