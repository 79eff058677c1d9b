// Stand-in for the vendor web view SDK's environment (not served by any registry): the host's environment that the
// SDK's config carries; no member is read.
package com.bytedance.bytewebview.base;

public interface Environment2 {
}
