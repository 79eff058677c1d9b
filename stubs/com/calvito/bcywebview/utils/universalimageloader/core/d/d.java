// Stands in for the bundled universal image loader's download listener (renamed, served by no registry).
package com.calvito.bcywebview.utils.universalimageloader.core.d;

import java.io.File;

public interface d {
    void a(String url, File file, String memoryKey);
}
