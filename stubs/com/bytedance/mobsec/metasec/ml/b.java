/* Stand-in for the vendor device-security SDK's per-app handle (not served by any registry), under its renamed
   name: a plain stand-in, nothing is collected or reported. */
package com.bytedance.mobsec.metasec.ml;

public class b {
    public void b(String deviceId) {
    }

    public void d(String installId) {
    }

    public void e(String sessionId) {
    }

    public void a(String scene) {
    }

    public void a(int sceneId) {
    }
}
