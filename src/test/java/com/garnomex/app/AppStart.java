package com.garnomex.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app the way the host does: the Application that the manifest names, then the launcher activity, or,
 * given -Dlink=bcyapp://..., the activity that takes that link, and the screens it starts. Prints the texts on screen and saves a PNG of it
 * (-Dpng=FILE, by default target/start.png), the dialogs that the start shows (the first start's privacy consent)
 * drawn over the screen as a person sees them. -Dtap=TEXT[,TEXT...] taps the view that shows each TEXT in turn (in a
 * dialog first), as a person would, and shows the screen a moment later. Not part of the test suite: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Frames wait for their time as on a device (idle), instead of each running at once: a screen that lays itself
        // out again on every frame (the question editor) would otherwise keep the start from ever ending.
        ShadowChoreographer.setPaused(true);
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        assertTrue(AppConfigProvider.APPLICATION + " is still out of the build (out-of-build.txt)",
                AppConfigProvider.isCompiled(AppConfigProvider.APPLICATION));
        String link = System.getProperty("link", "");
        Intent intent = link.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no activity in the manifest takes " + intent, info);
        String name = info.activityInfo.name;
        assertTrue(name + " is still out of the build (out-of-build.txt)", AppConfigProvider.isCompiled(name));
        intent.setClassName(app, name);
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        System.out.println("Activity: " + name + (activity.isFinishing() ? " (finishing)" : ""));
        // What a person sees a moment after the start: posted work and short timers have run.
        idle(TimeUnit.SECONDS.toMillis(1));
        activity = activity.isFinishing() ? follow(activity) : activity;
        for (String tap : System.getProperty("tap", "").split(",")) {
            if (tap.isEmpty()) {
                continue;
            }
            View target = null;
            for (View window : windows(activity)) {
                target = target != null ? target : find(window, tap);
            }
            assertNotNull("nothing on screen shows " + tap, target);
            // a check box or switch is tapped itself; other words are tapped on the view that listens for taps
            while (!target.hasOnClickListeners() && !(target instanceof CompoundButton) && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            System.out.println("Tap: " + tap);
            target.performClick();
            idle(TimeUnit.SECONDS.toMillis(2));
            activity = follow(activity);
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows(activity)) {
            printTexts(window);
            if (window != root) {
                // A dialog: the screen dimmed behind it, the dialog in the middle.
                canvas.drawColor(0x99000000);
                canvas.save();
                canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            }
            window.draw(canvas);
            if (window != root) {
                canvas.restore();
            }
        }
        File png = new File(System.getProperty("png", "target/start.png"));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * The screen that the activity (or the app) started, started as the system starts it, and so on: the link entry
     * finishes once it has started the screen that shows, and a tap may open another screen. The activity itself
     * when it started none.
     */
    private static Activity follow(Activity activity) throws ClassNotFoundException {
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        next = next != null ? next : Shadows.shadowOf(activity.getApplication()).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return activity;
        }
        Activity started = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class),
                next).setup().get();
        System.out.println("Activity: " + started.getClass().getName() + (started.isFinishing() ? " (finishing)" : ""));
        idle(TimeUnit.SECONDS.toMillis(1));
        return follow(started);
    }

    /** Runs the main thread's work for that time as a device does: posted work at its time, a frame each frame interval. */
    private static void idle(long millis) {
        long frame = ShadowChoreographer.getFrameDelay().toMillis();
        for (long done = 0; done < millis; done += frame) {
            ShadowLooper.idleMainLooper(Math.min(frame, millis - done), TimeUnit.MILLISECONDS);
        }
    }

    /** The activity's window, then the dialogs still showing over it. */
    private static List<View> windows(Activity activity) {
        List<View> windows = new ArrayList<>();
        windows.add(activity.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                windows.add(dialog.getWindow().getDecorView());
            }
        }
        return windows;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
