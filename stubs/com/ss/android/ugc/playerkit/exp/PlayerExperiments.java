// Stand-in for the player kit (vendor code no registry serves): the experiment values the kit reads; no experiment platform runs
// here, so each is at its control value (old cache not cleared yet, no resolution filter, no bit-rate factor).
package com.ss.android.ugc.playerkit.exp;

public final class PlayerExperiments {
    public static final PlayerExperiments INSTANCE = new PlayerExperiments();

    private PlayerExperiments() {
    }

    public int getOldCacheClearedFlag() {
        return 0;
    }

    public boolean isFilterHighResolution() {
        return false;
    }

    public int getMaxResolution() {
        return Integer.MAX_VALUE;
    }

    public int getBitrateFactorMode() {
        return 0;
    }
}
