package com.ss.android.downloadad.a.b;

/**
 * Stand-in for the vendor downloader SDK (not served by any registry), under the renamed name its callers use: the controller of an ad
 * download (how a click acts: a(int) sets the link mode), made with its builder a_3 or extended
 * by the host.
 */
public class a_2 {
    public int a;

    public static class a_3 {
        private int linkMode;

        public a_3 a(int linkMode) {
            this.linkMode = linkMode;
            return this;
        }

        public a_2 a() {
            a_2 controller = new a_2();
            controller.a = linkMode;
            return controller;
        }
    }
}
