/*
 * Keeps a bitrate selector's config in step with the quality value from BitrateConfig. The
 * constructor records the quality at creation. Each init call compares that recorded value with
 * the current one and asks the factory for a fresh config only when no config exists yet or the
 * two differ, then pushes the new config into the selector.
 */
package com.ss.android.ugc.aweme.simkit.impl.bitrateselector;

import android.util.Log;

import com.ss.android.ugc.aweme.bitrateselector.api.BitrateSelector;
import com.ss.android.ugc.aweme.bitrateselector.api.SelectorConfig;

public class BitrateSelectorInitializer {
    private static final String TAG = "sim-video-quality";

    private BitrateSelector selector;
    private int currentQuality;
    private SelectorConfig selectorConfig;
    private SelectorConfigFactory selectorConfigFactory;

    public BitrateSelectorInitializer(BitrateSelector selector) {
        this.currentQuality = BitrateConfig.getQuality();
        this.selectorConfigFactory = new SelectorConfigFactory();
        this.selector = selector;
    }

    // Rebuilds the selector config when there is none yet or the quality setting changed.
    public synchronized boolean init() {
        Log.d(TAG, "select VideoBitrateSelector: " + currentQuality);
        if (selectorConfig != null && !selectorTypeNotMatch()) {
            return true;
        }
        selectorConfig = selectorConfigFactory.createConfig();
        if (selectorConfig == null) {
            // The failed build leaves selectorConfig null and currentQuality unchanged, so the
            // next init call tries again.
            return false;
        }
        selector.setSelectorConfig(selectorConfig);
        currentQuality = BitrateConfig.getQuality();
        return true;
    }

    private boolean selectorTypeNotMatch() {
        return currentQuality != BitrateConfig.getQuality();
    }
}
