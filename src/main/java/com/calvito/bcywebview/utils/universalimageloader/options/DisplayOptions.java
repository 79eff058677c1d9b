package com.calvito.bcywebview.utils.universalimageloader.options;

import com.calvito.bcywebview.R;
import com.garnomex.imageloader.CommonImageOptions;

/**
 * Shared image options of the older screens: an avatar shows the default avatar while it loads and when it fails.
 */
public class DisplayOptions {

    public static final CommonImageOptions avatarOptions = new CommonImageOptions()
            .setImageOnLoading(R.drawable.aos_ic_img_signin_defaultavatar)
            .setImageOnFail(R.drawable.aos_ic_img_signin_defaultavatar);
}
