/*
 * Maps four component classes to fixed string names and back, with both maps filled once in the
 * constructor and only read afterwards. getClassName and getComponentName find the name from a
 * class or from an instance's runtime class, while findComponent goes from a name to a fresh
 * instance made by reflection. Each lookup method first asks the PatchProxy hook, and a supported
 * result replaces the lookup.
 */
package com.garnomex.lib.videocore;

import com.garnomex.lib.videocore.component.IComponent;
import com.garnomex.lib.videocore.audiofocus.AudioFocusComponent;
import com.garnomex.lib.videocore.audiofocus.RootVideoComponent;
import com.garnomex.lib.videocore.background.BackgroundComponent;
import com.garnomex.lib.videocore.orientation.AutoFullScreenComponent;
import com.garnomex.lib.videocore.registry.ComponentTable;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.HashMap;

public class DefaultComponentRegistry implements ComponentTable {

    public static ChangeQuickRedirect changeQuickRedirect;

    public static final String ROOT_COMPONENT = "RootVideoComponent";

    public static final String BACKGROUND_COMPONENT = "BackgroundComponent";

    public static final String AUDIO_FOCUS_COMPONENT = "AudioFocusComponent";

    public static final String ORIENTATION_COMPONENT = "OrientationComponent";

    /**
     * Kept in step with nameToClass: a new component needs a put in both maps, or name and class
     * lookups disagree.
     */
    private HashMap<Class<? extends IComponent>, String> classToName = new HashMap<>();
    private HashMap<String, Class<? extends IComponent>> nameToClass = new HashMap<>();

    public DefaultComponentRegistry() {
        classToName.put(RootVideoComponent.class, ROOT_COMPONENT);
        nameToClass.put(ROOT_COMPONENT, RootVideoComponent.class);

        classToName.put(BackgroundComponent.class, BACKGROUND_COMPONENT);
        nameToClass.put(BACKGROUND_COMPONENT, BackgroundComponent.class);

        classToName.put(AudioFocusComponent.class, AUDIO_FOCUS_COMPONENT);
        nameToClass.put(AUDIO_FOCUS_COMPONENT, AudioFocusComponent.class);

        // AutoFullScreenComponent is registered under ORIENTATION_COMPONENT, so this name differs
        // from the class's simple name.
        classToName.put(AutoFullScreenComponent.class, ORIENTATION_COMPONENT);
        nameToClass.put(ORIENTATION_COMPONENT, AutoFullScreenComponent.class);

    }

    @Override
    public String getClassName(Class<? extends IComponent> clazz) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{clazz}, this, changeQuickRedirect, false, 24379);
        if (result.isSupported) {
            return (String) result.result;
        }
        return classToName.get(clazz);
    }

    @Override
    public IComponent findComponent(final String name) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{name}, this, changeQuickRedirect, false, 24380);
        if (result.isSupported) {
            return (IComponent) result.result;
        }
        // An unknown name makes get return null, and the call on it throws NullPointerException;
        // that and any constructor or access failure are caught, so every miss yields null. Each
        // success builds a new object through the no-argument constructor.
        try {
            return nameToClass.get(name).newInstance();
        } catch (Exception ex) {
        }
        return null;
    }

    @Override
    public String getComponentName(IComponent component) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{component}, this, changeQuickRedirect, false, 24381);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Matches the exact runtime class, so a subclass of a registered component gets null; a
        // null component throws NullPointerException here unless the hook took the call.
        return classToName.get(component.getClass());
    }
}
