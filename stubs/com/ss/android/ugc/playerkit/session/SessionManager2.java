// Stand-in for the player kit (vendor code no registry serves): the sessions by key (a source id or a video URI); a session is made
// the first time the kit records something for its source id; the current one is the last recorded to.
package com.ss.android.ugc.playerkit.session;

import com.ss.android.ugc.lib.video.bitrate.regulator.model.HitBitrate;
import com.ss.android.ugc.playerkit.simapicommon.model.SimBitRate;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SessionManager2 {
    private static final SessionManager2 INSTANCE = new SessionManager2();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private volatile Session current;

    public static SessionManager2 getInstance() {
        return INSTANCE;
    }

    /** The session last recorded to. */
    public Session getCurrent() {
        return current;
    }

    public Session getSession(String key) {
        return key == null ? null : sessions.get(key);
    }

    private Session obtain(String sourceId) {
        if (sourceId == null) {
            return new Session();
        }
        Session session = sessions.get(sourceId);
        if (session == null) {
            session = new Session();
            session.sourceId = sourceId;
            sessions.put(sourceId, session);
        }
        current = session;
        return session;
    }

    public void setPickedCurve(String sourceId, String curve) {
        obtain(sourceId).pickedCurve = curve;
    }

    public void updateBitrateList(String sourceId, List<SimBitRate> bitrates) {
        obtain(sourceId).bitrateList = bitrates;
    }

    public void updateHitBitrate(String sourceId, HitBitrate hitBitrate) {
        obtain(sourceId).hitBitrate = hitBitrate;
    }

    public void putDashVideoId(String sourceId, String dashVideoId) {
        obtain(sourceId).dashVideoId = dashVideoId;
    }

    public void putFileCheckSum(String uri, String fileCheckSum) {
        obtain(uri).fileCheckSum = fileCheckSum;
    }
}
