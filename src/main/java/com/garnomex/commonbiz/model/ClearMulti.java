/*
 * Describes one image attachment: display size and ratio, shape, paths, format, visibility and
 * edit data. It is filled either by Gson from JSON or by parse, which copies only path, height and
 * width from a Multi. The display fields are public and carry the rendered size, whereas h and w
 * hold the values copied or set directly.
 */
package com.garnomex.commonbiz.model;

import com.garnomex.commonbiz.model.bve.ImageEditData;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ClearMulti implements Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("display_ratio")
    public double displayRatio; // 展示（自然）宽高比
    @SerializedName("display_width")
    public int displayWidth; // 展示时实际的宽度，和原比例不一定相同

    /**
     * 这个百分比是相对屏幕宽度的（正整数，即20代表20%），
     * 也就是图片占了屏幕百分之多少的意思。
     */
    @SerializedName("display_width_percent")
    public int displayWidthPercent;

    @SerializedName("display_height")
    public int displayHeight; // 展示时实际的高度，和原比例不一定相同

    private float h;
    private float w;
    private String format;// 格式
    @SerializedName("visible_level")
    private String visibleLevel;
    @SerializedName("ratio")
    private double ratio;

    /**
     * Values of imgShape, matching the note beside that field; they are static but not final, so
     * the class treats them as plain shared ints.
     */
    public static int IMAGE_SHAPE_UNDEFINE = 0;
    public static int IMAGE_SHAPE_HORIZONTAL = 1;
    public static int IMAGE_SHAPE_VERTICAL = 2;
    public static int IMAGE_SHAPE_LONG = 3;
    @SerializedName("img_shape")// 1：横图; 2：竖图; 3：长图; 0：未定义
    public int imgShape;

    @SerializedName("detail_path")
    private String detailPath;
    @SerializedName("detail_origin_path")
    private String detailOriginPath;
    @SerializedName("image_edit_data")
    public ImageEditData imageEditData;

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getVisibleLevel() {
        return visibleLevel;
    }

    public void setVisibleLevel(String visibleLevel) {
        this.visibleLevel = visibleLevel;
    }

    public String getDetailPath() {
        return detailPath;
    }

    public void setDetailPath(String detailPath) {
        this.detailPath = detailPath;
    }

    public String getDetailOriginPath() {
        return detailOriginPath;
    }

    public void setDetailOriginPath(String detailOriginPath) {
        this.detailOriginPath = detailOriginPath;
    }

    private String path;

    public String getPath() {
        return path;
    }

    public float getH() {
        return h;
    }

    public float getW() {
        return w;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setH(int h) {
        this.h = h;
    }

    public void setW(int w) {
        this.w = w;
    }

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Copies path, h and w from multi onto this object and returns this for chaining. Every other
     * field keeps its earlier value, and a null multi throws NullPointerException once the proxy
     * guard falls through.
     */
    public ClearMulti parse(Multi multi) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{multi}, this, changeQuickRedirect, false, 19774);
        if (result.isSupported) {
            return (ClearMulti) result.result;
        }
        path = multi.getPath();
        h = multi.getH();
        w = multi.getW();
        return this;
    }

    public double getRatio() {
        return ratio;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

}
