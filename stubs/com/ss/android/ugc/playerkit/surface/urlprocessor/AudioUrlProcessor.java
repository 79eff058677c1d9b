// Stand-in for the player kit (vendor code no registry serves): the audio (text-to-speech) URL processor type.
package com.ss.android.ugc.playerkit.surface.urlprocessor;

public interface AudioUrlProcessor {
}
