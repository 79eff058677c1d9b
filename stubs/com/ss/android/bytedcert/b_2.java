/*
 * Stand-in for the face-verify SDK's plugin handle (renamed name, not served by any registry): the object the host
 * registers with the cert manager (e_2.a().a(new b_2())). It carries nothing; no camera or liveness runs here.
 */
package com.ss.android.bytedcert;

public class b_2 {
}
