/*
 * Holds the state of one picture through selection, compression and upload: its local, compressed
 * and thumbnail paths, checked, failed, uploaded and in-progress flags, a progress value, and its
 * type, size and key. Callers move it along by calling plain setters as each stage finishes, and
 * no method changes one field in response to another. Identity rests on originalPath alone, since
 * equals and hashCode read only that field. Two instances for the same path therefore count as one
 * photo in lists and sets, whatever their upload state.
 */
package com.garnomex.commonbiz.model.publish;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.Serializable;

public class PhotoModel implements Serializable {
    /**
     * Static, so one value serves every instance, and Java serialization does not write it with
     * the object.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private String originalPath;
    /**
     * Public with no accessor, unlike the other paths, so code reads and writes it directly.
     */
    public String compressPath;
    private boolean isChecked;
    private String thumbPath;
    private String key;
    private boolean isHttp;
    private boolean needCompress;
    private String mid;
    private boolean isfail;
    private boolean isUpload;
    private boolean inProgress;
    private double progress;
    private String imageType;
    private long fileSize;
    /**
     * Values for compressState. A new instance starts at 0, which is COMPRESS_FINISH.
     */
    public static final int COMPRESS_FINISH = 0;
    public static final int COMPRESS_START = 1;
    /**
     * A third state beyond the two named in the comment below.
     */
    public static final int COMPRESS_FAIL = 2;
    //压缩状态  0是结束，1是进行中
    private int compressState;

    public String getImageType() {
        return imageType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    /**
     * Takes any int, and nothing checks it against the COMPRESS_ constants.
     */
    public void setCompressState(int compressState) {
        this.compressState = compressState;
    }

    public int getCompressState() {
        return compressState;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }

    public void setIsfail(boolean isfail) {
        this.isfail = isfail;
    }

    public boolean isfail() {
        return isfail;
    }

    public double getProgress() {
        return progress;
    }

    /**
     * No range is enforced on the stored value.
     */
    public void setProgress(double progress) {
        this.progress = progress;
    }

    /**
     * Every field other than originalPath keeps its Java default: flags false, numbers 0 and
     * strings null.
     */
    public PhotoModel(String originalPath) {
        this.originalPath = originalPath;
    }

    public PhotoModel() {
    }

    public boolean isUpload() {
        return this.isUpload;
    }

    public void setIsUpload(boolean isUpload) {
        this.isUpload = isUpload;
    }

    public PhotoModel(String originalPath, boolean isChecked) {
        this.originalPath = originalPath;
        this.isChecked = isChecked;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return this.key;
    }

    public boolean isHttp() {
        return isHttp;
    }

    public void setHttp(boolean isHttp) {
        this.isHttp = isHttp;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setNeedCompress(boolean b) {
        this.needCompress = b;
    }

    public boolean getNeedCompress() {
        return needCompress;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    @Override
    public int hashCode() {
        // If the proxy reports isSupported, its boxed result is returned and the body below is
        // skipped.
        ChangeQuickRedirect patch$Redirect = PhotoModel.changeQuickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0],
                this, patch$Redirect, false, 19991);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        // Only originalPath feeds the hash, matching equals. A null path gives 0 + 31 = 31, so
        // every model without a path lands in the same bucket.
        return (this.originalPath == null ? 0 : this.originalPath
                .hashCode()) + 31;
    }

    @Override
    public boolean equals(Object obj) {
        ChangeQuickRedirect patch$Redirect = PhotoModel.changeQuickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj},
                this, patch$Redirect, false, 19992);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // instanceof also accepts subclasses, so a subclass instance with the same path compares
        // equal.
        if (!(obj instanceof PhotoModel)) {
            return false;
        }
        PhotoModel other = (PhotoModel) obj;
        // A null path equals only another null path. A non-null path is compared with
        // String.equals, which is case-sensitive.
        if (this.originalPath == null) {
            if (other.originalPath != null) {
                return false;
            }
        } else if (!this.originalPath.equals(other.originalPath)) {
            return false;
        }
        return true;
    }
}
