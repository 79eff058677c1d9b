package com.calvito.bcywebview.biz.post.request;

import com.garnomex.lib.net.request.BaseRequest;

/**
 * The body of a group (question) publish (IItemService.publishAddGroup and its V2).
 * No file of the tree builds or reads one, so it holds no fields.
 */
public class GroupPublishRequest extends BaseRequest {
}
