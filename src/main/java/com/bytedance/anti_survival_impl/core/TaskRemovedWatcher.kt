/*
 * Watches the antisurvival folder under filesDir and runs ServiceInterceptor.onTaskRemoved in this
 * process when the taskRemoved file there is deleted.
 */
package com.bytedance.anti_survival_impl.core

import android.os.FileObserver
import com.bytedance.anti_survival_impl.utils.ExceptionReporter
import java.io.File

/**
 * Watch the directory of [taskRemovedFile]. Once the file has been deleted, another process
 * has received onTaskRemoved, so [ServiceInterceptor.onTaskRemoved] is run here too.
 */
internal object TaskRemovedWatcher {
    /**
     * The observer is held in a field so it stays reachable, since a collected FileObserver stops
     * delivering events.
     */
    private var observer: FileObserver? = null

    val taskRemovedFile: File by lazy {
        // Resolving this file reads ServiceInterceptor.application, so appContext must already be
        // set. mkdirs makes sure the watched directory exists before the observer is created.
        val file = File(ServiceInterceptor.application.filesDir, "antisurvival")
        file.mkdirs()
        File(file, TASK_REMOVED_FILE_NAME)
    }

    fun watchTaskRemovedFile() {
        observer = object : FileObserver(taskRemovedFile.getParentFile(), EVENT_MASK) {
            override fun onEvent(event: Int, path: String?) {
                // Only DELETE reaches the handler; CREATE and MODIFY events arrive but are
                // ignored. path is relative to the watched directory, so it is compared with the
                // bare file name.
                if (event and FileObserver.DELETE != 0) {
                    if (path == TASK_REMOVED_FILE_NAME) {
                        ExceptionReporter.log(false) { "other process get onTaskRemoved event in miui policy" }
                        ServiceInterceptor.onTaskRemoved()
                    }
                }
            }
        }.also { it.startWatching() }
        ExceptionReporter.log(false) { "other process start watching FileObserver ${taskRemovedFile.absolutePath} to get onTaskRemoved event in miui policy" }
    }

    const val EVENT_MASK = FileObserver.CREATE or FileObserver.MODIFY or FileObserver.DELETE
    const val TASK_REMOVED_FILE_NAME: String = "taskRemoved"
}
