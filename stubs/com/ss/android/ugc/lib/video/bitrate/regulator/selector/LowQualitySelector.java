// Stand-in for the bitrate regulator library (vendor code no registry serves): the dimension path's low quality selector: always the lowest bit-rate.
package com.ss.android.ugc.lib.video.bitrate.regulator.selector;

public class LowQualitySelector extends LowQualityBitrateSelector {
}
