/*
 * Carries one playback URL choice as public mutable fields: the url (an untyped Object), its
 * resolution label and level, codec and decode flags, bitrate data and four curve parameters with
 * a minimum bitrate. getResolution() turns the label into a number, and toString() writes out all
 * eighteen fields.
 */
package com.ss.android.ugc.playerkit.model;

import android.text.TextUtils;

public class ProcessUrlData {
    public Object url;
    public String ratio;
    public int ratioLevel;
    public boolean isBytevc1;
    public boolean forceSoftwareDecode;
    public boolean isOpenSuperResolution;
    /**
     * Starts true, while the other boolean flags start false.
     */
    public boolean asyncInitSr = true;
    public String changedReason = "";        //切换档位原因
    public BitRate bitRate;
    public String urlKey;
    public String checkSum;
    public int speed;
    public int bitrateQuality;
    public double curveFirstParam;
    public double curveSecondParam;
    public double curveThirdParam;
    public double curveFourthParam;
    public double curveMinBitrate;

    public ProcessUrlData() {
    }

    /**
     * Parses the text before the first "p" of ratio as an integer, so "720p" returns 720.
     */
    public int getResolution() {
        if (!TextUtils.isEmpty(ratio) && ratio.endsWith("p")) {
            try {
                return Integer.valueOf(ratio.substring(0, ratio.indexOf("p")));
            } catch (NumberFormatException ignore) {
            }
        }
        // Reached when ratio is null or empty, does not end with "p", or has a non-numeric prefix:
        // "p" gives an empty prefix and "hdp" gives "hd", both of which throw
        // NumberFormatException and end here.
        return -1;
    }

    @Override
    public String toString() {
        return "ProcessUrlData{" +
            "url=" + url +
            ", ratio='" + ratio + '\'' +
            ", ratioLevel=" + ratioLevel +
            ", isBytevc1=" + isBytevc1 +
            ", bitRate=" + bitRate +
            ", urlKey='" + urlKey + '\'' +
            ", checkSum='" + checkSum + '\'' +
            ", forceSoftwareDecode=" + forceSoftwareDecode +
            ", isOpenSuperResolution=" + isOpenSuperResolution +
            ", asyncInitSr=" + asyncInitSr +
            ", speed=" + speed +
            ", changedReason='" + changedReason + '\'' +
            ", bitrateQuality=" + bitrateQuality +
            ", curveFirstParam=" + curveFirstParam +
            ", curveSecondParam=" + curveSecondParam +
            ", curveThirdParam=" + curveThirdParam +
            ", curveFourthParam=" + curveFourthParam +
            ", curveMinBitrate=" + curveMinBitrate +
            '}';
    }
}
