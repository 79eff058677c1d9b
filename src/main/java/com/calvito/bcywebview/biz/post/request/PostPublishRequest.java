package com.calvito.bcywebview.biz.post.request;

import com.garnomex.lib.net.request.BaseRequest;

/**
 * The body of an article or note publish or edit (IItemService.publish*V1/V2, publishItemResponse).
 * No file of the tree builds or reads one, so it holds no fields.
 */
public class PostPublishRequest extends BaseRequest {
}
