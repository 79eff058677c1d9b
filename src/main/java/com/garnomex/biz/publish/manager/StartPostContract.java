/*
 * Declares the contract between the start-post layout and its navigator, and the type strings for
 * each kind of new post.
 */
package com.garnomex.biz.publish.manager;

import android.content.Context;
import android.view.View;

import com.garnomex.commonbiz.model.publish.PublishStartData;

public interface StartPostContract {
    String TYPE_VIDEO = "post_new_video";// 视频
    String TYPE_ASK = "post_new_ask"; // 问答
    String TYPE_PIC = "post_new_pic"; // 绘画
    String TYPE_TEXT = "post_new_text"; // 文章
    String TYPE_QUICK = "post_new_quick"; // 随手拍

    interface StartPostNavigator {

        void loadData(PublishStartListener publishStartListener);

        void navigate(String type);

        void onFailure();
    }

    /**
     * The layout is generic over the navigator it binds; isOpenFromMain selects the main-entry
     * mode when the view is built.
     */
    interface StartPostLayout<T extends StartPostNavigator> {
        View createView(Context context, boolean isOpenFromMain);

        void bindView(T viewCallback);

        void setData(PublishStartData data);
    }

    /**
     * The callback through which loadData delivers PublishStartData.
     */
    interface PublishStartListener {
        void onDataResult(PublishStartData data);
    }
}
