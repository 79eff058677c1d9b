/*
 * Adapts a Fresco pooled byte buffer to the tile view's ImageSource, streaming its bytes and
 * releasing the owning reference when closed.
 */
package com.garnomex.commonbiz.viewpic

import com.facebook.common.memory.PooledByteBuffer
import com.facebook.common.memory.PooledByteBufferInputStream
import com.facebook.common.references.CloseableReference
import com.alvabex.touchtileimageview.ImageSource

import java.io.InputStream

class PooledImageSource(
    private val buffer: PooledByteBuffer,
    private val reference: CloseableReference<PooledByteBuffer>
) :
    ImageSource {
    override fun openStream(): InputStream = PooledByteBufferInputStream(buffer)

    /**
     * Releases the pooled bytes once the tile view is done.
     */
    override fun close() {
        CloseableReference.closeSafely(reference)
    }
}
