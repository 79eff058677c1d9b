/*
 * Hosts one 36dp digg image per type string, keyed in typeViews, and shows only the view for the
 * current type. The constructor creates the "common" view; setType only stores the new type, so
 * refreshVisibility must run before that type's view exists, is shown and picks up the selected
 * state. setDiggTarget, playDigg and setSelected all reach only the current type's view. A
 * separate lazy map caches findViewById results until clearViewCache empties it.
 */
package com.bytedance.awemeopen.apps.framework.base.view.digg

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.bytedance.awemeopen.apps.framework.R

import kotlin.math.roundToInt

class DiggAnimationLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(
    context,
    attrs,
    defStyleAttr
) {
    /**
     * May be null or empty; getType turns both into COMMON_TYPE, so lookups never use a null key.
     */
    private var type: String? = COMMON_TYPE

    /**
     * Each view here is also a child of this layout, added when its entry is created; nothing
     * removes entries or children.
     */
    private val typeViews = HashMap<String, View>()

    /**
     * Stays null until the first findCachedView call creates it.
     */
    private var viewCache: HashMap<Int, View?>? = null

    init {
        createTypeView(COMMON_TYPE)
    }

    fun setType(type: String?) {
        this.type = type
    }

    fun getType(): String? {
        return if (type.isNullOrEmpty()) COMMON_TYPE else type
    }

    private fun createTypeView(type: String) {
        // Width and height use the system display metrics, so at density 3 the 36dp size becomes
        // 108px.
        val diggView = DiggImageView(context).apply {
            layoutParams = LayoutParams(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    36f,
                    Resources.getSystem().displayMetrics
                ).roundToInt(),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    36f,
                    Resources.getSystem().displayMetrics
                ).roundToInt()
            ).apply {
                gravity = Gravity.CENTER
            }
            isFocusableInTouchMode = false
            isFocusable = false
            // The icon cannot take focus and is hidden from accessibility services.
            importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setImageDrawable(
                ContextCompat.getDrawable(context, R.drawable.aos_feed_item_icon_digg)
            )
        }
        addView(diggView)
        typeViews[type] = diggView
    }

    fun refreshVisibility() {
        // Creates a view for a type that was set but never shown, so the loop below has an entry
        // to make visible.
        if (!typeViews.containsKey(getType())) {
            createTypeView(getType() ?: COMMON_TYPE)
        }
        var found = false
        for (entry in typeViews) {
            if (entry.key == getType()) {
                entry.value.visibility = View.VISIBLE
                // Copies this layout's selected state, because setSelected only reaches the view
                // that was current at that time.
                entry.value.isSelected = isSelected
                found = true
            } else {
                entry.value.visibility = View.GONE
            }
        }
        if (!found) {
            createTypeView(COMMON_TYPE)
            typeViews[COMMON_TYPE]?.visibility = View.VISIBLE
        }
    }

    fun setDiggTarget(diggTarget: View) {
        // The is-check also handles a missing entry (null), so nothing happens if
        // refreshVisibility has not yet created the current type's view.
        typeViews[getType()].let {
            if (it is DiggImageView) {
                it.onDiggClick(diggTarget)
            }
        }
    }

    fun playDigg(diggTarget: View) {
        typeViews[getType()].let {
            if (it is DiggImageView) {
                it.playExplodeAnimation()
            }
        }
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // Other type views keep their old state until refreshVisibility shows them and copies the
        // flag.
        typeViews[getType()]?.isSelected = selected
    }

    // 缓存视图查找，避免重复findViewById
    fun findCachedView(id: Int): View? {
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        // getOrPut stores the result only when it is non-null, so an id that is not found is
        // looked up again on each call. Found views stay cached until clearViewCache runs.
        return cache.getOrPut(id) { findViewById(id) }
    }
    
    // 清理缓存
    fun clearViewCache() {
        viewCache?.clear()
    }

    companion object {

        /**
         * Key of the view created in init and the fallback for a null or empty type.
         */
        const val COMMON_TYPE = "common"
    }
}
