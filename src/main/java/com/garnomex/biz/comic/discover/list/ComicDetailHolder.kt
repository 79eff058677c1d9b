/*
 * Mutable wrapper carrying one optional ComicDetail, initially null.
 */
package com.garnomex.biz.comic.discover.list

import com.garnomex.commonbiz.model.comic.ComicDetail

class ComicDetailHolder {
    var detail: ComicDetail? = null
}
