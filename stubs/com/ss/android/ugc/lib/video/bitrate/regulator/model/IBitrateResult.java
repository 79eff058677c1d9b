// Stand-in for the bitrate regulator library (vendor code no registry serves): the dimension selectors' result (the regulator's result, same fields).
package com.ss.android.ugc.lib.video.bitrate.regulator.model;

public class IBitrateResult extends BitrateSelectResult {
}
