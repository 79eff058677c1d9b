/*
 * Puts a night-time dimming overlay on activities, driven by a NightMode setting stored as JSON in
 * shared preferences. getNightMode and isNightModeOn parse that setting. isInNightTime decides
 * from the manual flag or the start and end clock times whether night is active.
 * updateNightModeForActivity then adds or removes a shadow view inflated from
 * combiz_widget_shadow_layout on the activity's content container. A static weak map tracks which
 * activities carry the shadow. addNightShadow and a successful removal post EventBus events.
 */
package com.garnomex.commonbiz.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnomex.commbizwidget.R;
import com.garnomex.commonbiz.model.NightMode;
import com.garnomex.commonbiz.service.nightmode.event.NightShadowAddedEvent;
import com.garnomex.commonbiz.service.nightmode.event.NightShadowRemovedEvent;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.slide.SlideActivity;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.base.utils.BCYGson;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.text.SimpleDateFormat;
import java.util.WeakHashMap;

import org.greenrobot.eventbus.EventBus;

public class NightModeUtil {
    /**
     * Each method passes its arguments to PatchProxy.proxy with this field and, when the result is
     * supported, uses that result instead of running its body.
     */
    public static ChangeQuickRedirect redirect;
    /**
     * Preference file closelight, key all_light, holds the JSON form of NightMode that
     * saveNightMode writes.
     */
    private static final String SP_KEY = "all_light";
    private static final String SP_NAME = "closelight";
    /**
     * Per-activity flag saying whether the overlay is shown. Weak keys let an entry go away once
     * its activity is garbage collected.
     */
    private static final WeakHashMap<Activity, Boolean> shadowedActivities = new WeakHashMap<>();

    public static void updateNightModeForActivity(Activity activity) {
        if (!PatchProxy.proxy(new Object[]{activity}, (Object) null, redirect, true, 20920).isSupported) {
            try {
                NightMode mode = getNightMode();
                // Enabled, in the window and not yet shaded: mark the activity, then add the
                // overlay. Enabled but outside the window while shaded, or disabled while shaded:
                // remove it. Enabled, in the window and already shaded: do nothing, so repeated
                // calls don't stack overlays. Any exception is swallowed.
                if (mode.is_open() && isInNightTime(Long.valueOf(System.currentTimeMillis()), mode) && !isShadowShown(activity)) {
                    setShadowShown(activity, true);
                    addNightShadow(activity);
                } else if (mode.is_open() && !isInNightTime(Long.valueOf(System.currentTimeMillis()), mode) && isShadowShown(activity)) {
                    removeNightShadow(activity);
                } else if (!mode.is_open() && isShadowShown(activity)) {
                    removeNightShadow(activity);
                }
            } catch (Exception e) {
            }
        }
    }

    public static void addShadowToView(View view) {
        if (!PatchProxy.proxy(new Object[]{view}, (Object) null, redirect, true, 20927).isSupported) {
            NightMode mode = getNightMode();
            // Unlike addNightShadow, this records no state and posts no event, so each call adds
            // another overlay. Views that aren't a ViewGroup are ignored.
            if (mode.is_open() && isInNightTime(Long.valueOf(System.currentTimeMillis()), mode) && (view instanceof ViewGroup)) {
                ((ViewGroup) view).addView(LayoutInflater.from(view.getContext()).inflate(R.layout.combiz_widget_shadow_layout, (ViewGroup) view, false));
            }
        }
    }

