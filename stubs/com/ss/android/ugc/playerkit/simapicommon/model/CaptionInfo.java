// Stand-in for the player kit's caption model (vendor code no registry serves): one caption track; a type only here.
package com.ss.android.ugc.playerkit.simapicommon.model;

public class CaptionInfo {
}
