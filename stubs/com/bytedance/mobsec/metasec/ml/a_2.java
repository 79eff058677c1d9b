/* Stand-in for the vendor device-security SDK's app configuration (not served by any registry), under its renamed
   name: a plain stand-in, the settings are not used. */
package com.bytedance.mobsec.metasec.ml;

public class a_2 {
    public static a_2 a_3(String appId, String licence) {
        return new a_2();
    }

    public void a(int cluster) {
    }

    public void b(String channel) {
    }

    /** The finished configuration. */
    public a_2 a() {
        return this;
    }
}
