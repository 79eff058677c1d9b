/*
 * Connects WebView file-input requests to Android pickers and capture apps, then returns the
 * chosen URIs to the page. Both entry points store their callback and pass the accept types to
 * chooseByAcceptTypes. That method asks for storage and camera permissions through PermissionB
 * and, once they are granted, launches a chooser or capture intent through the container's
 * activity under one request code. The hosting activity must forward its results to
 * handleActivityResult, which answers the stored callback and clears it. cameraFilePath, cameraUri
 * and cancelPending carry state from the launch to the result.
 */
package com.garnomex.biz.web.client

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import com.garnomex.biz.web.callback.WebViewCallback
import com.garnomex.lib.base.App
import com.garnomex.lib.permission.PermissionB
import com.garnomex.lib.permission.request.Deny
import com.garnomex.lib.permission.request.RequestCallback
import java.io.File

open class FileChooserClient(private val container: WebViewCallback) : WebChromeClient() {

    /**
     * Passed with every startActivityForResult here; handleActivityResult ignores results that
     * carry any other code.
     */
    private val requestCode = 255
    /**
     * Set by onShowFileChooser and nulled once answered, so a later result cannot answer the same
     * request twice.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Set by the single-URI openFileChooser overload and answered in the last branch of
     * handleActivityResult.
     */
    private var fileCallback: ValueCallback<Uri>? = null
    private val imageType = "image/*"
    private val videoType = "video/*"
    private val audioType = "audio/*"
    private val captureExtra = "capture"
    private val cameraSource = "camera"
    private val filesystemSource = "filesystem"
    private val camcorderSource = "camcorder"
    private val microphoneSource = "microphone"
    /**
     * Path of the photo file chosen by createImageCaptureIntent; cleared for each new request so
     * an earlier photo is not returned for a later pick.
     */
    private var cameraFilePath: String? = null
    /**
     * True only after a media intent had no handler and the any-type chooser was started instead;
     * a RESULT_CANCELED that arrives while it is set is dropped without answering a callback.
     */
    private var cancelPending = false
    /**
     * On N and above this is a FileProvider content URI; below N it is the parsed file path.
     */
    private var cameraUri: Uri? = null

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        // Returning true tells WebView this client will answer filePathCallback; the empty capture
        // leaves the source as filesystem.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.filePathCallback = filePathCallback
            chooseByAcceptTypes(fileChooserParams?.acceptTypes, "")
            return true
        }
        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
    }

    override fun openFileChooser(uploadFile: ValueCallback<Uri>, acceptType: String, capture: String) {
        fileCallback = uploadFile
        chooseByAcceptTypes(if (TextUtils.isEmpty(acceptType)) "".split(";")
            .toTypedArray() else acceptType.split(";")
            .toTypedArray(), capture)
    }

    /**
     * Picks a source, then requests permissions; the actual intent is launched only from the
     * permission callback once every permission is granted.
     */
    private fun chooseByAcceptTypes(acceptTypes: Array<String>?, capture: String) {
        if (container.getActivity2() == null) {
            return
        }
        try {
            var source = filesystemSource
            val type = acceptTypes!![0]
            if (!TextUtils.isEmpty(capture)) {
                source = capture
            }
            if (filesystemSource == capture) {
                for (acceptType in acceptTypes) {
                    val acceptTypeSplit = acceptType.split("=")
                    if (acceptTypeSplit.size == 2 && acceptTypeSplit[0] == captureExtra) {
                        source = acceptTypeSplit[1]
                        break
                    }
                }
            }
            cameraFilePath = null

            // These are exact string comparisons, so "image/jpeg" does not count as an image type
            // here.
            if (imageType == type || videoType == type || audioType == type) {
                val activity = container.getActivity2()
                val permissionB = if (null != activity) {
                    PermissionB(activity as FragmentActivity)
                } else {
                    throw NullPointerException("null cannot be cast to non-null type androidx.fragment.app.FragmentActivity")
                }
                // The callback gets this client so it can build the intents and reach the private
                // source and type constants.
                permissionB
                    .callback(IntentPermissionCallback(type, this, source))
                    .request(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                    )

            } else {
                val activity1 = container.getActivity2()
                val permissionB = if (null != activity1) {
                    PermissionB(activity1 as FragmentActivity)
                } else {
                    throw NullPointerException("null cannot be cast to non-null type androidx.fragment.app.FragmentActivity")
                }
                permissionB
                    .callback(object : RequestCallback {
                        override fun onResult(
                            allGranted: Boolean,
                            grantList: List<String>,
                            denyList: List<Deny>
                        ) {
                            // When permission is refused, null is delivered so the page's file
                            // input is released.
                            if (allGranted) {
                                startActivitySafely(createFileChooserIntent())
                            } else {
                                filePathCallback?.onReceiveValue(null)
                            }
                        }

                    }).request(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                    )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The host activity's onActivityResult must call this, or the stored callbacks are never
     * answered.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode == this.requestCode) {
            // This absorbs the cancel from the fallback chooser started in
            // IntentPermissionCallback and resets the flag.
            if (resultCode == Activity.RESULT_CANCELED && cancelPending) {
                cancelPending = false
                return
            }
            // A capture that writes to EXTRA_OUTPUT returns no intent, so the saved cameraUri is
            // delivered here; nulling the callback then skips the next branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Activity.RESULT_OK == resultCode && intent == null && cameraUri != null) {
                filePathCallback!!.onReceiveValue(arrayOf(cameraUri!!))
                filePathCallback = null
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && filePathCallback != null) {
                var results = FileChooserParams.parseResult(resultCode, intent)
                if (results == null) { // 未选择图片/视频，使用拍照文件
                    // The path exists only if the camera app actually wrote the photo.
                    if (!TextUtils.isEmpty(cameraFilePath) && File(cameraFilePath).exists()) {
                        val cameraUri = Uri.parse(cameraFilePath)
                        // The media scanner broadcast makes the new photo visible to other apps
                        // before its URI is returned.
                        App.context().sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, cameraUri))
                        results = arrayOf(cameraUri)
                    }
                }
                filePathCallback!!.onReceiveValue(results)
                filePathCallback = null
            } else if (fileCallback != null) {
                var result: Uri? = null
                // On the single-URI path, only the data of a successful result is used; a cancel
                // delivers null.
                if (intent != null && Activity.RESULT_OK == resultCode) {
                    result = intent.data
                }
                if (result == null && intent == null && Activity.RESULT_OK == resultCode) {
                    if (!TextUtils.isEmpty(cameraFilePath) && File(cameraFilePath).exists()) {
                        App.context().sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result))
                    }
                }
                fileCallback!!.onReceiveValue(result)
                fileCallback = null
            }
            // Reset after every result with this request code so one fallback cancel is absorbed
            // only once.
            cancelPending = false
        }
    }

    /**
     * Does nothing when the container has no activity, and the request then stays unanswered.
     */
    private fun startActivitySafely(intent: Intent) {
        val activity = container.getActivity2()
        activity?.startActivityForResult(intent, requestCode)
    }

    private fun createImageCaptureIntent(): Intent {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // The photo goes to the public Download directory, which is created if it is missing.
        val dir = File(Environment.getExternalStorageDirectory().path + File.separator + "Download")
        if (!dir.exists()) {
            dir.mkdir()
        }
        // The file is named by the current time in milliseconds, so each capture gets a new file.
        cameraFilePath =
            dir.absolutePath + File.separator + System.currentTimeMillis() + ".jpg"
        val cameraFile = File(cameraFilePath)
        cameraUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FileProvider resolves the file through the provider registered under the package
            // name plus ".fileProvider".
            FileProvider.getUriForFile(
                container.getActivity2() as Context,
                container.getActivity2().packageName + ".fileProvider",
                cameraFile
            )
        } else {
            Uri.parse(cameraFilePath)
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
        return intent
    }

    private fun createGetContentIntent(type: String): Intent {
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = type
        return i
    }

    private fun createVideoCaptureIntent(): Intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)

    private fun createAudioCaptureIntent(): Intent = Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION)

    /**
     * Wraps an any-type picker in a chooser that has no extra initial intents.
     */
    private fun createFileChooserIntent(): Intent {
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = "*/*"
        val chooser: Intent = createChooserIntent()
        chooser.putExtra(Intent.EXTRA_INTENT, i)
        return chooser
    }

    /**
     * Each vararg intent is listed beside the main EXTRA_INTENT option; calling it with no
     * arguments gives an empty array.
     */
    private fun createChooserIntent(vararg intents: Intent): Intent {
        val chooser = Intent(Intent.ACTION_CHOOSER)
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents)
        return chooser
    }

    class IntentPermissionCallback constructor(
        private val type: String,
        private val chooser: FileChooserClient,
        private val source: String
    ) :
        RequestCallback {

        override fun onResult(
            allGranted: Boolean,
            grantList: List<String>,
            denyList: List<Deny>
        ) {
            if (allGranted) {
                try {
                    if (type == chooser.imageType) {
                        if (source == chooser.cameraSource) {
                            chooser.startActivitySafely(chooser.createImageCaptureIntent())
                        } else {
                            // Images not taken from the camera get only the content picker, with
                            // no camera entry.
                            val imageChooser: Intent = chooser.createChooserIntent().apply {
                                putExtra(
                                    Intent.EXTRA_INTENT,
                                    chooser.createGetContentIntent(chooser.imageType)
                                )
                            }
                            chooser.startActivitySafely(imageChooser)
                        }
                    } else if (type == chooser.videoType) {
                        if (source == chooser.camcorderSource) {
                            chooser.startActivitySafely(chooser.createVideoCaptureIntent())
                        } else {
                            // Video and audio add the capture app as an extra option beside the
                            // content picker.
                            val videoChooser = chooser.createChooserIntent(chooser.createVideoCaptureIntent()).apply {
                                putExtra(
                                    Intent.EXTRA_INTENT,
                                    chooser.createGetContentIntent(chooser.videoType)
                                )
                            }
                            chooser.startActivitySafely(videoChooser)
                        }
                    } else if (type == chooser.audioType) {
                        if (source == chooser.microphoneSource) {
                            chooser.startActivitySafely(chooser.createAudioCaptureIntent())
                        } else {
                            val audioChooser = chooser.createChooserIntent(chooser.createAudioCaptureIntent()).apply {
                                putExtra(
                                    Intent.EXTRA_INTENT,
                                    chooser.createGetContentIntent(chooser.audioType)
                                )
                            }
                            chooser.startActivitySafely(audioChooser)
                        }
                    }
                } catch (e: ActivityNotFoundException) {
                    // If a handler is missing, the code falls back to the any-type chooser and
                    // flags its cancel to be ignored; if that also fails, nothing more is
                    // launched.
                    try {
                        chooser.cancelPending = true
                        chooser.startActivitySafely(chooser.createFileChooserIntent())
                    } catch (e1: ActivityNotFoundException) {
                    }
                }
            } else {
                // A denial on the media path answers filePathCallback with null.
                chooser.filePathCallback?.onReceiveValue(null)
            }
        }
    }
}
