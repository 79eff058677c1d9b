package com.calvito.bcywebview.utils.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calvito.bcywebview.biz.visitor.VisitorActivity;
import com.garnomex.biz.stage.main.MainActivity;
import com.garnomex.commonbiz.service.detail.IItemService;
import com.garnomex.commonbiz.service.user.service.IAccountService;
import com.garnomex.lib.cmc.CMC;

import de.greenrobot.daoexample.model.Timeline;

import java.io.Serializable;

/**
 * Opens another screen of the older screens, written from its callers: the values go into the Intent in order
 * under the keys the opened screens read them from ("valueone", "valuetwo", ...), as ServiceNavigator does for one.
 */
public class ActivityNavigator {

    private static final String[] VALUE_KEYS = {"valueone", "valuetwo", "valuethree", "valuefour", "valuefive", "valuesix"};

    public static void start(Context context, Class<?> target, Serializable... values) {
        if (context == null) return;
        Intent intent = new Intent(context, target);
        for (int i = 0; i < values.length; i++) {
            intent.putExtra(VALUE_KEYS[i], values[i]);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the screen with the given extras. */
    public static void open(Context context, Class<?> target, Bundle extras) {
        Intent intent = new Intent(context, target).putExtras(extras);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the app's main screen. */
    public static void openMain(Context context) {
        start(context, MainActivity.class);
    }

    /** Opens the app's home, its main screen. */
    public static void openHome(Context context) {
        start(context, MainActivity.class);
    }

    /** Opens the welcome of a signed-out launch: the visitor screen (sign in or look around). */
    public static void goWelcome(Context context) {
        start(context, VisitorActivity.class);
    }

    /** Opens the app's sign-in page. */
    public static void toLogin(Context context) {
        CMC.getService(IAccountService.class).goLoginPage(context, null);
    }

    /** Puts a work into the intent the way the report screen reads one: its post id, type and author. */
    public static void putTimeline(Intent intent, Timeline timeline) {
        intent.putExtra("itemid", timeline.getPost_id());
        intent.putExtra("itemtype", timeline.getType());
        intent.putExtra("authorid", timeline.getUid());
    }

    /** Opens the sign-in page for an action on the given page (the page is the sign-in's source). */
    public static void toLogin(Context context, String page, String position) {
        CMC.getService(IAccountService.class).goLoginPage(context, page);
    }

    /**
     * Opens a series' chapter, the post rpId, as the app opens an article (the item service's detail page); the
     * writer's and the series' ids come with it, from a series page (inSet).
     */
    public static void openDetail(Context context, String rpId, String wpId, String wnsId, boolean inSet) {
        CMC.getService(IItemService.class).goDetail(context, rpId, "article", null, null, false);
    }
}
