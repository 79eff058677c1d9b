package com.ss.android.ugc.playerkit;

import android.text.TextUtils;

import com.ss.android.ugc.playerkit.simapicommon.model.SimUrlModel;
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideoUrlModel;

/**
 * Checks on a play address.
 */
public final class UrlModelUtils {
    private UrlModelUtils() {
    }

    /** An address can be played when it has a URI or, for a video address, a URL. */
    public static boolean isValid(SimUrlModel model) {
        if (model == null) {
            return false;
        }
        if (!TextUtils.isEmpty(model.getUri())) {
            return true;
        }
        return model instanceof SimVideoUrlModel && ((SimVideoUrlModel) model).getUrlList() != null
            && !((SimVideoUrlModel) model).getUrlList().isEmpty();
    }
}
