/*
 * Non-cancelable dialog that shows download progress as a bar plus percentage text, and switches
 * to an error message with an optional retry link.
 */
package com.garnomex.commonbiz.updater.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.garnomex.commbizwidget.R

class DownloadProgressDialog(context: Context) : Dialog(context) {

    /**
     * Bound in onCreate, so updateProgress and showRetry must run only after the dialog has been
     * created.
     */
    private lateinit var progressBar: ProgressBar
    private lateinit var progressText: TextView
    private lateinit var retryText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_update_downloading)
        progressBar = findViewById(R.id.progressbar)
        progressText = findViewById(R.id.progress_text)
        retryText = findViewById(R.id.retry_text)
        // With max 100 the progress is a percentage, so updateProgress(40) fills 40% of the bar.
        progressBar.max = 100
        setCancelable(false)
    }

    fun updateProgress(progress: Int) {
        progressText.text = context.getString(R.string.update_downloading, progress)
        progressBar.progress = progress
    }

    fun showRetry(visible: Boolean, listener: View.OnClickListener?) {
        // INVISIBLE rather than GONE keeps the retry link's space in the layout.
        retryText.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        progressText.text = context.getString(R.string.update_download_error)
        progressBar.progress = 0
        // Each call replaces the click handler; a click hides the link before the caller's
        // listener runs.
        retryText.setOnClickListener { onRetryClicked(this, listener, it) }
    }

    companion object {

        private fun onRetryClicked(dialog: DownloadProgressDialog, listener: View.OnClickListener?, view: View) {
            dialog.retryText.visibility = View.INVISIBLE
            listener?.onClick(view)
        }
    }
}
