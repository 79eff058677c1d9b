/*
 * Shows the saved download list and can put one new download, passed in by intent, at its top.
 * onCreate only asks for storage permission. Once it is granted, initAll runs setup in a fixed
 * order: downloader setup, action bar, progress view, adapter and RecyclerView, then loading the
 * JSON list saved under "download_list". The activity shares downloadItems with DownloadAdapter.
 * refreshList and the delete path tell the adapter to redraw and switch the progress view between
 * EMPTY and DONE. It is registered as a BaseWatcher only between onResume and onPause, which is
 * how delete events reach deleteDownload.
 */
package com.calvito.bcywebview.biz.main.mineinfo.download;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;

import com.calvito.bcywebview.base.observer.BaseObserver;
import com.calvito.bcywebview.base.observer.BaseWatcher;
import com.calvito.bcywebview.utils.download.DownloadStopper;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager;
import com.garnomex.commonbiz.model.DownloadItem;
import com.garnomex.commonbiz.text.StringUtil;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.lib.permission.PermissionManager;
import com.garnomex.lib.base.sp.SPHelper;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MineDownloadActivity extends BaseActivity implements BaseWatcher {
    /**
     * Each method first asks PatchProxy whether patchRedirect handles its index. If it does, the
     * call is sent through accessDispatch and the method's own body does not run.
     */
    public static ChangeQuickRedirect patchRedirect;
    private RecyclerView recyclerView;
    private DownloadAdapter adapter;
    /**
     * The one list behind the adapter: initUi gives this same instance to DownloadAdapter and
     * onLoaded appends into it, and nothing here reassigns it.
     */
    private List<DownloadItem> downloadItems = new ArrayList<>();
    /**
     * Set in initProgressbar, then read by refreshList and onDeleted, so it must be assigned
     * before any data loads.
     */
    private BcyProgress progressView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 1672, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, 1672, new Class[]{Bundle.class}, Void.TYPE);
        } else {
            // The true and false onTrace calls mark the start and end of the onCreate body for
            // ActivityAgent tracing.
            ActivityAgent.onTrace("com.calvito.bcywebview.biz.main.mineinfo.download.MineDownloadActivity", "onCreate", true);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_recycle);
            // Setup beyond the layout waits here: initAll runs only once the permission is
            // granted, and the activity finishes otherwise.
            requestStoragePermission();
            ActivityAgent.onTrace("com.calvito.bcywebview.biz.main.mineinfo.download.MineDownloadActivity", "onCreate", false);
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1673, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1673, new Class[0], Void.TYPE);
        } else {
            super.onDestroy();
            // adapter stays null if permission was refused or never answered, because initUi did
            // not run.
            if (adapter != null) {
                adapter.release();
            }
        }
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1674, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1674, new Class[0], Void.TYPE);
        } else {
            ActivityAgent.onTrace("com.calvito.bcywebview.biz.main.mineinfo.download.MineDownloadActivity", "onResume", true);
            super.onResume();
            // The watcher is registered under this class key only while the screen is visible, so
            // onEventHappen receives events only in the foreground.
            BaseObserver.getInstance().addWatcher(MineDownloadActivity.class, this);
            ActivityAgent.onTrace("com.calvito.bcywebview.biz.main.mineinfo.download.MineDownloadActivity", "onResume", false);
        }
    }

    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1675, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1675, new Class[0], Void.TYPE);
        } else {
            super.onPause();
            BaseObserver.getInstance().removeWatcher(MineDownloadActivity.class);
            if (adapter != null) {
                // DownloadStopper is called only when the adapter reports a running task, and it
                // runs before the adapter pauses its own state.
                if (adapter.hasRunningTask()) {
                    DownloadStopper.stop(this);
                }
                adapter.pause();
            }
        }
    }

    @Override
    public void initActionbar() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1676, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1676, new Class[0], Void.TYPE);
        } else {
            View view = findViewById(R.id.base_action_bar);
            new ActionBarHelper(this, view).setTitle((CharSequence) getString(R.string.mine_download));
        }
    }

    @Override
    public void initProgressbar() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1677, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1677, new Class[0], Void.TYPE);
        } else {
            progressView = (BcyProgress) findViewById(R.id.common_progress);
            progressView.setEmptyMessage(getString(R.string.no_data_rightnow));
        }
    }

    @Override
    public void initArgs() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1678, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1678, new Class[0], Void.TYPE);
        } else {
            // Must run before initUi and initData, which build the adapter and the items that rely
            // on FileDownloader.
            FileDownloader.setup(this);
        }
    }

    /**
     * Builds a new auto-start item from the "valueone" url extra. It returns null when that extra
     * is missing or empty, or when items already holds the url. Example: with urls A and B in the
     * list, extra B gives null. Extra C gives an item for C with auto_start true and
     * is_auto_not_wifi taken from "valuetwo", which is false when absent.
     */
    private DownloadItem buildItemFromIntent(List<DownloadItem> items) {
        if (PatchProxy.isSupport(new Object[]{items}, this, patchRedirect, false, 1679, new Class[]{List.class}, DownloadItem.class)) {
            return (DownloadItem) PatchProxy.accessDispatch(new Object[]{items}, this, patchRedirect, false, 1679, new Class[]{List.class}, DownloadItem.class);
        } else {
            Intent intent = getIntent();
            final String downloadurl = intent.getStringExtra("valueone");
            if (TextUtils.isEmpty(downloadurl)) {
                return null;
            } else {
                // The url is already in the list, nothing to add
                for (DownloadItem i : items) {
                    if (StringUtil.isEqual(i.getUrl(), downloadurl)) {
                        return null;
                    }
                }
                DownloadItem item = new DownloadItem();
                item.setUrl(downloadurl);
                item.setAuto_start(true);
                item.setIs_auto_not_wifi(intent.getBooleanExtra("valuetwo", false));
                // The default save path serves as the file name, and the id is generated from the
                // url and that path, so one url yields the same file and id each time.
                item.setFile_name(FileDownloadUtils.getDefaultSaveFilePath(downloadurl));
                item.setId(FileDownloadUtils.generateId(downloadurl, item.getFile_name()));
                return item;
            }
        }
    }

    @Override
    public void initUi() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1680, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1680, new Class[0], Void.TYPE);
        } else {
            recyclerView = (RecyclerView) findViewById(R.id.recycle);
            adapter = new DownloadAdapter(this, downloadItems);
            recyclerView.setLayoutManager(new SafeLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(adapter);
            RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
            // Turning off change animations stops a row from cross-fading each time the adapter
            // redraws it.
            if (itemAnimator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            }
            if (adapter != null) {
                adapter.setup();
            }
        }
    }

    @Override
    public void initData() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1681, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1681, new Class[0], Void.TYPE);
        } else {
            // Loading is split in two: load returns the stored JSON string and onLoaded turns it
            // into items. execute() starts the loader.
            new DownloadListLoader(new DownloadListLoader.DownloadListCallback() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public String load() {
                    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1693, new Class[0], String.class)) {
                        return (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1693, new Class[0], String.class);
                    } else {
                        // The "[]" fallback makes a first run parse to an empty list.
                        return SPHelper.getString(MineDownloadActivity.this, "download_list", "download_list", "[]");
                    }
                }

                @Override
                public void onLoaded(String result) {
                    if (PatchProxy.isSupport(new Object[]{result}, this, patchRedirect, false, 1694, new Class[]{String.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{result}, this, patchRedirect, false, 1694, new Class[]{String.class}, Void.TYPE);
                    } else {
                        Gson gson = new Gson();
                        List<DownloadItem> downloads = gson.fromJson(result, new TypeToken<List<DownloadItem>>() {
                        }.getType());
                        // The intent item is inserted at index 0 so the newly requested download
                        // shows first. Then all items are appended to the shared list and the view
                        // is refreshed.
                        DownloadItem item = buildItemFromIntent(downloads);
                        if (item != null) {
                            downloads.add(0, item);
                        }
                        downloadItems.addAll(downloads);
                        refreshList();
                    }
                }
            }).execute();
        }
    }

    /**
     * Makes the adapter resync with downloadItems and redraw, creating and attaching one if none
     * exists. It then shows the empty message for an empty list and the content otherwise.
     */
    private void refreshList() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1682, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1682, new Class[0], Void.TYPE);
        } else {
            if (adapter == null) {
                adapter = new DownloadAdapter(this, downloadItems);
                adapter.syncItems();
                recyclerView.setAdapter(adapter);
            } else {
                adapter.syncItems();
                adapter.notifyDataSetChanged();
            }
            if (downloadItems.isEmpty()) {
                progressView.setState(ProgressState.EMPTY);
            } else {
                progressView.setState(ProgressState.DONE);
            }
        }
    }

    /**
     * Removes the item's task from DownloadTaskManager first, then deletes its files through
     * DeleteFileTask, and refreshes the view when deletion reports back.
     */
    private void deleteDownload(final DownloadItem downloadItem) {
        if (PatchProxy.isSupport(new Object[]{downloadItem}, this, patchRedirect, false, 1683, new Class[]{DownloadItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{downloadItem}, this, patchRedirect, false, 1683, new Class[]{DownloadItem.class}, Void.TYPE);
        } else {
            DownloadTaskManager.getInstance().remove(downloadItem);
            new DeleteFileTask(new DeleteFileTask.DeleteCallback() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void doDelete() {
                    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1695, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1695, new Class[0], Void.TYPE);
                    } else {
                        // Remove the downloaded file and its unfinished temp file
                        String path = FileDownloadUtils.getDefaultSaveFilePath(downloadItem.getUrl());
                        // The unfinished file sits beside the target with ".temp" appended, e.g.
                        // /x/a.apk and /x/a.apk.temp. Both are deleted, and File.delete returns
                        // false rather than throwing for one that does not exist.
                        String tempPath = path + ".temp";
                        File f = new File(path);
                        File t = new File(tempPath);
                        f.delete();
                        t.delete();
                    }
                }

                @Override
                public void onDeleted() {
                    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1696, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1696, new Class[0], Void.TYPE);
                    } else {
                        if (MineDownloadActivity.this.adapter != null) {
                            MineDownloadActivity.this.adapter.notifyDataSetChanged();
                            // The state follows the adapter's getDataCount, not downloadItems: 0
                            // shows the empty message, and any other count shows the list.
                            if (MineDownloadActivity.this.adapter.getDataCount() == 0) {
                                progressView.setState(ProgressState.EMPTY);
                            } else {
                                progressView.setState(ProgressState.DONE);
                            }
                        }
                    }
                }
            }).execute();
        }
    }

    @Override
    public void onEventHappen(int event, String tag, Object arg) {
        if (PatchProxy.isSupport(new Object[]{new Integer(event), tag, arg}, this, patchRedirect, false, 1684, new Class[]{Integer.TYPE, String.class, Object.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(event), tag, arg}, this, patchRedirect, false, 1684, new Class[]{Integer.TYPE, String.class, Object.class}, Void.TYPE);
        } else if (event == 601) {
            deleteDownload((DownloadItem) arg);
        }
    }

    @Override
    public boolean isFinish() {
        // Answers the BaseWatcher query with the activity's isFinishing() state.
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1685, new Class[0], Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1685, new Class[0], Boolean.TYPE)).booleanValue() : this.isFinishing();
    }

    private void requestStoragePermission() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1686, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1686, new Class[0], Void.TYPE);
        } else {
            PermissionManager.with(this).request(new PermissionCallback(this), "android.permission.WRITE_EXTERNAL_STORAGE");
        }
    }

    /**
     * allDone true runs initAll. Otherwise finish() closes the screen, so no list is ever built
     * without storage access.
     */
    final void onPermissionResult(boolean allDone, List grantedPermissions, List rejectedPermissions) {
        if (PatchProxy.isSupport(new Object[]{new Byte(allDone ? (byte) 1 : (byte) 0), grantedPermissions, rejectedPermissions}, this, patchRedirect, false, 1688, new Class[]{Boolean.TYPE, List.class, List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(allDone ? (byte) 1 : (byte) 0), grantedPermissions, rejectedPermissions}, this, patchRedirect, false, 1688, new Class[]{Boolean.TYPE, List.class, List.class}, Void.TYPE);
        } else if (allDone) {
            initAll();
        } else {
            finish();
        }
    }

    private void initAll() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1687, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1687, new Class[0], Void.TYPE);
        } else {
            // Order matters: initProgressbar sets progressView, and initUi creates adapter and
            // recyclerView, before initData can reach refreshList, which uses all three.
            this.initArgs();
            this.initActionbar();
            this.initProgressbar();
            this.initUi();
            this.initData();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (PatchProxy.isSupport(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 1691, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 1691, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else {
            // Marks the start of the focus-change trace before the default handling runs.
            ActivityAgent.onTrace("com.calvito.bcywebview.biz.main.mineinfo.download.MineDownloadActivity", "onWindowFocusChanged", true);
            super.onWindowFocusChanged(hasFocus);
        }
    }

}
