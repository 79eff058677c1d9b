package com.garnomex.plugin.upload.api.model;

/**
 * One image to upload: its local path, the compressed copy made before the upload, and what the
 * upload service reported back (format and image info).
 */
public class UploadFileStruct {
    private String filePath;
    private String compressFilePath;
    private boolean compress;
    private boolean autoDeleteCompressFile;
    private String fileType;
    private TosImageInfo imageInfo;
    private String mapKey;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getCompressFilePath() {
        return compressFilePath;
    }

    public void setCompressFilePath(String compressFilePath) {
        this.compressFilePath = compressFilePath;
    }

    public boolean isCompress() {
        return compress;
    }

    public void setCompress(boolean compress) {
        this.compress = compress;
    }

    public boolean isAutoDeleteCompressFile() {
        return autoDeleteCompressFile;
    }

    public void setAutoDeleteCompressFile(boolean autoDeleteCompressFile) {
        this.autoDeleteCompressFile = autoDeleteCompressFile;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public TosImageInfo getImageInfo() {
        return imageInfo;
    }

    public void setImageInfo(TosImageInfo imageInfo) {
        this.imageInfo = imageInfo;
    }

    /** The uploaded image as the upload service stores it. */
    public String getMapKey() {
        return mapKey;
    }

    public void setMapKey(String mapKey) {
        this.mapKey = mapKey;
    }

    public static class TosImageInfo {
        public String uri;
        public long width;
        public long height;
    }
}
