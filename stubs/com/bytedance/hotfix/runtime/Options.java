// Stand-in for the hot-fix runtime's start options (not served by any registry): a type only.
package com.bytedance.hotfix.runtime;

public class Options {
}
