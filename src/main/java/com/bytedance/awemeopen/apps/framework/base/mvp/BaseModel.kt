package com.bytedance.awemeopen.apps.framework.base.mvp

/**
 * The base model in mvp
 */
interface BaseModel {
}
