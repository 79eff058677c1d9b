// Stand-in for the bitrate regulator library's selector type (vendor code no registry serves): a type only; no
// member of it is called.
package com.ss.android.ugc.lib.video.bitrate.regulator.selector;

public interface BitrateSelector {
}
