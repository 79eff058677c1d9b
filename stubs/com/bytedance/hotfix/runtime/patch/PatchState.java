// Stand-in for the hot-fix runtime's patch state (not served by any registry): a type only.
package com.bytedance.hotfix.runtime.patch;

public class PatchState {
}
