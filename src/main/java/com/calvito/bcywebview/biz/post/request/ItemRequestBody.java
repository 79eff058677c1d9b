package com.calvito.bcywebview.biz.post.request;

import com.garnomex.lib.net.request.BaseRequest;

/**
 * The body of an item publish posted to a path-named endpoint (IItemService.publishItemResponse).
 * No file of the tree builds or reads one, so it holds no fields.
 */
public class ItemRequestBody extends BaseRequest {
}
