// Stand-in for the player kit (vendor code no registry serves): the subtitle URL processor type.
package com.ss.android.ugc.playerkit.surface.urlprocessor;

public interface SubUrlProcessor {
}
