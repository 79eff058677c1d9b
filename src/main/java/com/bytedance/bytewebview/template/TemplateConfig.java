/*
 * Supplies a maximum number of tries and an optional list of tags.
 */
package com.bytedance.bytewebview.template;

import java.util.List;

public interface TemplateConfig {

    int getMaxTries();

    List<String> getTags();
}
