package com.garnomex.lib.permission.settings;

import android.content.Context;
import android.content.Intent;

/**
 * 跳转设置页面的 Intent 生成器
 */
public interface SettingsIntentFactory {

    /**
     * 打开设置 Intent
     */
    Intent getSettingsIntent(Context context);
}
