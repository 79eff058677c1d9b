package com.calvito.bcywebview.utils.intent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens another screen of the app from an older screen.
 */
public class IntentUtils {

    public static void startActivity(Context context, Class<?> target) {
        Intent intent = new Intent(context, target);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the screen with the given enter and exit animations. */
    public static void startActivity(Activity activity, Class<?> target, int enterAnim, int exitAnim) {
        activity.startActivity(new Intent(activity, target));
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    /** Opens the screen with the title it is to show under "title". */
    public static void startActivityWithTitle(Context context, Class<?> target, String title) {
        Intent intent = new Intent(context, target).putExtra("title", title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the screen for a result under the request code. */
    public static void startActivityForResult(Activity activity, Class<?> target, int requestCode) {
        activity.startActivityForResult(new Intent(activity, target), requestCode);
    }

    /** Opens the screen with its value under "valueone". */
    public static void start(Context context, Class<?> target, String valueOne) {
        context.startActivity(new Intent(context, target).putExtra("valueone", valueOne));
    }

    /** Opens the screen with its values under "valueone" and "valuetwo". */
    public static void start(Context context, Class<?> target, String valueOne, String valueTwo) {
        context.startActivity(new Intent(context, target).putExtra("valueone", valueOne).putExtra("valuetwo", valueTwo));
    }

    /** Opens the screen with its type under "valueone" and its value under "valuetwo". */
    public static void start(Context context, Class<?> target, int valueOne, String valueTwo) {
        context.startActivity(new Intent(context, target).putExtra("valueone", valueOne).putExtra("valuetwo", valueTwo));
    }
}
