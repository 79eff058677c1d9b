// Stand-in for the bitrate regulator library (vendor code no registry serves): one rendition offered to a selector.
package com.ss.android.ugc.lib.video.bitrate.regulator.model;

public interface IBitrate extends HitBitrate {
}
