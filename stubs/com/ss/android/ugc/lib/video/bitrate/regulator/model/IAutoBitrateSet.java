// Stand-in for the bitrate regulator library (vendor code no registry serves): the dimension selector's curve.
package com.ss.android.ugc.lib.video.bitrate.regulator.model;

public interface IAutoBitrateSet extends BitrateCurve {
}
