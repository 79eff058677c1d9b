package com.garnomex.biz.comic.reader

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.garnomex.biz.comic.R
import com.garnomex.biz.comic.reader.model.CompositeReadRecordRepository
import com.garnomex.biz.comic.util.net.DataCallback
import com.garnomex.comic.ComicPager
import com.garnomex.comic.ComicView
import com.garnomex.comic.model.ComicItem
import com.garnomex.commonbiz.model.comic.ComicChapterDetail
import com.garnomex.commonbiz.service.comic.service.ComicViewState
import com.garnomex.commonbiz.widget.activity.BaseActivity

/**
 * The comic reader: fetches the chapter to read for the comic it is started with and shows its
 * pages in a ComicPager.
 */
class ComicReaderActivity : BaseActivity() {

    companion object {
        private const val EXTRA_COMIC_ID = "comic_id"

        @JvmStatic
        fun start(context: Context, comicId: String?, viewState: ComicViewState?) {
            val intent = Intent(context, ComicReaderActivity::class.java)
            intent.putExtra(EXTRA_COMIC_ID, comicId)
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private lateinit var pager: ComicPager
    private lateinit var loadingView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comic_reader)
        loadingView = findViewById(R.id.comic_reader_loading)
        pager = ComicPager.ComicPagerBuilder.create(this, findViewById<ComicView>(R.id.comic_reader_view)).build()
        ComicPager.updateDepend(ComicReaderImageLoader(true, true, this))
        pager.setScaleListener(ComicReaderScaleListener(pager, this))
        pager.setReadMode(pager.getReadMode())
        pager.setArrowEnable(false)
        val comicId = intent.getStringExtra(EXTRA_COMIC_ID) ?: return finish()
        CompositeReadRecordRepository().fetchChapterDetail(comicId, object : DataCallback<ComicChapterDetail> {
            override fun onSuccess(t: ComicChapterDetail?) {
                if (!isFinishing) {
                    pager.setItems(t?.multiList?.mapIndexed { index, page ->
                        ReaderChapterInfo(page.h, page.w, t.title, index).apply { setChapterId(page.path) } as ComicItem
                    })
                }
            }

            override fun onError(error: String?) {
                loadingView.visibility = View.GONE
            }
        })
    }

    /**
     * A page's image has loaded or failed: the reader stops showing its loading view.
     */
    fun onItemLoaded(url: String) {
        loadingView.visibility = View.GONE
    }
}
