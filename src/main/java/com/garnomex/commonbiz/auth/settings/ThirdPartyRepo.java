/*
 * Supplies the third-party options, keyed by category, that ThirdPartyManager loads.
 */
package com.garnomex.commonbiz.auth.settings;

import java.util.List;
import java.util.Map;

public interface ThirdPartyRepo {
    Map<String, List<ThirdPartyEntry>> getEntries();
}
