// Stands in for the bundled universal image loader's display options holder (renamed, served by no registry).
package com.calvito.bcywebview.utils.universalimageloader.b;

import com.garnomex.imageloader.CommonImageOptions;

public class b {
    public static final CommonImageOptions a = new CommonImageOptions();
    public static final CommonImageOptions c = new CommonImageOptions();
}
