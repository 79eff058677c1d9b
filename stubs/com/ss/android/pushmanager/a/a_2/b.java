/*
 * Stand-in for the push manager's settings service under the renamed name its callers use (push
 * services are not rebuilt): f() tells whether the push services must not be restarted by the
 * system after they are killed.
 */
package com.ss.android.pushmanager.a.a_2;

public interface b {
    boolean f();
}
