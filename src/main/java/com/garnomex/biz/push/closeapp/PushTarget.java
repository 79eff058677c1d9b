/*
 * Base class for push targets. A caller sets the launch fields through one of the launch methods,
 * each of which ends by calling initialize. Subclasses override initialize to choose a screen from
 * the "#"-split payload that RouteFactory.createTarget stored in RouteFactory.pushParams, so
 * createTarget must run first. Subclasses then either pass an intent to startIntent or fall back
 * to launchStage. For non-direct starts, startIntent logs push_click, tags tracked events with
 * scene_name "push", and starts the intent inside the running app or on top of a freshly launched
 * stage screen; direct starts just start the activity. Every method first consults PatchProxy and
 * returns early when the redirect reports the call as supported.
 */
package com.garnomex.biz.push.closeapp;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.garnomex.biz.push.report.PushClickObject;
import com.garnomex.biz.push.route.RouteFactory;
import com.garnomex.commonbiz.model.ChannelInfo;
import com.garnomex.commonbiz.model.GoDetailOptionalParam;
import com.garnomex.commonbiz.service.detail.IItemService;
import com.garnomex.commonbiz.service.stage.service.IStageService;
import com.garnomex.commonbiz.service.stage.service.LaunchConfig;
import com.garnomex.lib.base.app.ActivityStack;
import com.garnomex.lib.base.track.EntranceManager;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.TrackHandlerWrapper;
import com.garnomex.lib.cmc.CMC;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import de.greenrobot.daoexample.model.DetailType;

import java.util.List;

public class PushTarget {
    public static ChangeQuickRedirect patchRedirect;

    public static final String SCENE_PUSH = "push";

    /**
     * True for launches that should open the screen without push tracking, such as launchFromPush.
     * When true, launchStage does nothing and startIntent skips tracking.
     */
    protected boolean directStart = false;
    protected Context context;
    protected ChannelInfo channelInfo;
    /**
     * Keeps "other" unless launchWithSource gets a non-empty value; launchWithChannel overwrites
     * it with whatever it is given, including null.
     */
    protected String sceneSource = "other";
    protected String ruleId;
    protected String pushType;
    protected String itemId;
    protected String pictureStatus;
    protected String groupKey;
    /**
     * Shares its array with RouteFactory.pushParams. Part 0 selects the target, part 1 is usually
     * a mode, and later parts carry ids.
     */
    protected String[] params;
    /**
     * Each entry is the number parsed from the same position in params. Positions that are never
     * parsed stay 0.
     */
    protected int[] paramIds;

