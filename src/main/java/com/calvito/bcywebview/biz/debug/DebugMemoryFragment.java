/*
 * Debug screen that prints a snapshot of memory figures into a text console and toggles the
 * floating memory overlay run by DebugMemoryMonitorService. The fragment is its own click listener
 * and its own check listener. The refresh button runs showMemoryStats, which reads system figures
 * from ActivityManager and process figures from Debug and joins them into one text block. The
 * switch starts in the service's running state. Each toggle goes through onCheckedChanged, which
 * checks the API level and the overlay permission before asking the service to start.
 */
package com.calvito.bcywebview.biz.debug;

import android.app.ActivityManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garnomex.biz.base.R;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.Map;

public class DebugMemoryFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public static ChangeQuickRedirect redirect;
    private TextView consoleView;
    private Button refreshButton;
    private Switch monitorSwitch;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{layoutInflater, viewGroup, bundle}, this, redirect, false, 368);
        if (proxy.isSupported) {
            return (View) proxy.result;
        }
        View inflate = layoutInflater.inflate(R.layout.fragment_debug_memory, viewGroup, false);
        this.consoleView = (TextView) inflate.findViewById(R.id.console);
        this.refreshButton = (Button) inflate.findViewById(R.id.refresh);
        this.monitorSwitch = (Switch) inflate.findViewById(R.id.switch1);
        // The state is set before the listener is attached, so showing the current overlay state
        // does not trigger onCheckedChanged.
        this.monitorSwitch.setChecked(DebugMemoryMonitorService.isOverlayRunning());
        this.monitorSwitch.setOnCheckedChangeListener(this);
        this.refreshButton.setOnClickListener(this);
        return inflate;
    }

    /**
     * The console stays empty until refresh is pressed; each press rebuilds the whole text and
     * replaces what was shown.
     */
    private void showMemoryStats() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 366).isSupported) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        ActivityManager activityManager = (ActivityManager) getContext().getSystemService("activity");
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        Debug.MemoryInfo debugMemoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(debugMemoryInfo);
        Map<String, String> memoryStats = null;
        String memSummary = null;
        // Below API 23, memoryStats and memSummary stay null, so the first line reads MEM: null
        // and the per-key section is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            memoryStats = debugMemoryInfo.getMemoryStats();
            // summary.total-pss is in kilobytes, so a shift by 10 gives megabytes, shown against
            // the large memory class, which is also in megabytes; e.g. 204800 KB becomes 200,
            // giving 200/512 when the large class is 512.
            memSummary = String.format("%d/%d", Integer.valueOf(Integer.parseInt(debugMemoryInfo.getMemoryStat("summary.total-pss")) >> 10), Integer.valueOf(activityManager.getLargeMemoryClass()));
        }
        ActivityManager.getMyMemoryState(new ActivityManager.RunningAppProcessInfo());
        sb.append("MEM: " + memSummary);
        // availMem and threshold are in bytes, so a shift by 20 gives whole megabytes, rounded
        // down; e.g. 3221225472 bytes shows as 3072MB. The labels name free system memory, the
        // low-memory flag and the low-memory threshold.
        sb.append("\n系统剩余内存：" + (memoryInfo.availMem >> 20) + "MB");
        sb.append("\n系统是否处于低内存运行：" + memoryInfo.lowMemory);
        sb.append("\n当系统低于" + (memoryInfo.threshold >> 20) + "MB时看成是低内存运行");
        // The native heap getters also return bytes and are shifted the same way.
        sb.append("\nNativeHeapSizeTotal: " + (Debug.getNativeHeapSize() >> 20) + "MB");
        sb.append("\nNativeAllocatedHeapSize: " + (Debug.getNativeHeapAllocatedSize() >> 20) + "MB");
        sb.append("\nNativeAllocatedFree: " + (Debug.getNativeHeapFreeSize() >> 20) + "MB");
        // These Debug.MemoryInfo fields are already in kilobytes and are printed unchanged.
        sb.append("\nmemoryInfo.dalvikPrivateDirty:" + debugMemoryInfo.dalvikPrivateDirty + "KB");
        sb.append("\nmemoryInfo.dalvikPss:" + debugMemoryInfo.dalvikPss + "KB");
        sb.append("\nmemoryInfo.dalvikSharedDirty:" + debugMemoryInfo.dalvikSharedDirty + "KB");
        sb.append("\nmemoryInfo.nativePrivateDirty:" + debugMemoryInfo.nativePrivateDirty + "KB");
        sb.append("\nmemoryInfo.nativePss:" + debugMemoryInfo.nativePss + "KB");
        sb.append("\nmemoryInfo.nativeSharedDirty:" + debugMemoryInfo.nativeSharedDirty + "KB");
        sb.append("\nmemoryInfo.otherPrivateDirty:" + debugMemoryInfo.otherPrivateDirty + "KB");
        sb.append("\nmemoryInfo.otherPss:" + debugMemoryInfo.otherPss + "KB");
        sb.append("\nmemoryInfo.otherSharedDirty:" + debugMemoryInfo.otherSharedDirty + "KB");
        // Each extra stat is appended as key: valueKB, in the map's iteration order.
        if (memoryStats != null) {
            for (String key : memoryStats.keySet()) {
                sb.append("\n");
                sb.append(key);
                sb.append(": ");
                sb.append(memoryStats.get(key));
                sb.append("KB");
            }
        }
        this.consoleView.setText(sb.toString());
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, redirect, false, 367).isSupported) {
            return;
        }
        if (view.getId() == R.id.refresh) {
            showMemoryStats();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (PatchProxy.proxy(new Object[]{compoundButton, new Byte(isChecked ? (byte) 1 : 0)}, this, redirect, false, 365).isSupported) {
            return;
        }
        // Below API 23 only a toast is shown, and the switch keeps the state the user gave it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            MyToast.show(getContext(), "系统版本过低，不支持");
        } else if (!Settings.canDrawOverlays(App.context())) {
            if (isChecked) {
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                // application context, not from an activity.
                App.context().startActivity(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + App.context().getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            this.monitorSwitch.setChecked(false);
        } else if (DebugMemoryMonitorService.isOverlayRunning()) {
            this.monitorSwitch.setChecked(true);
        } else {
            // startOverlayService also returns early when App.isLocalTestChannel() is false, yet
            // the switch is still shown on.
            DebugMemoryMonitorService.startOverlayService();
            this.monitorSwitch.setChecked(true);
        }
    }
}
