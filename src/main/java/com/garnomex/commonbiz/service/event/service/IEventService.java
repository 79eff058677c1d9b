/*
 * Contract for an event's detail screen by event id: open it from a Context, or get an Intent that
 * the caller starts itself.
 */
package com.garnomex.commonbiz.service.event.service;

import android.content.Context;
import android.content.Intent;

import com.garnomex.lib.cmc.service.ICMCService;

public interface IEventService extends ICMCService {
    //显示活动详情
    public void goEventDetail(Context context, String eventId);

    //显示活动详情
    public Intent getEventDetailIntent(Context context, String eventId);
}
