/*
 * Acts as a list-item unit that owns its own view and props, in place of a view holder's content.
 * A holder calls setInflaters and then bind, which wires the block's ActionCreator to the holder's
 * dispatcher, optionally registers the block as a Procedure, and either starts inflation or
 * reattaches the view it already has. Data enters through setData or updateData, is optionally
 * converted to props and is rendered once contentView exists; if the view is not there yet,
 * onInflateFinished renders the stored props later. unbind reverses this wiring, drops the weak
 * holder reference, detaches the view and clears extras.
 */
package com.garnomex.lib.list.block

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.list.Runner
import com.garnomex.lib.list.action.Action
import com.garnomex.lib.list.action.ActionCreator
import com.garnomex.lib.list.action.Procedure
import com.bytedance.common.utility.Logger
import com.bytedance.common.utility.UIUtils
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import java.lang.ref.WeakReference
import java.util.LinkedHashMap

/**
 * <pre>
 *     desc   : 替代item view holder的一个单元，有一个自己的view tree，负责管理 block 的UI事件和数据绑定等
 * </pre>
 */
abstract class Block<P : Any?> :
    AsyncLayoutInflater.OnInflateFinishedListener, ITrackHandler, Procedure {

    /**
     * Both inflaters come from setInflaters and must be set before the first bind that inflates,
     * because inflateView force-unwraps them.
     */
    private var layoutInflater: LayoutInflater? = null
    private var asyncLayoutInflater: AsyncLayoutInflater? = null
    /**
     * When this is null, updateData casts the incoming data straight to P instead of converting
     * it.
     */
    private var converter: BlockConverter<Any?, P>? = null

    /**
     * block 绑定的数据
     */
    var props: P? = null

    /**
     * Held weakly so the block does not keep a holder alive; it is cleared and nulled on unbind
     * and read through the holder property.
     */
    private var holderRef: WeakReference<BlockViewHolder<*>>? = null
    /**
     * Set when inflation starts and reset only in onInflateFinished, so a second bind during a
     * pending inflation does not start another one.
     */
    private var inflating = false

    /**
     * block 持有的view
     */
    var contentView: View? = null
        /**
         * Set only in onInflateFinished and kept across unbind, so a later bind reattaches this
         * same view instead of inflating again.
         */
        private set

    /**
     * block临时存储数据的容器，只在block bind-unbind周期内有效
     */
    val extras = Extras()

    /**
     * Emits actions to whichever dispatcher bind attached; after unbind it has no dispatcher.
     */
    private val actionCreator = ActionCreator()

    /**
     * Called with non-null props only once contentView exists: from bindProps, from the default
     * updateProps, or from onInflateFinished.
     */
    abstract fun renderProps(props: P)

    fun setConverter(converter: BlockConverter<Any?, P>?) {
        this.converter = converter
    }

    /**
     * 初始化LayoutInflater，内部使用
     */
    fun setInflaters(layoutInflater: LayoutInflater, asyncLayoutInflater: AsyncLayoutInflater) {
        // When the PatchProxy guard reports support, it handles the call and the rest of the
        // method is skipped; the same guard opens almost every method below.
        if (PatchProxy.proxy(arrayOf(layoutInflater, asyncLayoutInflater), this,
            quickRedirect, false, 23831).isSupported) {
            return
        }
        this.layoutInflater = layoutInflater
        this.asyncLayoutInflater = asyncLayoutInflater
    }

    fun bind(blockHolder: BlockViewHolder<Any>) {

        if (PatchProxy.proxy(arrayOf(blockHolder), this, quickRedirect, false, 23836).isSupported) {
            return
        }
        if (Logger.debug()) {
            Logger.d(TAG, "$this bind")
        }
        // The holder reference is stored before inflating so onInflateFinished can find the holder
        // and attach the new view.
        holderRef = WeakReference(blockHolder)
        val dispatcher = blockHolder.actionDispatcher
        actionCreator.bindDispatcher(dispatcher)
        // Registering lets the dispatcher route actions to proceed; it happens only when a
        // subclass opts in through shouldRegisterProcedure.
        if (shouldRegisterProcedure()) {
            blockHolder.actionDispatcher.register(this)
        }
        // A view can have only one parent, so a kept view is detached from its old container
        // before the new holder attaches it.
        if (contentView == null) {
            val parent = blockHolder.container
            inflateView(parent)
        } else {
            UIUtils.detachFromParent(contentView)
            blockHolder.attachView(this, contentView!!)
        }

        // With an asynchronous inflate override, onBind can run before contentView exists.
        onBind()
    }

    /**
     * Returns false by default, so a block receives dispatched actions only if a subclass
     * overrides this.
     */
    open fun shouldRegisterProcedure(): Boolean {
        return false
    }

    open fun onBind() {

        if (PatchProxy.proxy(arrayOf(), this, quickRedirect, false, 23830).isSupported) {
            return
        }
        if (Logger.debug()) {
            Logger.d(TAG, "$this onBind")
        }
    }

    fun unbind() {

        if (PatchProxy.proxy(arrayOf(), this, quickRedirect, false, 23832).isSupported) {
            return
        }
        if (Logger.debug()) {
            Logger.d(TAG, "$this unbind")
        }
        // The holder is read before holderRef is cleared, so the block can still unregister from
        // that holder's dispatcher.
        val holder = holder
        if (holder != null) {
            holder.actionDispatcher?.unregister(this)
        }
        actionCreator.unbindDispatcher()
        if (holderRef != null) {
            holderRef!!.clear()
        }
        holderRef = null
        // contentView is only detached, not dropped, so the next bind can reuse it.
        UIUtils.detachFromParent(contentView)
        onUnbind()
    }

    open fun onUnbind() {

        if (PatchProxy.proxy(arrayOf(), this, quickRedirect, false, 23858).isSupported) {
            return
        }
        if (Logger.debug()) {
            Logger.d(TAG, "$this onUnbind")
        }
        // Extras are cleared here, so a subclass overriding onUnbind must call super to keep
        // extras limited to one bind cycle.
        extras.clear()
    }

    /**
     * block进入可视区域，由外部回调
     */
    open fun onAttach() {

        if (PatchProxy.proxy(arrayOf(), this, quickRedirect, false, 23848).isSupported) {
            return
        }
        if (Logger.debug()) {
            Logger.d(TAG, "$this onAttach")
        }
    }

    /**
     * block离开可视区域，由外部回调
     */
    open fun onDetach() {

        if (PatchProxy.proxy(arrayOf(), this, quickRedirect, false, 23840).isSupported) {
            return
        }
        if (Logger.debug()) {
            Logger.d(TAG, "$this onDetach")
        }
    }

    private fun inflateView(parent: ViewGroup) {

        if (PatchProxy.proxy(arrayOf(parent), this, quickRedirect, false, 23843).isSupported) {
            return
        }
        if (inflating) {
            return
        }
        inflating = true
        inflate(layoutInflater!!, asyncLayoutInflater!!, parent)
    }

    /**
     * The default inflates synchronously through createView and finishes at once via
     * onInflateFinished with resid 0; a subclass can override it to use the AsyncLayoutInflater,
     * whose callback is this same onInflateFinished.
     */
    open fun inflate(inflater: LayoutInflater, asyncLayoutInflater: AsyncLayoutInflater,
        parent: ViewGroup) {

        if (PatchProxy.proxy(arrayOf(inflater, asyncLayoutInflater, parent), this,
            quickRedirect, false, 23828).isSupported) {
            return
        }
        val view = createView(inflater, parent)
        // If createView returns null, onInflateFinished is not called, so contentView stays null
        // and bindProps only stores props.
        if (view != null) {
            onInflateFinished(view, 0, parent)
        }
    }

    override fun onInflateFinished(view: View, resid: Int, parent: ViewGroup?) {

        if (PatchProxy.proxy(arrayOf(view, resid, parent), this, quickRedirect, false,
            23853).isSupported) {
            return
        }
        if (Logger.debug()) {
            Logger.d(TAG, "$this onInflateFinished")
        }
        inflating = false
        contentView = view
        onViewCreated(view)

        // If the block was unbound while inflating, the holder is gone: the view is kept but is
        // neither attached nor rendered until the next bind.
        val holder = holder
        if (holder != null) {
            UIUtils.detachFromParent(contentView)
            holder.attachView(this, contentView!!)
            // Props that arrived before the view existed were only stored by bindProps, so they
            // are rendered here; a failure is logged instead of thrown.
            if (props != null) {
                try {
                    renderProps(props!!)
                } catch (throwable: Throwable) {
                    Logger.w(TAG, "onViewCreated onProps", throwable)
                }
            }
        }
    }

    /**
     * Returns null by default, so a subclass must override this or inflate for the block to get a
     * view.
     */
    open fun createView(inflater: LayoutInflater, parent: ViewGroup): View? {

        val result = PatchProxy.proxy(arrayOf(inflater, parent), this, quickRedirect, false,
            23856)
        if (result.isSupported) {
            return result.result as View?
        }
        return null
    }

    open fun onViewCreated(view: View) {

        if (PatchProxy.proxy(arrayOf(view), this, quickRedirect, false, 23835).isSupported) {
            return
        }
    }

    fun setData(data: Any) {

        if (PatchProxy.proxy(arrayOf(data), this, quickRedirect, false, 23847).isSupported) {
            return
        }
        // A null payload makes bindProps call renderProps, so setData always requests a full
        // render.
        updateData(data, null)
    }

    fun updateData(data: Any, payload: Any?) {

        if (PatchProxy.proxy(arrayOf(data, payload), this, quickRedirect, false, 23849).isSupported) {
            return
        }
        // The converter also receives the current props, so it can reuse or update them; any
        // exception in conversion or binding is logged and the data is dropped.
        if (converter != null) {
            try {
                val props = converter!!.convert(data, props)
                bindProps(props, payload)
            } catch (throwable: Throwable) {
                Logger.w(TAG, "updateData", throwable)
            }

        } else {
            try {
                // Without a converter the data is taken as P directly; an exception here or in
                // binding is logged.
                val props = data as P
                bindProps(props, payload)
            } catch (throwable: Throwable) {
                Logger.w(TAG, "updateData", throwable)
            }

        }
    }

    private fun bindProps(props: P, payload: Any?) {

        if (PatchProxy.proxy(arrayOf(props, payload), this, quickRedirect, false, 23833).isSupported) {
            return
        }
        // Props are stored even without a view, so onInflateFinished can render them later.
        this.props = props
        if (this.contentView == null) {
            return
        }
        // A payload selects the partial path: updateData(item, "like") calls updateProps(props,
        // "like"), while updateData(item, null) calls renderProps(props).
        if (payload != null) {
            updateProps(props, payload)
        } else {
            renderProps(props)
        }
    }

    /**
     * By default the payload is ignored and everything is re-rendered; subclasses override this to
     * apply only the changed part.
     */
    open fun updateProps(props: P, payload: Any) {

        if (PatchProxy.proxy(arrayOf(props, payload), this, quickRedirect, false, 23852).isSupported) {
            return
        }
        renderProps(props)
    }

    override fun handleTrackEvent(event: Event) {

        if (PatchProxy.proxy(arrayOf(event), this, quickRedirect, false, 23838).isSupported) {
            return
        }
    }

    /**
     * Returns false by default.
     */
    open fun acceptPayload(payload: Any): Boolean {

        val result = PatchProxy.proxy(arrayOf(payload), this,
            quickRedirect, false, 23850)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return false
    }

    override fun proceed(action: Action) {

        if (PatchProxy.proxy(arrayOf(action), this, quickRedirect, false, 23854).isSupported) {
            return
        }
    }

    /**
     * emit一个action
     *
     * @param action
     */
    fun emitAction(action: Action) {

        if (PatchProxy.proxy(arrayOf(action), this, quickRedirect, false, 23837).isSupported) {
            return
        }
        emitUiAction(action, null)
    }

    /**
     * emit一个action，如果action没有人处理，就执行runner中的逻辑
     *
     * @param action
     * @param runner
     */
    fun emitUiAction(action: Action, runner: Runner? = null) {

        if (PatchProxy.proxy(arrayOf(action, runner), this, quickRedirect, false, 23855).isSupported) {
            return
        }
        // An action without its own payload carries this block's extras, so handlers can read
        // values stored through extras.put.
        if (action.payload == null) {
            action.payload = extras
        }
        // emit returns false when nobody handled the action, and only then does a given runner
        // run; emitAction passes null, so in that case nothing runs.
        if (!actionCreator.emit(action) && runner != null) {
            runner.run()
        }
    }

    /**
     * 下一个事件处理者
     */
    override fun getNextHandler(): ITrackHandler? {

        val result = PatchProxy.proxy(arrayOf(), this, quickRedirect, false, 23851)
        if (result.isSupported) {
            return result.result as ITrackHandler?
        }
        // Track events pass from the block to its holder; after unbind the holder is null, so this
        // returns null and the chain ends here.
        return holder as ITrackHandler?
    }

    /**
     * The next handler always comes from the holder, so this setter stores nothing.
     */
    override fun setNextHandler(handler: ITrackHandler) {

        if (PatchProxy.proxy(arrayOf(handler), this, quickRedirect, false, 23842).isSupported) {
            return
        }
    }

    override fun toString(): String {

        val result = PatchProxy.proxy(arrayOf(), this, quickRedirect, false, 23857)
        if (result.isSupported) {
            return result.result as String
        }
        // Debug logs get the short form ClassName@hexHash used in the log lines above.
        return if (Logger.debug()) {
            javaClass.simpleName + "@" + Integer
                .toHexString(hashCode())
        } else {
            super.toString()
        }
    }

    fun getPosition(): Int {

        val result = PatchProxy.proxy(arrayOf(), this, quickRedirect, false, 23827)
        if (result.isSupported) {
            return result.result as Int
        }
        // Returns RecyclerView.NO_POSITION when the block is not bound to a holder.
        val holder = holder ?: return RecyclerView.NO_POSITION
        return holder.adapterPosition
    }

    private val holder: BlockViewHolder<*>?
        get() {

            val result = PatchProxy.proxy(arrayOf(), this,
                quickRedirect, false, 23834)
            if (result.isSupported) {
                return result.result as BlockViewHolder<*>?
            }
            return holderRef?.get()
        }

    val context: Context?
        get() {

            val result = PatchProxy.proxy(arrayOf(), this, quickRedirect, false, 23841)
            if (result.isSupported) {
                return result.result as Context?
            }
            // Falls back from the holder's context to the view's context and then to the
            // application context, so a context is found even when unbound and not yet inflated.
            var context = holder?.context
            if (context == null) {
                context = contentView?.context
                if (context == null) {
                    context = App.context()
                }
            }
            return context
        }

    val resources2: Resources
        get() {

            val result = PatchProxy.proxy(arrayOf(), this, quickRedirect, false, 23839)
            if (result.isSupported) {
                return result.result as Resources
            }
            // Uses the application context whenever context yields null.
            return (context ?: App.context()).resources
        }

    fun getColor2(resId: Int): Int {

        val result = PatchProxy.proxy(arrayOf(resId), this, quickRedirect, false, 23845)
        if (result.isSupported) {
            return result.result as Int
        }
        try {
            // On failure the method returns 0, which is also the value of a fully transparent
            // color.
            return resources2.getColor(resId)
        } catch (throwable: Throwable) {
            Logger.w(TAG, "getColor", throwable)
        }

        return 0
    }

    fun getString2(resId: Int): String? {

        val result = PatchProxy.proxy(arrayOf(resId), this, quickRedirect, false, 23829)
        if (result.isSupported) {
            return result.result as String?
        }
        try {
            // A failed lookup is logged and yields null.
            return resources2.getString(resId)
        } catch (throwable: Throwable) {
            Logger.w(TAG, "getString", throwable)
        }

        return null
    }

    fun dp2px(value: Float): Int {

        val result = PatchProxy.proxy(arrayOf(value), this, quickRedirect, false, 23844)
        if (result.isSupported) {
            return result.result as Int
        }
        try {
            // The result of UIUtils.dip2Px is truncated toward zero by toInt, and 0 is returned if
            // the call throws.
            return UIUtils.dip2Px(context, value).toInt()
        } catch (throwable: Throwable) {
            Logger.w(TAG, "dip2px", throwable)
        }

        return 0
    }

    /**
     * Key-value store for one bind cycle: onUnbind clears it, and emitUiAction attaches it as the
     * payload of actions that have none.
     */
    class Extras {
        /**
         * Insertion-ordered map; a put with an existing key replaces its value.
         */
        private val values = LinkedHashMap<String, Any?>()

        /**
         * 数据存储
         */
        fun put(key: String, value: Any?) {

            if (PatchProxy.proxy(arrayOf(key, value), this, quickRedirect, false, 23825).isSupported) {
                return
            }
            values[key] = value
        }

        fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {

            val result = PatchProxy.proxy(arrayOf(key, defaultValue), this,
                quickRedirect, false, 23818)
            if (result.isSupported) {
                return result.result as Boolean
            }
            // The safe cast returns the default when the key is missing, holds null or holds
            // another type; for example put("n", 1) followed by getLong("n") gives 0, because 1 is
            // stored as an Int.
            return values[key] as? Boolean ?: defaultValue
        }

        fun getInt(key: String, defaultValue: Int = 0): Int {

            val result = PatchProxy.proxy(arrayOf(key, defaultValue), this,
                quickRedirect, false, 23819)
            if (result.isSupported) {
                return result.result as Int
            }
            return values[key] as? Int ?: defaultValue
        }

        fun getLong(key: String, defaultValue: Long = 0): Long {

            val result = PatchProxy.proxy(arrayOf(key, defaultValue), this,
                quickRedirect, false, 23824)
            if (result.isSupported) {
                return result.result as Long
            }
            return values[key] as? Long ?: defaultValue
        }

        fun getFloat(key: String, defaultValue: Float = 0f): Float {

            val result = PatchProxy.proxy(arrayOf(key, defaultValue), this,
                quickRedirect, false, 23814)
            if (result.isSupported) {
                return result.result as Float
            }
            return values[key] as? Float ?: defaultValue
        }

        fun getString(key: String, defaultValue: String? = null): String? {

            val result = PatchProxy.proxy(arrayOf(key, defaultValue), this,
                quickRedirect, false, 23815)
            if (result.isSupported) {
                return result.result as String?
            }
            return values[key] as? String ?: defaultValue
        }

        /**
         * 数据获取
         */
        operator fun get(key: String): Any? {

            val result = PatchProxy.proxy(arrayOf(key), this, quickRedirect, false, 23822)
            if (result.isSupported) {
                return result.result
            }
            return values[key]
        }

        /**
         * Internal, so it is called from onUnbind and not by outside callers.
         */
        internal fun clear() {

            if (PatchProxy.proxy(arrayOf(), this, quickRedirect, false, 23821).isSupported) {
                return
            }
            values.clear()
        }

        companion object {
            @JvmField
            var quickRedirect: ChangeQuickRedirect? = null
        }
    }

    interface ViewAttachListener {
        /**
         * Receives the block together with its view, so the receiver knows which block a view
         * belongs to.
         */
        fun attachView(block: Block<*>, view: View)
    }

    companion object {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null

        /**
         * Log tag for every log line in Block.
         */
        const val TAG = "Block"
    }
}
