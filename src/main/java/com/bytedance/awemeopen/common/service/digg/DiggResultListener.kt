/*
 * Adds nothing to DiggListener; DiggRepository adds and removes listeners of this type.
 */
package com.bytedance.awemeopen.common.service.digg

import com.bytedance.awemeopen.domain.digg.DiggListener

interface DiggResultListener : DiggListener
