/* Stand-in for the network speed predictor library's host config (vendor code no registry serves), under the
   renamed name the speed calculator's adapter implements: what the host tells the predictor about the app, the
   device and the network, and how it downloads the predictor's model. */
package com.bytedance.vcloud.networkpredictor;

public interface f {
    String a();

    String b();

    int c();

    Object d();

    boolean a(String url, String cacheKey, String dirPath) throws Exception;

    String e();

    String f();

    String g();

    boolean h();

    String i();
}
