package com.garnomex.lib.base.track.stay;

import com.garnomex.lib.base.track.IPage;

/**
 * 页面停留时长类型页面接口
 */
public interface IStayPage extends IPage {
    /**
     * 返回当前展示的对象，比如文章，视频，漫画等等
     *
     * @return stay item
     */
    StayItem getStayItem();
}
