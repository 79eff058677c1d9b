package com.bytedance.awemeopen.apps.framework.base.view.refresh

// 下拉时加载视图的位移比例
private const val TRANSLATION_RATIO = 0.85f
