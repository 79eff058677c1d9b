/*
 * Provides a debug screen that downloads a plugin APK from a CI download location into a local
 * patch folder. onCreateView inflates the layout and binds the text fields, buttons and spinner,
 * then calls initListeners to wire them, so the lateinit view fields are set before any listener
 * touches them. Picking a spinner entry copies that entry's name into the plugin-name field. The
 * install button makes startDownload read the three text fields, build the URL and file name, and
 * queue a Downloader task. PluginDownloadListener updates the progress dialog on the main thread
 * and shows a toast with the outcome.
 */
package com.calvito.bcywebview.biz.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.widget.AppCompatSpinner
import androidx.fragment.app.Fragment
import com.garnomex.biz.base.R
import com.garnomex.design.dialog.BcyProgressDialog
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.App
import com.garnomex.lib.base.utils.safeDismiss
import com.garnomex.lib.base.utils.safeShow
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.ss.android.socialbase.downloader.depend.AbsDownloadListener
import com.ss.android.socialbase.downloader.downloader.Downloader
import com.ss.android.socialbase.downloader.exception.BaseException
import com.ss.android.socialbase.downloader.model.DownloadInfo

class PluginInstallFragment : Fragment() {

    /**
     * Prefix of every download URL; startDownload appends the task number, pluginPathPrefix and
     * the file name to it.
     */
    private var pluginBaseUrl = "https://plugin-ci.example/download/tos/schedule/iOSPackageBackUp/job/android_plugin/"
    /**
     * Folder passed to Downloader.savePath; the saved file name comes from featureApkName, not
     * from the URL.
     */
    private var patchSavePath = "/sdcard/Android/data/com.calvito.bcywebview/files/.patchs/"
    /**
     * taskNumber, pluginName and pluginVersion hold the field values from the latest install click
     * and are overwritten on each click.
     */
    private var taskNumber = ""
    private var pluginName = ""
    private var pluginVersion = ""
    /**
     * Path segment placed between the task number and the file name in the download URL.
     */
    private var pluginPathPrefix = "plugins/release/"
    private lateinit var pluginNameEdit: EditText
    private lateinit var pluginCiTaskNum: EditText
    private lateinit var pluginVersionEdit: EditText
    private lateinit var pluginInstallBtn: Button
    private lateinit var pluginLocalInstallBtn: Button
    private lateinit var pluginsSpinner: AppCompatSpinner

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Most methods here open with this guard: when PatchProxy reports the call as supported,
        // its result is returned and the body below never runs.
        val proxy =
            PatchProxy.proxy(arrayOf<Any?>(inflater, container, savedInstanceState), this, changeQuickRedirect, false, 499)
        if (proxy.isSupported) {
            return proxy.result as View
        }

        val rootView =
            inflater.inflate(R.layout.debug_tool_plugin_install_layout, container, false)

        pluginNameEdit = rootView.findViewById(R.id.debug_tool_edit_plugin)
        pluginCiTaskNum = rootView.findViewById(R.id.debug_tool_edit_task_number)
        pluginVersionEdit = rootView.findViewById(R.id.debug_tool_edit_plugin_version)
        pluginInstallBtn = rootView.findViewById(R.id.debug_tool_btn_install)
        pluginLocalInstallBtn = rootView.findViewById(R.id.debug_tool_btn_install_local)
        pluginsSpinner = rootView.findViewById(R.id.debug_tool_spinner_select_plugin)

        // Must come after the findViewById calls, because initListeners dereferences the lateinit
        // button and spinner fields.
        initListeners()

