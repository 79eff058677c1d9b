/*
 * Supplies a JSON object of parameters to merge into an event; callers here accept a null result.
 */
package com.bytedance.awemeopen.infra.base.event;

import org.json.JSONObject;

public interface EventParamsProvider {

    /**
     * 获取事件需要添加的参数
     */
    JSONObject getParams();
}
