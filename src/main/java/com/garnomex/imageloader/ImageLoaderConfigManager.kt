/*
 * Holds a single replaceable delegate and forwards every config read and rewriteUri call to it;
 * until setDelegate is given a non-null value, all of them return null.
 */
package com.garnomex.imageloader

import android.net.Uri

object ImageLoaderConfigManager : ImageLoaderConfig {

    private var delegate: ImageLoaderConfig? = null

    override val signedHosts: List<String>?
        get() = delegate?.signedHosts

    override val webpHosts: List<String>?
        get() = delegate?.webpHosts

    override fun rewriteUri(uri: Uri): Uri? {
        return delegate?.rewriteUri(uri)
    }

    override val limit: Int?
        get() = delegate?.limit

    /**
     * Passing null clears the delegate, so every forwarded read returns null again.
     */
    fun setDelegate(delegate: ImageLoaderConfig?) {
        this.delegate = delegate
    }

    fun getDelegate(): ImageLoaderConfig? {
        return delegate
    }

}
