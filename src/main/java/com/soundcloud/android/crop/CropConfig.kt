package com.soundcloud.android.crop

import java.io.Serializable

/**
 * Customisation config and fluent helpers for performing a crop
 */
class CropConfig : Serializable {

    // crop ratio
    var aspectX: Int = 0
    var aspectY: Int = 0

    // maximum size of the cropped output
    var maxWidth: Int = 0
    var maxHeight: Int = 0

    /**
     * Crop to perform as a square
     */
    fun asSquare() : CropConfig {
        // Sets a 1:1 ratio and returns this so calls chain, e.g.
        // CropConfig().asSquare().withMaxSize(800, 600).
        aspectX = 1
        aspectY = 1
        return this
    }

    /**
     * Crop to a custom aspect ratio
     */
    fun withAspect(aspectX: Int, aspectY: Int) : CropConfig {
        this.aspectX = aspectX
        this.aspectY = aspectY
        return this
    }

    /**
     * Maximum size of the cropped output
     */
    fun withMaxSize(maxWidth: Int, maxHeight: Int) : CropConfig {
        // No range check is made; zero or negative sizes are stored as given.
        this.maxWidth = maxWidth
        this.maxHeight = maxHeight
        return this
    }
}
