// Stand-in for the player kit's audio track model (vendor code no registry serves): the play config holds the
// list its caller gives; no member of it is read here.
package com.ss.android.ugc.playerkit.simapicommon.model;

public class SimAudio {
}
