/*
 * Builds the extra map handed to bitrate selectors for one video. The selector type comes from the
 * player's bitrate model threshold unless the caller passes one. A shift map carries the max
 * bitrate, the source id and, when the common config's strategy returns one for that source, an
 * auto bitrate set. An intelligent map comes from its builder alone.
 */
package com.ss.android.ugc.aweme.simkit.impl.bitrateselector;

import com.ss.android.ugc.aweme.bitrateselector.api.AutoBitrateSetStrategy;
import com.ss.android.ugc.aweme.bitrateselector.api.SelectorType;
import com.ss.android.ugc.aweme.bitrateselector.api.builder.ShiftConfigMapBuilder;
import com.ss.android.ugc.aweme.simkit.SimKitService;
import com.ss.android.ugc.aweme.video.preload.VideoPreloadManagerProvider;
import com.ss.android.ugc.lib.video.bitrate.regulator.model.IAutoBitrateSet;
import com.ss.android.ugc.playerkit.model.PlayerSettings;
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideoUrlModel;

import java.util.Map;

public class ConfigMapFactory {

    private static final int BYTE_UNIT_NUMBER = 1024;

    public Map<String, Object> createExtraMap(SimVideoUrlModel model, double maxBitrate) {
        return createExtraMap(model, maxBitrate, getSelectorType());
    }

    public Map<String, Object> createExtraMap(SimVideoUrlModel model, double maxBitrate,
                                              SelectorType selectorType) {
        // The int cast truncates maxBitrate toward zero, so 1500.9 becomes 1500.
        return selectorType == SelectorType.INTELLIGENT ? buildIntelligentMap(model,
            (int) maxBitrate) : buildShiftMap(model, (int) maxBitrate);
    }

    private SelectorType getSelectorType() {
        // Only a threshold of exactly -1 gives SHIFT; any other value, including other negatives,
        // gives INTELLIGENT.
        return PlayerSettings.getInstance().getBitrateModelThreshold() == -1 ? SelectorType.SHIFT
            : SelectorType.INTELLIGENT;
    }

    private Map<String, Object> buildShiftMap(SimVideoUrlModel model, int maxBitrate) {
        ShiftConfigMapBuilder mapBuilder = new ShiftConfigMapBuilder();
        Map<String, Object> config = mapBuilder.setMaxBitrate(maxBitrate).build();
        config.put(ConfigKey.SOURCE_ID, model.getSourceId());
        AutoBitrateSetStrategy autoBitrateSetStrategy = SimKitService.INSTANCE().getConfig().getCommonConfig()
            .getAutoBitrateSetStrategy();
        if (autoBitrateSetStrategy != null) {
            IAutoBitrateSet autoBitrateSet = autoBitrateSetStrategy.getAutoBitrateSet(model.getSourceId());
            if (autoBitrateSet != null) {
                // This key matches DynamicCurveSelectorWrapper.KEY_AUTO_BITRATE_SET, which the
                // wrapper reads from the extra map before it consults its config picker.
                config.put("KEY_AUTO_BITRATE_SET", autoBitrateSet);
            }
        }
        return config;
    }

    private Map<String, Object> buildIntelligentMap(SimVideoUrlModel model, int maxBitrate) {
        return new com.ss.android.ugc.aweme.bitrateselector.api.builder.IntelligentConfigMapBuilder()
                .build();
    }

    private int getCacheSize(String videoID) {
        // Integer division turns the cached byte count into whole kilobytes, so 3000 bytes gives
        // 2; a result of zero or below comes back as 0.
        long metaSize = VideoPreloadManagerProvider.getManager().getCachedSize(videoID) / BYTE_UNIT_NUMBER;
        return metaSize > 0 ? (int) metaSize : 0;
    }
}
