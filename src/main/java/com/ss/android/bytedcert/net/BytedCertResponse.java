/*
 * Extends the shared certification response with the current ticket and an optional video path.
 * Both constructors read the ticket from the CertConfigManager singleton at construction time, so
 * a ticket changed later does not reach an existing response. videoPath stays null until
 * setVideoPath is called.
 */
package com.ss.android.bytedcert.net;

import android.util.Pair;

import com.ss.android.bytedcert.manager.CertConfigManager;
import com.ss.android.cert.manager.core.net.CertResponse;

/**
 * 附带 ticket 与视频路径的认证响应
 */

public class BytedCertResponse extends CertResponse {

    public final String ticket;

    private String videoPath;

    public BytedCertResponse(Pair<Integer, String> error) {
        super(error);
        // ticket is final, so each branch must assign it; it is null when no ticket info is set.
        if (CertConfigManager.getInstance().getTicketInfo() != null) {
            ticket = CertConfigManager.getInstance().getTicketInfo().ticket;
        } else {
            ticket = null;
        }
    }

    /**
     * Builds from an existing response and reads the ticket the same way as the error constructor.
     */
    public BytedCertResponse(CertResponse bcResponse) {
        super(bcResponse);
        if (CertConfigManager.getInstance().getTicketInfo() != null) {
            ticket = CertConfigManager.getInstance().getTicketInfo().ticket;
        } else {
            ticket = null;
        }
    }

    @Override
    public String toString() {
        // Lists the inherited response fields together with ticket and videoPath; string fields
        // are quoted, other values are printed as is.
        return "BDResponse{" +
                "bcResponse=" + bcResponse +
                ", success=" + success +
                ", errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", detailErrorCode=" + detailErrorCode +
                ", detailErrorMsg='" + detailErrorMsg + '\'' +
                ", logId='" + logId + '\'' +
                ", jsonBody=" + jsonBody +
                ", jsonData=" + jsonData +
                ", ticket='" + ticket + '\'' +
                ", videoPath='" + videoPath + '\'' +
                '}';
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
