/* Stand-in for the vendor privacy kit's identifier reporter (not served by any registry), under the renamed name
   the callers use: a plain stand-in, nothing is reported. */
package com.bytedance.upc.cache.c;

public class g {
    public static void a(String type, String value) {
    }
}
