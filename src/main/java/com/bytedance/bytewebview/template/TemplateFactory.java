/*
 * Returns a DefaultTemplateInjector for any non-empty cache key, and null for a null or empty key.
 */
package com.bytedance.bytewebview.template;

import android.text.TextUtils;

class TemplateFactory {

  static TemplateInjector createTemplate(String templateCacheKey) {

    if (TextUtils.isEmpty(templateCacheKey)) {
      return null;
    }

    return new DefaultTemplateInjector();

  }


}
