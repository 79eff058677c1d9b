// Stand-in for the player kit's URL processing result (vendor code no registry serves): the kit's default
// processor gives none.
package com.ss.android.ugc.playerkit.surface.result;

public class UrlProcessResult {
}
