/* Stand-in for the Gecko offline-package SDK's update-check options (not served by any registry): a custom
   parameter whose value is read each time a check would be sent. */
package com.bytedance.geckox;

public class OptionCheckUpdateParams {

    public interface CustomValue {
        Object getValue();
    }
}
