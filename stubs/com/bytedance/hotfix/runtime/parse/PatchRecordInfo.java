// Stand-in for the hot-fix runtime's patch record (not served by any registry): a type only.
package com.bytedance.hotfix.runtime.parse;

public class PatchRecordInfo {
}
