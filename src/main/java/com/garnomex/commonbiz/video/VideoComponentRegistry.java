/*
 * Maps video player component classes to string names and back, so that components can be looked
 * up by name and created on demand. The constructor fills two mirrored HashMaps with sixteen
 * class/name pairs. getClassName and getComponentName read the class-to-name map, while
 * findComponent reads the name-to-class map and builds a new instance by reflection. Each public
 * method first offers the call to the PatchProxy hotfix hook and falls through to the table only
 * when the hook does not handle it.
 */
package com.garnomex.commonbiz.video;

import com.garnomex.commonbiz.video.components.controller.ControllerInsetsPlugin;
import com.garnomex.commonbiz.video.components.controller.VideoControllerComponent;
import com.garnomex.commonbiz.video.components.cover.BlurCoverComponent;
import com.garnomex.commonbiz.video.components.cover.CoverComponent;
import com.garnomex.commonbiz.video.components.buffering.BufferingComponent;
import com.garnomex.commonbiz.video.components.danmaku.DanmakuComponent;
import com.garnomex.commonbiz.video.components.endpage.EndPageComponent;
import com.garnomex.commonbiz.video.components.endpage.EndPageComponent2;
import com.garnomex.commonbiz.video.components.error.ErrorOverlayComponent;
import com.garnomex.commonbiz.video.components.gesture.GestureComponent;
import com.garnomex.commonbiz.video.components.history.PlayProgressComponent;
import com.garnomex.commonbiz.video.components.like.LikeComponent;
import com.garnomex.commonbiz.video.components.network.MobileDataComponent;
import com.garnomex.commonbiz.video.components.network.NetworkChangeMonitor;
import com.garnomex.commonbiz.video.components.quality.QualityPopupController;
import com.garnomex.commonbiz.video.components.report.VideoOverTracker;
import com.garnomex.lib.videocore.component.IComponent;
import com.garnomex.lib.videocore.registry.ComponentTable;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.HashMap;

public class VideoComponentRegistry implements ComponentTable {
    /**
     * Redirect handle passed to every PatchProxy.proxy call below; the hook's isSupported flag
     * decides whether its result replaces the normal table lookup.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Registered names do not follow class names: "ReportComponent" resolves to VideoOverTracker
     * and "HistoryComponent" to PlayProgressComponent, so callers must use these constants rather
     * than simple class names.
     */
    public static final String danmakuComponent = "DanmakuComponent";
    public static final String errorInfoComponent = "ErrorInfoComponent";
    public static final String feedEndPageComponent = "FeedEndPageComponent";
    public static final String networkComponent = "NetworkComponent";
    public static final String bufferingComponent = "BufferingComponent";
    public static final String videoPortraitBlurComponent = "VideoPortraitBlurComponent";
    public static final String gestureComponent = "GestureComponent";
    public static final String qualityComponent = "QualityComponent";
    public static final String networkCheckerComponent = "NetworkCheckerComponent";
    public static final String endPageComponent = "EndPageComponent";
    public static final String reportComponent = "ReportComponent";
    public static final String historyComponent = "HistoryComponent";
    public static final String videoControllerComponent = "VideoControllerComponent";
    public static final String videoCoverComponent = "VideoCoverComponent";
    public static final String videoLikeComponent = "VideoLikeComponent";
    public static final String fitNavigationBarComponent = "FitNavigationBarComponent";
    /**
     * The two maps must stay exact inverses. Every registration in the constructor writes one
     * entry to each, and skipping either side leaves a component that can be created by name but
     * has no name, or the reverse.
     */
    private HashMap<Class<? extends IComponent>, String> classToName = new HashMap<>();
    private HashMap<String, Class<? extends IComponent>> nameToClass = new HashMap<>();

    public VideoComponentRegistry() {
        // Each pair of puts registers one component in both directions; adding a component needs
        // both puts with the same constant.
        this.classToName.put(ControllerInsetsPlugin.class, fitNavigationBarComponent);
        this.nameToClass.put(fitNavigationBarComponent, ControllerInsetsPlugin.class);
        this.classToName.put(EndPageComponent.class, endPageComponent);
        this.nameToClass.put(endPageComponent, EndPageComponent.class);
        this.classToName.put(BufferingComponent.class, bufferingComponent);
        this.nameToClass.put(bufferingComponent, BufferingComponent.class);
        this.classToName.put(BlurCoverComponent.class, videoPortraitBlurComponent);
        this.nameToClass.put(videoPortraitBlurComponent, BlurCoverComponent.class);
        this.classToName.put(QualityPopupController.class, qualityComponent);
        this.nameToClass.put(qualityComponent, QualityPopupController.class);
        this.classToName.put(VideoOverTracker.class, reportComponent);
        this.nameToClass.put(reportComponent, VideoOverTracker.class);
        this.classToName.put(CoverComponent.class, videoCoverComponent);
        this.nameToClass.put(videoCoverComponent, CoverComponent.class);
        this.classToName.put(EndPageComponent2.class, feedEndPageComponent);
        this.nameToClass.put(feedEndPageComponent, EndPageComponent2.class);
        this.classToName.put(VideoControllerComponent.class, videoControllerComponent);
        this.nameToClass.put(videoControllerComponent, VideoControllerComponent.class);
        this.classToName.put(PlayProgressComponent.class, historyComponent);
        this.nameToClass.put(historyComponent, PlayProgressComponent.class);
        this.classToName.put(LikeComponent.class, videoLikeComponent);
        this.nameToClass.put(videoLikeComponent, LikeComponent.class);
        this.classToName.put(NetworkChangeMonitor.class, networkComponent);
        this.nameToClass.put(networkComponent, NetworkChangeMonitor.class);
        this.classToName.put(MobileDataComponent.class, networkCheckerComponent);
        this.nameToClass.put(networkCheckerComponent, MobileDataComponent.class);
        this.classToName.put(ErrorOverlayComponent.class, errorInfoComponent);
        this.nameToClass.put(errorInfoComponent, ErrorOverlayComponent.class);
        this.classToName.put(GestureComponent.class, gestureComponent);
        this.nameToClass.put(gestureComponent, GestureComponent.class);
        this.classToName.put(DanmakuComponent.class, danmakuComponent);
        this.nameToClass.put(danmakuComponent, DanmakuComponent.class);
    }

    @Override
    public String getClassName(Class<? extends IComponent> clazz) {
        // The trailing number is this method's id for the hotfix hook, and each method passes its
        // own.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{clazz}, this, patchRedirect, false, 20972);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Exact-class lookup, so a null or unregistered class yields null.
        return this.classToName.get(clazz);
    }

    @Override
    public IComponent findComponent(String name) {
        // Same hook pattern as getClassName; when the hook handles the call, its result is cast
        // and returned without touching the table.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{name}, this, patchRedirect, false, 20973);
        if (proxy.isSupported) {
            return (IComponent) proxy.result;
        }
        // unknown names and failed instantiation both yield null
        try {
            // Each call builds a new instance through the public no-argument constructor, so every
            // registered class needs one, and nothing is cached here. An unknown name makes get
            // return null, and dereferencing it throws, which the catch turns into null.
            return this.nameToClass.get(name).newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getComponentName(IComponent component) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{component}, this, patchRedirect, false, 20974);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Looks up the runtime class, so a subclass of a registered component is not found and
        // yields null. A null component throws NullPointerException here, outside any catch.
        return this.classToName.get(component.getClass());
    }
}
