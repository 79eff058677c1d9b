/*
 * Plain holder for detail request values; each constructor argument is optional and defaults to
 * null.
 */
package com.garnomex.commonbiz.model

class DetailRequestParam(var type: String? = null,
                         var authorId: String? = null,
                         var collectionItemCtime: Int? = null,
                         var collectionItemOt: Double? = null,
                         var collectionId: Int? = null)
