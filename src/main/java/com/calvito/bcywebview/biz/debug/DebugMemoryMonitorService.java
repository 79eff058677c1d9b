/*
 * Shows the process's memory use in a small draggable text window drawn over other apps and
 * refreshes it every second. startOverlayService is the entry point. It requires the local test
 * channel, API 23 or above and overlay permission, then starts the service once and records that
 * in the static running flag, which DebugMemoryFragment reads. onStartCommand inflates the
 * floating view, adds it to the window manager at the top-left and attaches a touch listener that
 * moves it by changing the shared layoutParams. refreshMemoryText then sets the text from
 * buildMemoryText and schedules its next run.
 */
package com.calvito.bcywebview.biz.debug;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.garnomex.biz.base.R;
import com.garnomex.lib.base.App;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class DebugMemoryMonitorService extends Service {
    public static ChangeQuickRedirect redirect;
    /**
     * Private and only ever set to true, right after startService is requested, so it shows that a
     * start was requested, not that the window is on screen.
     */
    private static boolean running;
    private ActivityManager activityManager;
    private View floatingView;
    private TextView memoryTextView;
    private WindowManager windowManager;

    public static void startOverlayService() {
        if (PatchProxy.proxy(new Object[0], null, redirect, true, 372).isSupported) {
            return;
        }
        // When App.isLocalTestChannel() is false the call does nothing, not even the permission
        // prompt.
        if (!App.isLocalTestChannel()) {
            return;
        }
        // Below API 23 the method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without permission it only opens the settings screen; the call has to be made again
            // after the user grants it.
            if (!Settings.canDrawOverlays(App.context())) {
                App.context().startActivity(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + App.context().getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else if (!running) {
                App.context().startService(new Intent(App.context(), DebugMemoryMonitorService.class));
                running = true;
            }
        }
    }

    public static boolean isOverlayRunning() {
        return running;
    }

    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can be started but not bound.
        return null;
    }

    @Override // android.app.Service
    public int onStartCommand(Intent intent, int flags, int startId) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{intent, new Integer(flags), new Integer(startId)}, this, redirect, false, 374);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        // buildMemoryText depends on activityManager, so it must be set here before the first
        // refresh.
        this.activityManager = (ActivityManager) getSystemService("activity");
        // Inflated with a null parent because the view becomes the root of its own window.
        this.floatingView = LayoutInflater.from(this).inflate(R.layout.layout_debug_floating_view, null);
        this.memoryTextView = (TextView) this.floatingView.findViewById(R.id.content);
        // Application overlay window type on O and above, system alert before
        int windowType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        // The window is not focusable, so key input still
        // reaches the app.
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, windowType, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // Top-left gravity, so x and y are offsets from the top-left
        // corner.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.x = 0;
        // The window starts flush with the left edge, 100 pixels below the top.
        layoutParams.y = 100;
        this.windowManager = (WindowManager) getSystemService("window");
        // Adding this window depends on the overlay permission that startOverlayService checks
        // before starting the service.
        this.windowManager.addView(this.floatingView, layoutParams);
        Point point = new Point();
        this.windowManager.getDefaultDisplay().getSize(point);
        this.floatingView.setOnTouchListener(new View.OnTouchListener() {
            public static ChangeQuickRedirect redirect;
            // The window position and the raw touch point are saved at ACTION_DOWN; each move adds
            // the finger's travel to them.
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;

            @Override // android.view.View.OnTouchListener
            public boolean onTouch(View view, MotionEvent motionEvent) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{view, motionEvent}, this, redirect, false, 369);
                if (proxy.isSupported) {
                    return ((Boolean) proxy.result).booleanValue();
                }
                switch (motionEvent.getAction()) {
                    // Raw coordinates are used because the view itself moves
                    // under the finger.
                    case MotionEvent.ACTION_DOWN:
                        this.initialX = layoutParams.x;
                        this.initialY = layoutParams.y;
                        this.initialTouchX = motionEvent.getRawX();
                        this.initialTouchY = motionEvent.getRawY();
                        return true;
                    // Only x is reset, so y keeps the dragged height.
                    case MotionEvent.ACTION_UP:
                        // Snap back to the left edge on release
                        layoutParams.x = 0;
                        DebugMemoryMonitorService.this.windowManager.updateViewLayout(DebugMemoryMonitorService.this.floatingView, layoutParams);
                        return true;
                    // For example, start x 0, down at rawX 50, moved to 130
                    // gives x = 80.
                    case MotionEvent.ACTION_MOVE:
                        // Math.round turns the float travel into whole pixels.
                        int dx = Math.round(motionEvent.getRawX() - this.initialTouchX);
                        int dy = Math.round(motionEvent.getRawY() - this.initialTouchY);
                        layoutParams.x = dx + this.initialX;
                        layoutParams.y = dy + this.initialY;
                        DebugMemoryMonitorService.this.windowManager.updateViewLayout(DebugMemoryMonitorService.this.floatingView, layoutParams);
                        return true;
                    // Other actions, such as a cancel, return false and leave the window where the
                    // last move put it.
                    default:
                        return false;
                }
            }
        });
        refreshMemoryText();
        // 2 is Service.START_NOT_STICKY: if the process is killed, the system does not recreate
        // the service by itself.
        return 2;
    }

    void refreshMemoryText() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 371).isSupported) {
            return;
        }
        this.memoryTextView.setText(buildMemoryText());
        // Each call posts the next tick 1000 ms later through onRefreshTick, which calls back
        // here, so the text updates about once a second on the view's thread.
        this.memoryTextView.postDelayed(() -> onRefreshTick(), 1000);
    }

    private void onRefreshTick() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 373).isSupported) {
            return;
        }
        refreshMemoryText();
    }

    String buildMemoryText() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, redirect, false, 370);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        int i = 0;
        // Below API 23 the used figure stays 0, so the text reads 0 over the large memory class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
            Debug.getMemoryInfo(memoryInfo);
            // Kilobytes shifted by 10 give megabytes; e.g. 153600 KB becomes 150, shown as 150/512
            // with a 512 MB large class.
            i = Integer.parseInt(memoryInfo.getMemoryStat("summary.total-pss")) >> 10;
        }
        return String.format("%d/%d", Integer.valueOf(i), Integer.valueOf(this.activityManager.getLargeMemoryClass()));
    }
}
