/*
 * Holds string constants naming circle pages; the class is final and defines nothing beyond these
 * values.
 */
package com.garnomex.commonbiz.service.circle;

public final class CirclePage {

    public static final String CIRCLE = "circle";//圈子首页
    public static final String WORK_CIRCLE = "workCircle";//推荐作品列表圈子Tab
    public static final String TAG_CIRCLE = "tagCircle";//标签作品列表圈子Tab
    public static final String MY_CIRCLE = "myCircle";//我的圈子
    public static final String CREATE_CIRCLE = "createCircle";//创建
}
