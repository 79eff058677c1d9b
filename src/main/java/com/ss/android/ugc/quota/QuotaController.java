/*
 * Contract for a quota controller that reports enabled and active flags, takes an int state and
 * exposes its source.
 */
package com.ss.android.ugc.quota;

import com.ss.android.ugc.quota.source.QuotaSource;

public interface QuotaController {

    boolean isEnabled();

    boolean isActive();

    void setState(int quotaState);

    QuotaSource getSource();

}
