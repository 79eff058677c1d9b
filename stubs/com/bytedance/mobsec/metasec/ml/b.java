// Stand-in for the vendor device-security SDK (not served by any registry): one app's reporter. A device
// service, so a plain one: it keeps the ids it is given and the scenes reported to it; nothing is sent.
package com.bytedance.mobsec.metasec.ml;

import java.util.ArrayList;
import java.util.List;

public class b {
    String deviceId;
    String installId;
    String sessionToken;
    final List<String> scenes = new ArrayList<>();

    public synchronized void a(String scene) {
        scenes.add(scene);
    }

    public synchronized void a(int sceneId) {
        scenes.add(String.valueOf(sceneId));
    }

    public void b(String deviceId) {
        this.deviceId = deviceId;
    }

    public void d(String installId) {
        this.installId = installId;
    }

    public void e(String sessionToken) {
        this.sessionToken = sessionToken;
    }
}