    public static void removeNightShadow(Activity activity) {
        View content = null;
        if (!PatchProxy.proxy(new Object[]{activity}, (Object) null, redirect, true, 20919).isSupported) {
            try {
                // For a SlideActivity the container is the second child of the slide layout.
                // Otherwise, or when that lookup finds nothing, the standard android.R.id.content
                // container is used.
                if (activity instanceof SlideActivity) {
                    ViewGroup slideLayout = (ViewGroup) activity.findViewById(R.id.activity_slide_layout);
                    if (slideLayout != null) {
                        content = slideLayout.getChildAt(1);
                    }
                }
                if (content == null) {
                    content = activity.findViewById(android.R.id.content);
                }
                if (content != null) {
                    // The flag is cleared and NightShadowRemovedEvent posted only when a shadow
                    // view is found. One overlay is removed per call.
                    View shadow = content.findViewById(R.id.night_mode_shadow);
                    if (shadow != null) {
                        ((ViewGroup) content).removeView(shadow);
                        setShadowShown(activity, false);
                        EventBus.getDefault().post(new NightShadowRemovedEvent());
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public static boolean isNightModeOn(Activity activity) {
        // Starts true and becomes false unless the setting is enabled and the current time is in
        // the window. Reads through the given activity rather than App.context(), and parse
        // failures are not caught here.
        boolean nightModeOn = true;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity}, (Object) null, redirect, true, 20924);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        NightMode mode = BCYGson.get().fromJson(SPHelper.getString(activity, SP_NAME, SP_KEY, "{}"), NightMode.class);
        if (!mode.is_open() || !isInNightTime(Long.valueOf(System.currentTimeMillis()), mode)) {
            nightModeOn = false;
        }
        return nightModeOn;
    }

    public static NightMode getNightMode() {
        NightMode mode;
        PatchProxyResult result = PatchProxy.proxy(new Object[0], (Object) null, redirect, true, 20923);
        if (result.isSupported) {
            return (NightMode) result.result;
        }
        try {
            // "{}" is the fallback string passed to SPHelper, an empty JSON object. Any exception
            // while reading or parsing yields a fresh NightMode.
            mode =
                    BCYGson.get().fromJson(SPHelper.getString(App.context(), SP_NAME, SP_KEY, "{}"), NightMode.class);
        } catch (Exception e) {
            mode = new NightMode();
        }
        return mode;
    }

    public static void saveNightMode(NightMode mode) {
        if (!PatchProxy.proxy(new Object[]{mode}, (Object) null, redirect, true, 20928).isSupported) {
            try {
                // Writes the whole object as JSON under the same key. Failures are swallowed.
                SPHelper.putString(App.context(), SP_NAME, SP_KEY, BCYGson.get().toJson((Object) mode));
            } catch (Exception e) {
            }
        }
    }

    private static void addNightShadow(Activity activity) {
        View content = null;
        if (!PatchProxy.proxy(new Object[]{activity}, (Object) null, redirect, true, 20926).isSupported) {
            if (activity instanceof SlideActivity) {
                ViewGroup slideLayout = (ViewGroup) activity.findViewById(R.id.activity_slide_layout);
                if (slideLayout != null) {
                    content = slideLayout.getChildAt(1);
                }
            }
            if (content == null) {
                content = activity.findViewById(android.R.id.content);
            }
            if (content instanceof ViewGroup) {
                ((ViewGroup) content).addView(LayoutInflater.from(activity).inflate(R.layout.combiz_widget_shadow_layout, (ViewGroup) content, false));
            }
            // Posted even when content isn't a ViewGroup and nothing was added.
            EventBus.getDefault().post(new NightShadowAddedEvent());
        }
    }

    private static boolean isShadowShown(Activity activity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity}, (Object) null, redirect, true, 20925);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        Boolean shown = shadowedActivities.get(activity);
        // Activities that were never recorded count as not shown.
        return shown == null ? false : shown.booleanValue();
    }

    private static void setShadowShown(Activity activity, boolean shown) {
        if (!PatchProxy.proxy(new Object[]{activity, new Byte(shown ? (byte) 1 : 0)}, (Object) null, redirect, true, 20921).isSupported) {
            shadowedActivities.put(activity, Boolean.valueOf(shown));
        }
    }

    private static boolean isInNightTime(Long time, NightMode mode) {
        boolean inNightTime = false;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{time, mode}, (Object) null, redirect, true, 20929);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (mode.isManualOpen()) {
            return true;
        } else {
            // Times are compared as HHMM integers, so 2400 stands for one day; the current time
            // uses the default time zone. A window that ends before it starts, such as 22:00 to
            // 06:00, becomes 2200 to 3000 with a duration of 800. At 01:30 the current time is
            // 130, which fails the first test, but 130 + 2400 = 2530 is 330 past the start, within
            // 800, so it is night. At 12:00, 3600 − 2200 = 1400 > 800, so it is not. Both ends
            // count as inside.
            int now = parseTimeToMinutes(new SimpleDateFormat("HH:mm").format(time));
            int start = parseTimeToMinutes(mode.getStart_time());
            int end = parseTimeToMinutes(mode.getEnd_time());
            if (end < start) {
                end += 2400;
            }
            int duration = end - start;
            int nextDayNow = now + 2400;
            if ((now >= start && now - start <= duration) || (nextDayNow >= start && nextDayNow - start <= duration)) {
                inNightTime = true;
            }
            return inNightTime;
        }
    }

    public static int parseTimeToMinutes(String time) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{time}, (Object) null, redirect, true, 20922);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        try {
            // Returns hours * 100 + minutes, so "22:30" gives 2230, the HHMM form isInNightTime
            // compares. A null, malformed or colon-less string throws inside the try and gives 0,
            // which stands for midnight.
            String[] parts = time.split(":");
            return Integer.parseInt(parts[0]) * 100 + Integer.parseInt(parts[1]);
        } catch (Exception e) {
            return 0;
        }
    }
}
