/*
 * Holds the state of one photo in the photo selector as a plain mutable bean whose getters and
 * setters apply no checks. Besides the path and the selection flag, it carries upload fields
 * (upload flag, key, mid, isHttp, progress, failure, in-progress) and compression fields
 * (compressPath, compressState, needCompress). Identity rests only on originalPath, because equals
 * and hashCode ignore every other field. Lists and sets therefore treat two models with the same
 * path as the same photo. Being Serializable, an instance can be placed in an Intent or Bundle.
 */
package com.calvito.bcywebview.biz.photo.photoselecotor.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;

public class PhotoModel implements Serializable {
    /**
     * Static, so Java serialization leaves it out of a serialized PhotoModel.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static final int COMPRESS_FINISH = 0;// 不需要压缩，或压缩已完成
    public static final int COMPRESS_START = 1;// 已开始压缩准备上传
    public static final int COMPRESS_FAIL = 2;// 压缩失败

    private String originalPath;
    private boolean isChecked;
    private boolean isUpload;
    private String key;

    private boolean isHttp;
    private String imageType;
    private double progress;
    private boolean isfail;

    private String mid;
    private boolean inProgress;
    private String compressPath;
    /**
     * Holds one of the COMPRESS_* values; a model that was never set reads 0, which is
     * COMPRESS_FINISH.
     */
    private int compressState;
    private boolean needCompress;

    public PhotoModel(String originalPath, boolean isChecked) {
        this.originalPath = originalPath;
        this.isChecked = isChecked;
    }

    public String getImageType() {
        return imageType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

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

    public void setProgress(double progress) {
        this.progress = progress;
    }

    /**
     * All flags start false, progress at 0.0 and compressState at 0.
     */
    public PhotoModel(String originalPath) {
        this.originalPath = originalPath;
    }

    public PhotoModel() {
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setIsUpload(boolean isUpload) {
        this.isUpload = isUpload;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String path) {
        this.originalPath = path;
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
        return key;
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

    /**
     * 是否需要压缩
     */
    public void setNeedCompress(boolean needCompress) {
        this.needCompress = needCompress;
    }

    public boolean getNeedCompress() {
        return needCompress;
    }

    @Override
    public int hashCode() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2977, new Class[0], Integer.TYPE)) {
            return (Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2977, new Class[0], Integer.TYPE);
        }
        final int prime = 31;
        int result = 1;
        // Only originalPath contributes, so a null path hashes to 31*1+0 = 31 and any other path
        // hashes to 31 plus its string hash. Changing originalPath while the model is in a HashSet
        // or is a HashMap key leaves it in the wrong bucket.
        result = prime * result
                + ((originalPath == null) ? 0 : originalPath.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (PatchProxy.isSupport(new Object[]{obj}, this, changeQuickRedirect, false, 2978, new Class[]{Object.class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{obj}, this, changeQuickRedirect, false, 2978, new Class[]{Object.class}, Boolean.TYPE);
        }
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Using instanceof rather than a class comparison lets a subclass of PhotoModel compare
        // equal to a plain one with the same path.
        if (!(obj instanceof PhotoModel))
            return false;
        PhotoModel other = (PhotoModel) obj;
        // Two null paths count as equal, which matches hashCode giving both 31.
        if (originalPath == null) {
            if (other.originalPath != null)
                return false;
        } else if (!originalPath.equals(other.originalPath))
            return false;
        return true;
    }


}
