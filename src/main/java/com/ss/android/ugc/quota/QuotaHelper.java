/*
 * The private constructor blocks instantiation, and the class declares no other members.
 */
package com.ss.android.ugc.quota;

public final class QuotaHelper {
    private QuotaHelper() {}
}
