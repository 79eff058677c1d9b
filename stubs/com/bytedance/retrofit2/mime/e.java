package com.bytedance.retrofit2.mime;

import java.io.File;

/**
 * Stand-in for the vendor fork of Retrofit (not served by any registry), kept under the renamed name its callers
 * use: a file part, the same as TypedFile.
 */
public class e extends TypedFile {
    public e(String mimeType, File file) {
        super(mimeType, file);
    }
}
