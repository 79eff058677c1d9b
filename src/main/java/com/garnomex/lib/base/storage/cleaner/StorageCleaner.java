/*
 * Decides whether a disk scan is due, measures the app's internal data directory and its external
 * Android/data directory, and notifies listeners when their combined size exceeds a configured
 * threshold. StorageManager calls isCleanDue first, which loads the configuration into
 * CleanConfig, then startCleanAsync, which runs cleanIfLowStorage on a new thread. That path scans
 * both roots through a tree of DirSizeNode counters, records the check time, invokes each
 * listener, then rescans and reports the before and after sizes to MonitorUtils. The listener list
 * and the measured sizes are shared between the caller's thread and the scan thread.
 */
package com.garnomex.lib.base.storage.cleaner;

import android.os.Environment;
import android.text.TextUtils;

import com.garnomex.lib.base.App;
import com.garnomex.lib.base.storage.LowStorageListener;
import com.garnomex.lib.base.storage.config.CleanConfig;
import com.bytedance.framwork.core.monitor.MonitorUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class StorageCleaner {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String MONITOR_NAME = "bcy_disk_clean";
    /**
     * Copy-on-write so the scan thread can iterate while another thread adds or removes listeners
     * without a ConcurrentModificationException.
     */
    private List<LowStorageListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Both roots are resolved on the first scan and cached; DirSizeNode compares node paths
     * against them to tell which total it finished.
     */
    private String internalDir = null;
    private String externalDir = null;
    /**
     * Results of the latest scan, reset to -1 before each one and set only when a root's node
     * completes.
     */
    private long internalSize;
    private long externalSize;
    /**
     * Holds the parsed JSON and the measured cache sizes that the threshold check and the report
     * read.
     */
    private CleanConfig diskConfig = new CleanConfig();
    private static final String ANDROID_DATA_PATH = "/Android/data/";

    public void addListener(LowStorageListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 22817).isSupported) {
            return;
        }
        // Null and already-present listeners are ignored, so each listener is notified once per
        // scan.
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public void removeListener(LowStorageListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 22811).isSupported) {
            return;
        }
        if (listener == null || !listeners.contains(listener)) {
            return;
        }
        listeners.remove(listener);
    }

    public boolean isInternalAutoClean() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22814);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return diskConfig.isInternalAutoCleanEnabled();
    }

    public boolean isExternalAutoClean() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22816);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return diskConfig.isExternalAutoCleanEnabled();
    }

    public void startCleanAsync() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22810).isSupported) {
            return;
        }
        // A new thread per call; cleanIfLowStorage is synchronized, so overlapping calls scan one
        // after another. Any Throwable is swallowed, so a listener that throws ends that scan with
        // no report.
        new Thread() {
            @Override
            public void run() {
                //TODO 是否用线程池
                try {
                    cleanIfLowStorage();
                } catch (Throwable e) {
                    //实在不清楚这个地方还能出什么问题，但是还是捕获一下吧
                }
            }
        }.start();
    }

    public boolean isCleanDue(boolean switcher, String config) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(switcher ? (byte) 1 : (byte) 0), config},
                this, changeQuickRedirect, false, 22812);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // applyConfig resets the sizes to -1 and leaves the config null when the switch is off or
        // the JSON does not parse.
        diskConfig.applyConfig(switcher, config);
        if (diskConfig.getConfig() == null) {
            return false;
        }

        //计算是否超过了检测时间
        long intervalMinutes = diskConfig.getCheckIntervalMinutes();
        long lastCheckedTime = diskConfig.getLastCheckTime();
        // The interval is -1 only without a config; a negative stored time is also treated as not
        // due.
        if (intervalMinutes < 0 || lastCheckedTime < 0) return false;

        // Example: with the default 1440 minutes the limit is 86,400,000 ms, so a last check 25
        // hours ago (90,000,000 ms) is due and one 23 hours ago is not. This method only reads the
        // time; isOverThreshold writes it.
        if ((System.currentTimeMillis() - lastCheckedTime) >= intervalMinutes * 60 * 1000) {
            return true;
        } else {
            return false;
        }
    }

    private synchronized void cleanIfLowStorage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22813).isSupported) {
            return;
        }
        // Listeners run synchronously on this thread, in list order.
        if (isOverThreshold()) {
            for (LowStorageListener listener : listeners) {
                listener.onLowStorage();
            }
            // The listener count is reported as the status, with sizes measured before and after
            // the listeners ran.
            MonitorUtils.monitorStatusRate(MONITOR_NAME, listeners.size(), buildReport());
        }
    }

    private JSONObject buildReport() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22821);
        if (result.isSupported) {
            return (JSONObject) result.result;
        }
        //计算释放磁盘
        long beforeOpt = diskConfig.internalCacheSize + diskConfig.externalCacheSize;
        //重新计算
        measureSizes();

        //清理过后的磁盘容量
        long afterOpt = diskConfig.internalCacheSize + diskConfig.externalCacheSize;

        // beforeOpt comes from the scan in isOverThreshold and afterOpt from the rescan just done,
        // after the listeners returned; a root that could not be measured adds -1 to both.
        JSONObject extraJson = new JSONObject();
        try {
            extraJson.put("beforeOpt", beforeOpt);
            extraJson.put("afterOpt", afterOpt);
        } catch (Exception e) {
        }
        return extraJson;
    }

    private boolean isOverThreshold() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22815);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        //获取警告阈值
        long warnThreshold = diskConfig.getWarnThresholdBytes();
        // A threshold of 0 (unset or non-positive) or -1 (no config) skips both the scan and the
        // time update, so the last-check time is not advanced.
        if (warnThreshold > 0) {
            //实时计算一次
            measureSizes();
            //更新最后一次检测时间
            diskConfig.updateLastCheckTime();
            // Example: a 500 MB threshold is 524,288,000 bytes; 400 MB internal plus 200 MB
            // external is 629,145,600 bytes, which exceeds it and returns true. An equal total
            // does not.
            long totalSize = diskConfig.internalCacheSize + diskConfig.externalCacheSize;
            //当目前应用所占用的磁盘大小，超过了设定阈值后，会主动清理。当然这个目前大小不是真正手机可用容量，而是包组名下的文件夹整体大小
            if (totalSize > warnThreshold) {
                return true;
            }
        }
        return false;
    }

    private void measureSizes() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22819).isSupported) {
            return;
        }
        // -1 marks a root as unmeasured; DirSizeNode overwrites it only when that root's tree
        // completes.
        this.internalSize = -1;
        this.externalSize = -1;
        scanDirectories();
        // Only positive results are copied, so an empty or unlistable root leaves the earlier
        // value in the config, which is -1 after applyConfig.
        if (internalSize > 0) {
            diskConfig.internalCacheSize = internalSize;
        }
        if (externalSize > 0) {
            diskConfig.externalCacheSize = externalSize;
        }
    }

    private void scanDirectories() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22820).isSupported) {
            return;
        }
        String packageName = App.context().getPackageName();
        // The parent of the files directory is the app's private data root, so all of its
        // subdirectories are counted.
        if (internalDir == null) {
            internalDir = App.context().getFilesDir().getParent();
        }

        if (externalDir == null) {
            externalDir = Environment.getExternalStorageDirectory() + ANDROID_DATA_PATH + packageName;
        }
        String[] rootPaths = {internalDir, externalDir};
        for (String path : rootPaths) {
            File rootFile = new File(path);

            DirSizeNode rootNode = new DirSizeNode();
            rootNode.path = path;
            /**
             * NOTE：
             *
             * rootNode.parent = new DirSizeNode()的设计仅为避免空指针，即在增加文件时，每个节点都不用考虑是否是根节点的父节点，一定存在parent
             * 大概的思路是，统计消息是从下往上传递，当自己的childCount == doneCount也就是自己下面的所有文件或文件了都完成了，那么自己的totalSize累加传给自己的parent；doneCount也加1
             * 就一层一层递归
             */
            rootNode.parent = new DirSizeNode();
            File[] files = rootFile.listFiles();
            // An empty or unreadable root is skipped, so its size stays -1.
            if (files == null || files.length == 0) {
                continue;
            }
            rootNode.childCount = files.length;
            LinkedList<DirSizeNode> queue = new LinkedList<>();
            queue.offer(rootNode);

            // Breadth-first walk, one level per outer pass. Each directory node records how many
            // children it has and each child reports to its parent through addFileSize once done,
            // so totals flow up and a directory finishes only after every descendant does.
            while (!queue.isEmpty()) {
                int sz = queue.size();
                for (int i = 0; i < sz; i++) {
                    DirSizeNode node = queue.poll();
                    if (node == null) {
                        continue;
                    }

                    String childPath = node.path;
                    File childFile = new File(childPath);
                    // A file is a leaf: its length goes straight to its parent, counting that
                    // child as done.
                    if (childFile.isFile()) {
                        long fileLength = childFile.length();
                        if (node.parent != null) {
                            node.parent.addFileSize(fileLength);
                        }
                    } else {
                        File[] childFiles = childFile.listFiles();
                        // An empty or unlistable directory, or a path gone since listing, still
                        // reports 0 so its parent's done count can reach the child count; without
                        // it the parent and every ancestor up to the root would never finish and
                        // no size would be recorded.
                        if (childFiles == null || childFiles.length == 0) {
                            node.parent.addFileSize(0);
                            continue;
                        }
                        // Set before the children are queued, so this node cannot count as
                        // complete until all of them report.
                        node.childCount = childFiles.length;
                        for (File f : childFiles) {
                            DirSizeNode sn = new DirSizeNode();
                            sn.parent = node;
                            sn.path = f.getAbsolutePath();

                            queue.offer(sn);
                        }
                    }
                }
            }
        }
    }

    /**
     * Inner, non-static class so propagateSize can write the outer scan results. Example: a root
     * holding files a (10 bytes) and b (20 bytes) has childCount 2; a reports 10 (done 1), b
     * reports 20 (done 2), so the root completes with 30, passes it to its placeholder parent and
     * records 30 as its root's size.
     */
    private class DirSizeNode {
        public DirSizeNode parent;
        public long totalSize;
        private String path;
        private int childCount;
        private int doneCount;

        /**
         * 当前目录是否完成所有文件大小统计
         */
        private boolean isComlete() {
            return doneCount == childCount;
        }

        /**
         * 累计文件长度
         */
        public void addFileSize(long size) {
            this.totalSize += size;
            doneCount++;

            // Propagation stops at the root's placeholder parent, whose own parent is null.
            if (parent != null && isComlete()) {
                parent.addFileSize(totalSize);
                propagateSize();
            }
        }

        /**
         * 统计完毕，更新所占用的磁盘空间
         */
        private void propagateSize() {
            // Compared by path: a root node matches its own directory and writes that total to the
            // matching field.
            if (TextUtils.equals(path, internalDir)) {
                internalSize = totalSize;
            } else if (TextUtils.equals(path, externalDir)) {
                externalSize = totalSize;
            }
        }
    }
}
