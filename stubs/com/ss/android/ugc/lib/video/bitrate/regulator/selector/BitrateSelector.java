// Stand-in for the bitrate regulator library (vendor code no registry serves): the kit's selector type.
package com.ss.android.ugc.lib.video.bitrate.regulator.selector;

public interface BitrateSelector extends VideoBitrateSelector {
}
