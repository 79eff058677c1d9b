/*
 * Holds the home screen's shared state: the selected pager index, which starts at 0, and a page
 * style, which starts as null. Callers write through the two setters and observe only the
 * read-only LiveData views. Pager pages read pageConfig when they are created.
 */
package com.bytedance.awemeopen.apps.framework.feed.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bytedance.awemeopen.apps.framework.framework.AosViewModel
import com.bytedance.awemeopen.apps.framework.framework.livedata.VersionedLiveData
import com.bytedance.awemeopen.export.api.pageconfig.feedhome.FeedsHomePageConfig

class HomeContainerViewModel : AosViewModel() {

    var pageConfig: FeedsHomePageConfig? = null

    private val _selectedIndexLiveData = VersionedLiveData(0)
    val selectedIndexLiveData: LiveData<Int>
        get() = _selectedIndexLiveData

    private val _pageStyleLiveData = MutableLiveData<PageStyle?>(null)
    val pageStyleLiveData: LiveData<PageStyle?>
        get() = _pageStyleLiveData

    fun setSelectedIndex(index: Int) {
        _selectedIndexLiveData.value = index
    }

    /**
     * This uses setValue, so it must be called on the main thread. Nothing in this class resets
     * the style, so the last value written stays until another is set.
     */
    fun setPageStyle(style: PageStyle) {
        _pageStyleLiveData.value = style
    }

    sealed class PageStyle {
        object Idle : PageStyle()
        object Dragging : PageStyle()
        object Settled : PageStyle()
    }
}
