/*
 * Describes a quota request: new-user flag, trigger type, launch type and extra data.
 */
package com.ss.android.ugc.quota;

import java.util.Map;

public interface QuotaInfo {

    boolean markAsNewUser();

    int triggerType();

    int launchType();

    Map<String, Object> extra();
}
