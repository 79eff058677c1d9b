// Stand-in for the hot-fix runtime's patch update request (not served by any registry): a type only; no patch server.
package com.bytedance.hotfix.runtime;

public class UpdateRequest {
}
