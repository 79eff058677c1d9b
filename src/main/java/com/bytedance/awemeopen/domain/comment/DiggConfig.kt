/*
 * Carries doneCallback and failCallback for a comment digg request.
 */
package com.bytedance.awemeopen.domain.comment

import com.bytedance.awemeopen.domain.base.SimpleRequest

class DiggConfig : SimpleRequest()
