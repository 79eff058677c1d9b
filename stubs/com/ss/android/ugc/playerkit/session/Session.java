// Stand-in for the player kit (vendor code no registry serves): what the kit records about one play session.
package com.ss.android.ugc.playerkit.session;

import com.ss.android.ugc.lib.video.bitrate.regulator.model.HitBitrate;
import com.ss.android.ugc.playerkit.simapicommon.model.SimBitRate;

import java.util.List;

public class Session {
    public String sourceId;
    public int speed;
    public int bitrate;
    public double calcBitrate;
    public int preSuperResolution;
    public boolean isOpenSuperResolution;
    public String pickedCurve;
    public List<SimBitRate> bitrateList;
    public HitBitrate hitBitrate;
    public String dashVideoId;
    public String fileCheckSum;
}
