/* Stand-in for the Gecko offline-package SDK's global settings model (not served by any registry): a sync item names
   the channel groups and channels one update occasion covers. */
package com.bytedance.geckox.settings.model;

import java.util.List;

public class GlobalConfigSettings {

    public static class SyncItem {
        private List<String> group;
        private List<String> target;

        public List<String> getGroup() {
            return group;
        }

        public List<String> getTarget() {
            return target;
        }
    }
}
