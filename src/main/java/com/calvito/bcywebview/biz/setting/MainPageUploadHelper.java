package com.calvito.bcywebview.biz.Setting;

import com.calvito.bcywebview.base.callback.UploadHelper;

/**
 * The timeline switches screen's request callback (its answers go to the screen's listeners).
 */
class MainPageUploadHelper implements UploadHelper {
    final MainPageSettingActivity owner;

    MainPageUploadHelper(MainPageSettingActivity owner) {
        this.owner = owner;
    }
}
