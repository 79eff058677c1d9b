/* Stand-in for the on-device model SDK's host config (vendor code no registry serves), under the renamed name the
   speed calculator implements: app id, device id, debug flag and region. */
package com.ss.android.ml;

public interface o {
    String a();

    String b();

    boolean c();

    String d();
}
