/* Stand-in for the Gecko offline-package SDK's download buffer (not served by any registry): the type a download
   is written into; the package download itself is not rebuilt, so nothing fills it here. */
package com.bytedance.geckox.buffer.impl;

public class DownloadBuffer {
}
