/*
 * A File that also carries a key, which UploadService echoes in progress and success broadcasts to
 * identify the photo being uploaded.
 */
package com.calvito.bcywebview.biz.post.uploadpic.file;

import java.io.File;
import java.net.URI;

public class FileExtend extends File {

    public FileExtend(File dir, String name) {
        super(dir, name);
    }

    public FileExtend(String path) {
        super(path);
    }

    public FileExtend(String dirPath, String name) {
        super(dirPath, name);
    }

    public FileExtend(URI uri) {
        super(uri);
    }

    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

}
