/*
 * A ControllerProvider that also exposes the Layer holding controller views.
 */
package com.garnomex.lib.videocore.ui.controller

import com.garnomex.lib.videocore.layer.Layer

interface ControllerHost : ControllerProvider {

    fun getHost(): Layer
}
