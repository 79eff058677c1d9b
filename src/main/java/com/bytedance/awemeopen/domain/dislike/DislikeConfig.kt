/*
 * Adds nothing to SimpleRequest; DislikeReporter reads its token source and callbacks.
 */
package com.bytedance.awemeopen.domain.dislike

import com.bytedance.awemeopen.domain.base.SimpleRequest

class DislikeConfig : SimpleRequest()
