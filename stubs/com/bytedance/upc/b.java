/* Stand-in for the vendor privacy kit's start-up configuration (not served by any registry): the host's app id and
   app info, as UpcManager builds them for az.init. */
package com.bytedance.upc;

public class b {
    private final String aid;
    private final a_2 appInfo;

    private b(String aid, a_2 appInfo) {
        this.aid = aid;
        this.appInfo = appInfo;
    }

    /** The host's app info: a name, b version name, c version code, d channel, e language. */
    public static class a_2 {
        public String a;
        public String b;
        public String c;
        public String d;
        public String e;
    }

    /** Builds the configuration from the app id and the app info. */
    public static class b_2 {
        private String aid;
        private a_2 appInfo;

        public b_2 a(String aid) {
            this.aid = aid;
            return this;
        }

        public b_2 a(a_2 appInfo) {
            this.appInfo = appInfo;
            return this;
        }

        public b a() {
            return new b(aid, appInfo);
        }
    }
}
