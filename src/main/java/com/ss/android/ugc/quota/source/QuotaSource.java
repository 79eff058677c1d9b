/*
 * A quota source that exposes one integer level through getLevel.
 */
package com.ss.android.ugc.quota.source;

public interface QuotaSource {

    int getLevel();
}