    public void initialize(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 11797).isSupported) {
            return;
        }

        this.context = context;
        // Reads the static payload left by the most recent RouteFactory.createTarget call, so that
        // call must come before initialize.
        params = RouteFactory.pushParams;
        if (params != null) {
            // Numeric params are parsed until the first non-numeric one
            paramIds = new int[params.length];
            // A single try around the loop means the first NumberFormatException stops parsing.
            // Example: "9#0#eyJ" gives {9, 0, 0}, with the third entry left at 0.
            try {
                for (int i = 0; i < params.length; i++) {
                    paramIds[i] = Integer.parseInt(params[i]);
                }
            } catch (NumberFormatException ignored) {
            }
        }

        if (!directStart) {
            // The handler adds scene_name "push" to events tracked through this entrance.
            EntranceManager.getInstance().setEntrance(SCENE_PUSH, new TrackHandlerWrapper() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void handleTrackEvent(Event event) {
                    if (PatchProxy.proxy(new Object[]{event}, this, patchRedirect, false, 11787).isSupported) {
                        return;
                    }
                    event.addParams("scene_name", SCENE_PUSH);
                }
            });
        }
    }

    /**
     * Sets the fields before initialize, because subclass initialize reads them immediately.
     */
    public void launchWithSource(Context context, boolean directStart, String sceneSource) {
        if (PatchProxy.proxy(new Object[]{context, new Byte(directStart ? (byte) 1 : (byte) 0), sceneSource}, this, patchRedirect, false, 11795).isSupported) {
            return;
        }

        this.directStart = directStart;
        // An empty or null source keeps the previous sceneSource.
        if (!TextUtils.isEmpty(sceneSource)) {
            this.sceneSource = sceneSource;
        }
        initialize(context);
    }

    /**
     * Unlike launchWithSource, this assigns sceneSource unconditionally.
     */
    public void launchWithChannel(Context context, boolean directStart, String sceneSource, ChannelInfo channelInfo) {
        if (PatchProxy.proxy(new Object[]{context, new Byte(directStart ? (byte) 1 : (byte) 0), sceneSource, channelInfo}, this, patchRedirect, false, 11793).isSupported) {
            return;
        }
        this.directStart = directStart;
        this.sceneSource = sceneSource;
        this.channelInfo = channelInfo;
        initialize(context);
    }


    public void launch(Context context, boolean directStart) {
        if (PatchProxy.proxy(new Object[]{context, new Byte(directStart ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 11791).isSupported) {
            return;
        }

        this.directStart = directStart;
        initialize(context);
    }

    /**
     * This is the path PushRouter.routePush uses. ruleId and pictureStatus must be stored before
     * initialize so that click tracking and the detail options can see them.
     */
    public void launchWithRule(Context context, boolean directStart, String ruleId, String pictureStatus) {
        if (PatchProxy.proxy(new Object[]{context, new Byte(directStart ? (byte) 1 : (byte) 0), ruleId, pictureStatus}, this, patchRedirect, false, 11794).isSupported) {
            return;
        }

        this.ruleId = ruleId;
        this.pictureStatus = pictureStatus;
        this.directStart = directStart;
        initialize(context);
    }

    /**
     * Opens the stage screen with title "push". This is the fallback every target uses when its
     * payload does not match.
     */
    public void launchStage() {
        if (PatchProxy.proxy(new Object[]{}, this, patchRedirect, false, 11799).isSupported) {
            return;
        }
        if (!directStart) {
            LaunchConfig launchConfig = new LaunchConfig();
            launchConfig.setTitle("push");
            CMC.getService(IStageService.class).launch(context, true, launchConfig);
        }
    }

    /**
     * Returns true when any running task's base activity string contains this app's package name.
     * An empty task list gives false because the index stays 0, which equals the size.
     */
    private boolean isAppTaskOnTop() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11790);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int index = 0;
        List<ActivityManager.RunningTaskInfo> runningTasks = getRunningTasks(activityManager, Integer.MAX_VALUE);
        while (index < runningTasks.size()) {
            ActivityManager.RunningTaskInfo taskInfo = runningTasks.get(index);
            if (taskInfo.baseActivity.toShortString().contains(context.getPackageName())) {
                break;
            }
            index++;
        }
        return index != runningTasks.size();
    }

    /**
     * Direct starts only call startActivity. Other starts log the click, register the entrance
     * tagging and then choose how to start through startDetailIntent.
     */
    public void startIntent(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, patchRedirect, false, 11792).isSupported) {
            return;
        }

        if (directStart) {
            context.startActivity(intent);
            return;
        }

        // Runs before the activity starts, so the event reflects the state at click time.
        trackClick();

        EntranceManager.getInstance().setEntrance(SCENE_PUSH, new TrackHandlerWrapper() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void handleTrackEvent(Event event) {
                if (PatchProxy.proxy(new Object[]{event}, this, patchRedirect, false, 11788).isSupported) {
                    return;
                }
                event.addParams("scene_name", SCENE_PUSH);
            }
        });

        startDetailIntent(intent);
    }

    /**
     * Missing fields get defaults: item_id "", picture_status "none", rule_id "", push_type
     * "other". Example: a user push has push_type "user" and item_id "".
     */
    public void trackClick() {
        if (PatchProxy.proxy(new Object[]{}, this, patchRedirect, false, 11789).isSupported) {
            return;
        }
        PushClickObject pushClickObject = new PushClickObject();
        pushClickObject.setItem_id(itemId == null ? "" : itemId);
        pushClickObject.setPicture_status(pictureStatus == null ? "none" : pictureStatus);
        pushClickObject.setRule_id(ruleId == null ? "" : ruleId);
        pushClickObject.setPush_type(pushType == null ? "other" : pushType);

        try {
            // A null itemId gives group id 0. A non-numeric id throws, the exception is printed,
            // and group_id is left unset.
            pushClickObject.setGroup_id(itemId == null ? 0 : Long.parseLong(itemId));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Reports "notify" when no app task is running or the app is in the background, and
        // "alert" otherwise.
        if (!isAppTaskOnTop() || ActivityStack.isBackground()) {
            pushClickObject.setClick_position("notify");
        } else {
            pushClickObject.setClick_position("alert");
        }

        AppLogger.logEvent("push_click", pushClickObject);
    }

    /**
     * When an app task exists and the app is in the foreground, the intent starts inside it.
     * Otherwise the stage screen is launched underneath it.
     */
    private void startDetailIntent(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, patchRedirect, false, 11796).isSupported) {
            return;
        }

        if (isAppTaskOnTop() && !ActivityStack.isBackground()) {
            // Lets startActivity work when context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DetailType detailType = null;
            if (intent.getSerializableExtra("valueone") instanceof DetailType) {
                detailType = (DetailType) intent.getSerializableExtra("valueone");
            }
            // Video items are not started from the prepared intent. Their options are copied from
            // the DetailType into a new GoDetailOptionalParam and opened through
            // goDetailForResult, and only when context is an Activity.
            if (null != detailType && TextUtils.equals(detailType.getType(), "video")) {
                EntranceManager.getInstance().setEntrance("next_ganswer");
                IItemService itemService = CMC.getService(IItemService.class);
                if (itemService != null && context instanceof Activity) {
                    GoDetailOptionalParam goDetailOptionalParam = new GoDetailOptionalParam();
                    goDetailOptionalParam.setOrderType(detailType.getOrderType());
                    goDetailOptionalParam.setItemOffset(detailType.getItemOffset());
                    goDetailOptionalParam.setRecommendType(detailType.getRecommend_type());
                    goDetailOptionalParam.setIsFromComment(detailType.isFrom_comment());
                    goDetailOptionalParam.setRuleId(detailType.getRule_id());
                    goDetailOptionalParam.setIsHistoryFromComment(detailType.isHistory_from_comment());
                    goDetailOptionalParam.setIsFromPush(true);
                    itemService.goDetailForResult((Activity) context, 5432, detailType.getType(), detailType.getItem_id(), detailType.getAction_source(), goDetailOptionalParam);
                }
            } else {
                context.startActivity(intent);
            }
        } else {
            startStageIntents(intent);
        }
    }

    /**
     * startActivities places the stage intent beneath the target, so pressing back from the target
     * lands on the stage screen. The stage launch carries title "push" and the rule id as
     * subtitle.
     */
    private void startStageIntents(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, patchRedirect, false, 11798).isSupported) {
            return;
        }

        LaunchConfig launchConfig = new LaunchConfig();
        launchConfig.setTitle("push");
        launchConfig.setSubtitle(ruleId);
        Intent startIntent = CMC.getService(IStageService.class).getLaunchIntent(context, true, launchConfig);
        context.startActivities(new Intent[]{startIntent, intent});
    }

    // Running tasks are queried through the Helios static hook, which may supply the result itself
    private static List getRunningTasks(ActivityManager activityManager, int maxNum) {
        com.bytedance.helios.statichook.a.d hookResult = new com.bytedance.helios.statichook.a.c().a(101301, "android/app/ActivityManager", "getRunningTasks", activityManager, new Object[]{Integer.valueOf(maxNum)}, "java.util.List", new com.bytedance.helios.statichook.a.b(false, "(I)Ljava/util/List;"));
        // When the hook reports handling the call, its list is returned. Otherwise the platform
        // call runs.
        if (hookResult.a()) {
            return (List) hookResult.b();
        }
        return activityManager.getRunningTasks(maxNum);
    }
}