        return rootView
    }

    private fun initListeners() {
        val proxy =
            PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 497)
        if (proxy.isSupported) {
            return
        }
        // When PatchProxy reports the click as supported, it is swallowed; otherwise startDownload
        // reads whatever the fields hold at that moment.
        pluginInstallBtn.setOnClickListener { view ->
            if (PatchProxy.proxy(arrayOf<Any?>(this, view), null, changeQuickRedirect, true, 498).isSupported) {
                return@setOnClickListener
            }
            startDownload()
        }
        // The array is read once, and pluginList[position] needs the spinner entries to line up
        // with it; a position past its end throws.
        val pluginList =
            App.context().resources.getStringArray(R.array.debug_tool_plugin_list)
        pluginsSpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val proxy =
                    PatchProxy.proxy(arrayOf<Any?>(parent, view, position, id), this, changeQuickRedirect, false, 495)
                if (proxy.isSupported) {
                    return
                }
                // Overwrites any typed name, though the field can still be edited before pressing
                // install.
                pluginNameEdit.setText(pluginList[position])
            }

            // Clearing the selection leaves the name field unchanged.
            override fun onNothingSelected(parent: AdapterView<*>?) {}

        })
    }

    private fun startDownload() {
        val proxy =
            PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 496)
        if (proxy.isSupported) {
            return
        }
        // Created before the download and handed to the listener, which updates and dismisses it;
        // activity must be attached here or the !! throws.
        val progressDialog = BcyProgressDialog.Builder(activity!!).create()

        taskNumber = pluginCiTaskNum.text.toString()
        pluginName = pluginNameEdit.text.toString()
        pluginVersion = pluginVersionEdit.text.toString()
        // Local file name, e.g. name "foo" and version "1.2" give "foo-1.2.apk".
        val featureApkName = "$pluginName-$pluginVersion.apk"
        // Example: task "42", name "foo", version "1.2" append
        // "42/plugins/release/foo_42_v1.2.apk" to the base; empty fields are not checked and end
        // up as empty segments.
        val downloadUrl =
            pluginBaseUrl + taskNumber + "/" + pluginPathPrefix + pluginName + "_" + taskNumber + "_v" + pluginVersion + ".apk"

        // The task retries up to three times, and its callbacks arrive on the main thread, so the
        // listener can touch the dialog directly.
        Downloader.with(activity)
            .url(downloadUrl)
            .savePath(patchSavePath)
            .retryCount(3)
            .name(featureApkName)
            .mainThreadListener(PluginDownloadListener(progressDialog))
            .download()

        // Shown right after the task is queued; the listener dismisses it on success or failure.
        progressDialog.safeShow()
    }

    /**
     * 主线程 listener 任务下载监听
     */
    class PluginDownloadListener(private val dialog: BcyProgressDialog) :
        AbsDownloadListener() {

        /**
         * Copies downloadProcess into the dialog on each progress callback; a null info leaves the
         * dialog unchanged.
         */
        override fun onProgress(downloadInfo: DownloadInfo?) {
            val proxy =
                PatchProxy.proxy(arrayOf<Any?>(downloadInfo), this, changeQuickRedirect, false, 492)
            if (proxy.isSupported) {
                return
            }
            downloadInfo?.let {
                dialog.setProgress(it.downloadProcess)
            }
        }

        /**
         * Sets the final progress, shows the success toast and dismisses the dialog; this listener
         * only handles the download itself.
         */
        override fun onSuccessed(downloadInfo: DownloadInfo?) {
            val proxy =
                PatchProxy.proxy(arrayOf<Any?>(downloadInfo), this, changeQuickRedirect, false, 493)
            if (proxy.isSupported) {
                return
            }
            downloadInfo?.let {
                dialog.setProgress(it.downloadProcess)
            }
            MyToast.show(App.context().resources.getString(R.string.debug_tool_plugin_install_success))
            dialog.safeDismiss()
        }

        /**
         * Shows the failure toast and dismisses the dialog; the exception is not inspected.
         */
        override fun onFailed(downloadInfo: DownloadInfo?, e: BaseException?) {
            val proxy =
                PatchProxy.proxy(arrayOf<Any?>(downloadInfo, e), this, changeQuickRedirect, false, 494)
            if (proxy.isSupported) {
                return
            }
            MyToast.show(App.context().resources.getString(R.string.debug_tool_plugin_install_download_fail))
            dialog.safeDismiss()
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
