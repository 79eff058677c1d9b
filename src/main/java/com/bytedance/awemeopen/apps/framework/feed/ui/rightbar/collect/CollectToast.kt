/*
 * Maps a failed collect or uncollect state code to a short toast.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.collect

import android.content.Context
import android.widget.Toast
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.base.view.toast.Toast2

object CollectToast {

    /**
     * Only codes 100 to 103 show a message; any other code shows nothing.
     */
    fun showCollectError(context: Context, stateCode: Int, divide: Boolean) {
        when (stateCode) {
            100 -> {
                // divide carries the item's current collected state: true picks the cancel-failed
                // text and false the collect-failed text.
                if (divide) {
                    Toast2.makeText(context, R.string.aos_cancel_collect_failed, Toast.LENGTH_SHORT).show()
                } else {
                    Toast2.makeText(context, R.string.aos_collect_failed, Toast.LENGTH_SHORT).show()
                }
            }
            101 -> {
                Toast2.makeText(context, R.string.aos_network_unavailable, Toast.LENGTH_SHORT).show()
            }
            102 -> {
                Toast2.makeText(context, R.string.aos_production_private, Toast.LENGTH_SHORT).show()
            }
            103 -> {
                Toast2.makeText(context, R.string.aos_production_friend, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
