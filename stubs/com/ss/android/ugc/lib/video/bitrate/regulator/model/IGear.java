// Stand-in for the bitrate regulator library (vendor code no registry serves): a gear (a named quality step) of the rate settings.
package com.ss.android.ugc.lib.video.bitrate.regulator.model;

public interface IGear {
    String getName();
}
