// Stand-in for the player kit (vendor code no registry serves): the audio (text-to-speech) URL processor type; the
// audio model carries no address here, so there is nothing to process (null).
package com.ss.android.ugc.playerkit.surface.urlprocessor;

import com.ss.android.ugc.playerkit.model.PlayerConfig;
import com.ss.android.ugc.playerkit.model.ProcessAudioUrlData;
import com.ss.android.ugc.playerkit.simapicommon.model.SimAudio;

public interface AudioUrlProcessor {
    default ProcessAudioUrlData process(SimAudio audio, PlayerConfig.Type type) {
        return null;
    }

    default ProcessAudioUrlData processWithPrefetch(SimAudio audio, PlayerConfig.Type type) {
        return process(audio, type);
    }
}
