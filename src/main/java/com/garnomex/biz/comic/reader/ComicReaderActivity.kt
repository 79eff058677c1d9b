/*
 * onCreate wires the views, pager, HUD, guides and side catalog, then asks the repository for the
 * comic's chapter. Every chapter answer from the presenter funnels into onChapterLoaded or
 * showChapter. Every error funnels into showChapterError or showError, and offersPurchase decides
 * between the purchase dialog and a toast. The chapter field holds the chapter last shown. Praise,
 * the exit guide, the beginning guide and onPause's saving all read it, and it is null until the
 * first chapter is shown.
 */
package com.garnomex.biz.comic.reader

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garnomex.biz.comic.R
import androidx.drawerlayout.widget.DrawerLayout
import com.garnomex.biz.comic.purchase.ComicPurchaseDialog
import com.garnomex.biz.comic.reader.catalog.CatalogContract
import com.garnomex.biz.comic.reader.catalog.ComicSideCatalog
import com.garnomex.biz.comic.reader.model.CompositeReadRecordRepository
import com.garnomex.biz.comic.reader.presenter.ComicReaderPresenter
import com.garnomex.biz.comic.reader.widget.AddBookshelfGuide
import com.garnomex.biz.comic.reader.widget.BeginningChapterGuide
import com.garnomex.biz.comic.reader.widget.ComicHeaderView
import com.garnomex.biz.comic.reader.widget.ComicLastReadGuide
import com.garnomex.biz.comic.reader.widget.ComicLoadNextGuide
import com.garnomex.biz.comic.reader.widget.ComicReaderHud
import com.garnomex.biz.comic.reader.widget.ComicScaleGuide
import com.garnomex.biz.comic.reader.widget.FollowGuideDialog
import com.garnomex.biz.comic.reader.widget.ReaderSettingDialog
import com.garnomex.biz.comic.util.ComicConstants
import com.garnomex.biz.comic.util.net.DataCallback
import com.garnomex.comic.ComicController
import com.garnomex.comic.ComicPager
import com.garnomex.comic.ComicView
import com.garnomex.comic.ReadModeEnum
import com.garnomex.comic.adapter.MergeAdapter
import com.garnomex.comic.widget.EdgeAdapter
import com.garnomex.comic.model.ComicItem
import com.garnomex.commonbiz.model.comic.ComicChapterDetail
import com.garnomex.commonbiz.model.comic.ComicError
import com.garnomex.commonbiz.model.comic.ComicItemCharge
import com.garnomex.commonbiz.model.comic.UserRelatedInfo
import com.garnomex.commonbiz.service.comic.service.ComicViewState
import com.garnomex.commonbiz.service.comic.service.IComicService
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.kv.IKVConsts
import com.garnomex.lib.base.kv.KV
import com.garnomex.lib.cmc.CMC
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The comic reader: fetches the chapter to read for the comic it is started with and shows its
 * pages in a ComicPager, with the comic's header above the strip. A tap in the middle shows or
 * hides the HUD (the action bar with the chapter title and back, the menu with the settings); the
 * guides are handed to the HUD. Leaving saves the read record and the comic's read mode. Chapters
 * load through ComicReaderPresenter; the comment panel (ComicActionView: praise, comments, the
 * chapter-switch row and the chapter's first comments under the header) follows the chapter read.
 * A chapter that the server answers as locked, or as payable without read access, offers its
 * purchase (ComicPurchaseDialog) over its preview; once bought the chapter is opened again.
 */
class ComicReaderActivity : BaseActivity(), ReaderSettingDialog.OnReadModeChangeListener,
    ComicReaderContract.ComicReaderView {

    companion object {
        private const val EXTRA_COMIC_ID = "comic_id"

        @JvmStatic
        fun start(context: Context, comicId: String?, viewState: ComicViewState?) {
            val intent = Intent(context, ComicReaderActivity::class.java)
            intent.putExtra(EXTRA_COMIC_ID, comicId)
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
            // Android throws.
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private lateinit var pager: ComicPager
    private lateinit var loadingView: View
    private lateinit var titleView: TextView
    private lateinit var container: ViewGroup
    private lateinit var header: ComicHeaderView
    private lateinit var hud: ComicReaderHud
    private lateinit var settingDialog: ReaderSettingDialog
    private lateinit var catalog: ComicSideCatalog
    private val repository = CompositeReadRecordRepository()
    /**
     * Read from the intent in onCreate. It is also the key under which the read mode is stored per
     * comic.
     */
    private var comicId: String = ""
    private var chapter: ComicChapterDetail? = null
    private lateinit var actionView: ComicActionView
    /**
     * Created at the first purchase offer and reused afterwards, so its data-ready state carries
     * across chapters.
     */
    private var purchaseDialog: ComicPurchaseDialog? = null
    lateinit var presenter: ComicReaderContract.ComicReaderPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comic_reader)
        // A missing comic id finishes the activity and returns before any lateinit view is set,
        // which is why the lifecycle methods check isInitialized.
        comicId = intent.getStringExtra(EXTRA_COMIC_ID) ?: return finish()
        container = findViewById(R.id.comic_reader_root)
        loadingView = findViewById(R.id.comic_reader_loading)
        titleView = findViewById(R.id.comic_reader_title)
        header = ComicHeaderView(this)
        actionView = ComicActionView(this)
        presenter = ComicReaderPresenter(this, this, actionView)
        // The presenter and the action view refer to each other, so the listener is set only after
        // both exist.
        actionView.listener = presenter
        findViewById<View>(R.id.comic_praise_image).setOnClickListener {
            // Does nothing until a chapter is shown. The flag toggles: a chapter already liked
            // sends false, and any other chapter sends true.
            presenter.praise(chapter?.itemId ?: return@setOnClickListener, chapter?.isUserLike != true)
        }
        val tail = RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@ComicReaderActivity)
            // The strip's footer merges the comic header, wrapped in an EdgeAdapter, with the
            // action view's rows into one list.
            adapter = MergeAdapter(EdgeAdapter(this@ComicReaderActivity, header.getContentView(), 1), actionView.getListAdapter())
        }
        header.setTitleClickListener(View.OnClickListener {
            CMC.getService(IComicService::class.java).startComicDetail(this, chapter?.comicWorkId)
        })
        pager = ComicPager.ComicPagerBuilder.create(this, findViewById<ComicView>(R.id.comic_reader_view))
            .withStripFooter(tail)
            .withMiddleClickListener(ComicController.MiddleClickListener { toggleHud() })
            .build()
        ComicPager.updateDepend(ComicReaderImageLoader(true, true, this))
        pager.setScaleListener(ComicReaderScaleListener(pager, this))
        val savedMode = KV.withID(IKVConsts.Id.COMIC_READ_MODE).getString(comicId)
        // Uses the mode that onPause stored for this comic as an enum name, or else the pager's
        // current mode. A stored string that is not a ReadModeEnum name makes valueOf throw.
        pager.setReadMode(if (savedMode != null) ReadModeEnum.valueOf(savedMode) else pager.getReadMode())
        pager.setArrowEnable(false)

        hud = ComicReaderHud(this)
        hud.callback = AddBookshelfGuide(this, container)
        hud.actionBarListener = ComicLoadNextGuide(this, container)
        hud.navigationListener = ComicScaleGuide(this, container)
        hud.followListener = ComicLastReadGuide(this, container, comicId, this).apply {
            // Continuing from the last-read guide goes straight to showChapter, which still
            // decides on the purchase offer itself.
            setOnContinueListener { showChapter(it) }
        }
        settingDialog = ReaderSettingDialog(this, this)
        settingDialog.modeListener = this
        findViewById<View>(R.id.comic_reader_back).setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.comic_reader_setting).setOnClickListener {
            // Refreshes the setting dialog with the current read mode and chapter on each tap.
            settingDialog.checkReadMode(pager.getReadMode())
            settingDialog.bindChapterDetail(chapter)
        }
        val drawer = findViewById<DrawerLayout>(R.id.comic_reader_drawer)
        catalog = ComicSideCatalog.create(this, object : CatalogContract.Navigator {
            override fun goComicDetail(itemId: String, channel: Int) {
                CMC.getService(IComicService::class.java).startComicDetail(this@ComicReaderActivity, itemId)
            }

            override fun goChapterDetail(chapter: ComicChapterDetail) {
                // A chapter picked in the catalog opens through the presenter, like any chapter
                // opened by id.
                openChapter(chapter.itemId)
            }
        }, layoutInflater, drawer)
        drawer.addView(catalog.rootView)
        // The first chapter of the loaded list goes to the beginning guide; an empty or null list
        // passes null, which that method ignores.
        catalog.setOnChaptersLoaded { chapters -> showBeginningGuide(chapters?.firstOrNull()) }
        findViewById<View>(R.id.comic_reader_catalog).setOnClickListener { catalog.showEmptyState() }
        // Posted so the bars are laid out once the container has been measured.
        container.post { hud.layoutBars() }

        repository.fetchChapterDetail(comicId, object : DataCallback<ComicChapterDetail> {
            override fun onSuccess(t: ComicChapterDetail?) {
                // An answer that arrives while the activity is finishing is dropped, and so is a
                // null chapter.
                if (!isFinishing && t != null) {
                    // Looked at as a chapter opened by id is: its error, then its read access.
                    if ((t.comicError?.errorType ?: 0) != 0) showChapterError(t) else onChapterLoaded(t.itemId, t)
                    // Runs after either branch, once a chapter answer is in.
                    hud.followListener?.refreshGuide()
                }
            }

            override fun onError(error: String?) {
                // A failed first fetch only hides the loading view, without any message.
                loadingView.visibility = View.GONE
            }
        })
    }

    override fun showChapter(detail: ComicChapterDetail) {
        // Set first, so the calls below and later clicks see this chapter.
        chapter = detail
        loadingView.visibility = View.GONE
        // The chapter's pages replace those shown.
        pager.setHeaderItems(detail.multiList.orEmpty().mapIndexed { index, page ->
            ReaderChapterInfo(page.h, page.w, detail.title, index).apply { setChapterId(page.path) } as ComicItem
        })
        hud.chapter = detail
        titleView.text = detail.title
        header.setDetail(detail.comicWorkInfo)
        catalog.selectChapter(detail)
        actionView.chapterDetail = detail
        actionView.bindChapter(detail)
        // Either offers the purchase, or marks an existing dialog's data as ready so it can close
        // once its other condition holds too.
        if (offersPurchase(detail)) showPurchase(detail) else purchaseDialog?.run { setDataReady(true); invokeCloseIfReady() }
    }

    private fun offersPurchase(detail: ComicChapterDetail): Boolean {
        val chargeType = detail.itemCharge?.chargeType
        // && binds tighter than ||, so a locked chapter is enough on its own. Otherwise read
        // access must not be ACCESSABLE and the charge must be PAY or DISCOUNT. A missing
        // userRelatedInfo counts as no access.
        return detail.comicError?.errorType == ComicError.ERROR_TYPE_LOCK || detail.userRelatedInfo?.readAccess != UserRelatedInfo.ACCESSABLE
                && (chargeType == ComicItemCharge.PAY || chargeType == ComicItemCharge.DISCOUNT)
    }

    /**
     * The purchase dialog over the reader, bound to the chapter: a purchase opens the chapter again,
     * and the dialog closes once that chapter is in and the balance has changed (or on its login).
     */
    private fun showPurchase(detail: ComicChapterDetail) {
        loadingView.visibility = View.GONE
        val dialog = purchaseDialog ?: ComicPurchaseDialog(container, this).also { purchaseDialog = it }
        // Stays false until showChapter brings in a chapter that no longer offers a purchase.
        dialog.setDataReady(false)
        dialog.bindChapterDetail(detail)
        // After a purchase, the chapter is reopened through the presenter, and its answer comes
        // back through onChapterLoaded.
        dialog.setResultCallback { openChapter(detail.itemId) }
        dialog.setCloseCallback { dialog.dismiss() }
        dialog.show()
    }

    /**
     * The chapter the guide or a list names: opened as the reader opens a chapter by id.
     */
    private fun openChapter(itemId: String) = presenter.openChapter(itemId)

    override fun onChapterLoaded(chapterId: String, data: ComicChapterDetail) {
        if (isFinishing) return
        // The presenter checks access before showing, and showChapter then makes its own purchase
        // decision.
        presenter.checkChapterAccess(data)
        showChapter(data)
    }

    /**
     * Head, tail and next-chapter answers all take the same path as a plain chapter load.
     */
    override fun onHeadChapterLoaded(chapterId: String, data: ComicChapterDetail) = onChapterLoaded(chapterId, data)

    override fun onTailChapterLoaded(chapterId: String, data: ComicChapterDetail) = onChapterLoaded(chapterId, data)

    override fun onNextChapterLoaded(chapterId: String, data: ComicChapterDetail, isAutoNext: Boolean, count: Int) =
        onChapterLoaded(chapterId, data)

    /**
     * A null message becomes empty, so showError shows no toast.
     */
    override fun onChapterLoadFailed(chapterId: String, msg: String?) = showError(msg.orEmpty())

    override fun onHeadChapterLoadFailed(chapterId: String) = showError("")

    /**
     * An error chapter that still qualifies, such as a locked one, gets the purchase dialog.
     * Otherwise its error tip is toasted, or nothing is shown when the tip is missing.
     */
    override fun showChapterError(data: ComicChapterDetail) =
        if (offersPurchase(data)) showPurchase(data) else showError(data.comicError?.errorTip.orEmpty())

    override fun showHeadChapterError(data: ComicChapterDetail) = showChapterError(data)

    /**
     * The loading view stays up until the next chapter arrives.
     */
    override fun onAutoLoadNext() = showLoading()

    override fun finishReader() = finish()

    override fun showLoading() {
        loadingView.visibility = View.VISIBLE
    }

    override fun showError(msg: String) {
        loadingView.visibility = View.GONE
        // Only a non-empty message is toasted; loading is hidden either way.
        if (msg.isNotEmpty()) MyToast.show(msg)
    }

    override fun showSuccess(url: String, detail: ComicChapterDetail) = showChapter(detail)

    override fun replaceSuccess(url: String, detail: ComicChapterDetail, prePage: Boolean, page: Int) = showChapter(detail)

    override fun showFailure(url: String, errorMsg: String) = showError(errorMsg)

    override fun logStayChapter(clearId: Boolean) = logStayEvent()

    override fun hideEmpty() {
        loadingView.visibility = View.GONE
    }

    override fun showNextChapter(detail: ComicChapterDetail) = showChapter(detail)

    override fun showPageDetail(itemId: String, detail: ComicChapterDetail) = showChapter(detail)

    override fun showErrorDetail(itemId: String, detail: ComicChapterDetail) = showChapterError(detail)

    /**
     * A comic read for the first time, opened past its first chapter, shows the guide to that
     * chapter once its catalog is in (the guide itself builds nothing for a comic already read).
     */
    private fun showBeginningGuide(first: ComicChapterDetail?) {
        // Does nothing when there is no first chapter, a guide is already set, or the first
        // chapter is the one already shown.
        if (first == null || hud.guide != null || first.itemId == chapter?.itemId) return
        val guide = BeginningChapterGuide(this, container, first, comicId)
        guide.setOnGuideClickListener(ComicReaderFirstChapterHandler(this))
        hud.guide = guide
        guide.show()
    }

    private fun toggleHud() {
        // Hiding takes the bars down as well, while showing leaves them to the HUD.
        if (hud.navigationShown) {
            hud.hideHud()
            hud.setBarsVisible(false)
        } else {
            hud.showHud()
        }
    }

    override fun onReadModeChanged(mode: ReadModeEnum?) {
        // A null mode leaves the pager's mode unchanged.
        pager.setReadMode(mode ?: return)
    }

    /**
     * Leaving a comic that is not followed shows the exit follow guide once per chapter.
     */
    override fun onBackPressed() {
        // While the catalog reports chapters, back calls its showContent and the reader stays
        // open.
        if (catalog.hasChapters()) {
            catalog.showContent()
            return
        }
        val detail = chapter
        // The exit guide needs a shown chapter, a comic that is not followed, and no KV flag set
        // under this chapter's item id.
        if (detail != null && hud.notFollowed && !KV.withID(ComicConstants.ComicGuideKeys.EXIT_GUIDE_SHOWN).getBool(detail.itemId)) {
            val dialog = FollowGuideDialog(this, detail)
            // Exiting from the guide finishes directly, skipping super.onBackPressed.
            dialog.setOnExitListener {
                dialog.dismiss()
                finish()
            }
            dialog.show()
            return
        }
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        // The check covers an activity that finished in onCreate before the action view was
        // created.
        if (::actionView.isInitialized) actionView.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::actionView.isInitialized) actionView.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        if (::actionView.isInitialized) actionView.onPause()
        // Nothing is saved before the first chapter has been shown.
        val detail = chapter ?: return
        presenter.saveReadRecord(detail)
        // Stored per comic as the enum's name, which onCreate reads back through valueOf.
        KV.withID(IKVConsts.Id.COMIC_READ_MODE).put(comicId, pager.getReadMode().name)
    }

    /**
     * A page's image has loaded or failed: the reader stops showing its loading view.
     */
    fun onItemLoaded(url: String) {
        // Any page's load or failure hides the loading view.
        loadingView.visibility = View.GONE
    }
}
