/*
 * Holds bitrate gear settings: three gear groups, the name of a default group, the list of gear
 * sets and a maximum cache count. Every setter returns this, so calls can be chained.
 * maxCacheCount has no getter and shows up only in toString.
 */
package com.ss.android.ugc.lib.video.bitrate.regulator;

import com.ss.android.ugc.lib.video.bitrate.regulator.model.GearGroup;
import com.ss.android.ugc.lib.video.bitrate.regulator.model.GearSet;

import java.util.List;

public final class BitRateConfig {
    /**
     * String keys whose names match the three gear group fields. No code in this class reads them.
     */
    public static final String FLOW_GEAR_KEY = "flow_gear_group";
    public static final String ADAPTIVE_GEAR_KEY = "adaptive_gear_group";
    public static final String DEFINITION_GEAR_KEY = "definition_gear_group";
    public GearGroup flowGearGroup;
    public GearGroup adaptiveGearGroup;
    public GearGroup definitionGearGroup;
    /**
     * Holds the default group by name as a String, not as a GearGroup.
     */
    public String defaultGearGroup;
    /**
     * The wildcard type lets callers read GearSet elements but add nothing except null through
     * this reference.
     */
    public List<? extends GearSet> gearSets;
    private int maxCacheCount;

    public BitRateConfig setFlowGearGroup(GearGroup flowGearGroup) {
        this.flowGearGroup = flowGearGroup;
        return this;
    }

    public BitRateConfig setAdaptiveGearGroup(GearGroup adaptiveGearGroup) {
        this.adaptiveGearGroup = adaptiveGearGroup;
        return this;
    }

    public BitRateConfig setDefinitionGearGroup(GearGroup definitionGearGroup) {
        this.definitionGearGroup = definitionGearGroup;
        return this;
    }

    public BitRateConfig setDefaultGearGroup(String defaultGearGroup) {
        this.defaultGearGroup = defaultGearGroup;
        return this;
    }

    public BitRateConfig setGearSets(List<? extends GearSet> gearSets) {
        // Keeps the caller's list reference, so later changes the caller makes to that list show
        // up here.
        this.gearSets = gearSets;
        return this;
    }

    public BitRateConfig setMaxCacheCount(int maxCacheCount) {
        this.maxCacheCount = maxCacheCount;
        return this;
    }

    public List<? extends GearSet> getGearSets() {
        return gearSets;
    }

    @Override
    public String toString() {
        // The label printed is VideoBitRateConfig, not the class's own name.
        return "VideoBitRateConfig{" +
                "flowGearGroup=" + flowGearGroup +
                ", adaptiveGearGroup=" + adaptiveGearGroup +
                ", definitionGearGroup=" + definitionGearGroup +
                ", defaultGearGroup='" + defaultGearGroup + '\'' +
                ", gearSets=" + gearSets +
                ", maxCacheCount=" + maxCacheCount +
                '}';
    }
}
