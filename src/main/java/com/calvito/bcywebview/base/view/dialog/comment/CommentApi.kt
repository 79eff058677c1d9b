/*
 * Declares a paged fetch of one work's comments, which delivers its list through a ResultCallback.
 */
package com.calvito.bcywebview.base.view.dialog.comment

import com.garnomex.commonbiz.model.DetailComment

interface CommentApi {

    fun getComments(workId: String, page: Int, sinceId: String, pageSize :Int = -1, callback: ResultCallback<List<DetailComment>>)
}
