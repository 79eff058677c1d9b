/*
 * A subclass of DefaultShareCallback that adds no members of its own.
 */
package com.garnomex.biz.comic.detail

import com.garnomex.commonbiz.share.base.DefaultShareCallback

class ComicShareSpec : DefaultShareCallback()
