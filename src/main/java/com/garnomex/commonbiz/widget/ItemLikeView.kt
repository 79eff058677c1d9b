/*
 * Shows a like icon above a like count, with a Lottie animation view that can play over the icon
 * when an item becomes liked. The constructors only read sizes and a colour resource from XML.
 * onFinishInflate inflates the child layout, binds the three lateinit children and applies those
 * values, so the update methods work only after inflation. updateLikeState changes the icon and
 * text at once. For a like, updateLikeWithAnimation hides the icon, plays the animation, and sets
 * the final icon and count when it ends.
 */
package com.garnomex.commonbiz.widget

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garnomex.commbizwidget.R
import com.garnomex.commonbiz.animation.BcyLottieAnimationView
import com.garnomex.design.util.WidgetUtil
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import kotlin.math.max

class ItemLikeView : LinearLayout {
    public override fun onFinishInflate() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, quickRedirect, false, 21742).isSupported) {
            return
        }
        super.onFinishInflate()
        // The children are inflated into this view with attachToRoot true. clipChildren false lets
        // children draw outside this view's bounds.
        gravity = Gravity.CENTER
        orientation = LinearLayout.VERTICAL
        clipChildren = false
        LayoutInflater.from(context).inflate(R.layout.layout_item_like, this, true)
        likeText = findViewById(R.id.tv_detail_praise)
        likeImage = findViewById(R.id.iv_detail_praise)
        lottieLikeView = findViewById(R.id.lottie_like_anim)
        // A likeCountColor of 0 means unset. A value set before inflation is applied here;
        // otherwise the colour from contentColorRes is used below.
        if (likeCountColor != 0) {
            likeText.setTextColor(likeCountColor)
        }
        // The casts need both views to sit in a FrameLayout in the inflated layout. The animation
        // view gets twice the icon size: a 20px icon gives a 40x40px animation.
        if (iconSize > 0f) {
            val lp = likeImage.layoutParams as FrameLayout.LayoutParams
            lp.width = iconSize.toInt()
            lp.height = iconSize.toInt()
            likeImage.layoutParams = lp
            val backupLottieLp = lottieLikeView.layoutParams as FrameLayout.LayoutParams
            backupLottieLp.width = iconSize.toInt() * 2
            backupLottieLp.height = iconSize.toInt() * 2
            lottieLikeView.layoutParams = backupLottieLp
        }
        if (textSize > 0f) {
            likeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        }
        if (likeCountColor == 0) {
            likeText.setTextColor(ContextCompat.getColor(context, contentColorRes))
        }
    }

    /**
     * This constructor skips readAttributes, so the gray colour and the zero sizes stay.
     * onFinishInflate treats a zero size as keeping the layout's own value.
     */
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        readAttributes(attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) {
        readAttributes(attrs)
    }

    /**
     * Property initialisers run before the secondary constructor bodies, so readAttributes
     * overwrites these defaults and not the other way round.
     */
    private var contentColorRes: Int = R.color.D_Gray
    private var iconSize: Float = 0f
    private var textSize: Float = 0f
    /**
     * Because 0 means unset, a fully transparent black colour cannot be chosen. Before inflation
     * the setter only stores the value.
     */
    var likeCountColor = 0
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any>(value), this, quickRedirect, false, 21744).isSupported) {
                return
            }
            field = value
            if (value != 0 && this::likeText.isInitialized) {
                likeText.setTextColor(value)
            }
        }

    private lateinit var likeImage: ImageView
    private lateinit var likeText: TextView
    private lateinit var lottieLikeView: BcyLottieAnimationView

    /**
     * Negative counts are clamped to 0. When liked, the view shows the active icon and the number,
     * even 0. When not liked, it shows the tinted icon and the item_like string in place of 0, so
     * (false, -3) shows that string.
     */
    fun updateLikeState(like: Boolean, count: Long) {
        if (PatchProxy.proxy(arrayOf<Any>(like, count), this, quickRedirect, false, 21741).isSupported) {
            return
        }
        val realCount = max(0L, count)
        if (like) {
            likeImage.setImageResource(R.drawable.d_ic_glyphs_like_active)
            likeText.text = "$realCount"
        } else {
            likeImage.setImageDrawable(WidgetUtil.getDrawable(R.drawable.d_ic_glyphs_like, contentColorRes))
            if (realCount == 0L) {
                likeText.text = context.getString(R.string.item_like)
            } else {
                likeText.text = "$count"
            }
        }
    }

    /**
     * Only the liked case animates; unliking updates at once, the same way updateLikeState does.
     */
    fun updateLikeWithAnimation(like: Boolean, count: Long) {
        if (PatchProxy.proxy(arrayOf<Any>(like, count), this, quickRedirect, false, 21745).isSupported) {
            return
        }
        val realCount = max(0L, count)
        if (like) {
            likeImage.visibility = View.INVISIBLE
            lottieLikeView.visibility = View.VISIBLE
            // The listener removes itself on end or cancel, so repeated likes do not pile up
            // listeners on the animation view.
            val listener = object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                    if (PatchProxy.proxy(arrayOf<Any>(animation), this, quickRedirect, false, 21738).isSupported) {
                        return
                    }
                }

                override fun onAnimationEnd(animation: Animator) {
                    if (PatchProxy.proxy(arrayOf<Any>(animation), this, quickRedirect, false, 21739).isSupported) {
                        return
                    }
                    // The final icon and count appear only when the animation ends. On cancel the
                    // icon is shown again, but neither the icon nor the text changes.
                    likeImage.setImageResource(R.drawable.d_ic_glyphs_like_active)
                    likeImage.visibility = View.VISIBLE
                    lottieLikeView.visibility = View.GONE
                    lottieLikeView.removeAnimatorListener(this)
                    likeText.text = "$realCount"
                }

                override fun onAnimationCancel(animation: Animator) {
                    if (PatchProxy.proxy(arrayOf<Any>(animation), this, quickRedirect, false, 21736).isSupported) {
                        return
                    }
                    likeImage.visibility = View.VISIBLE
                    lottieLikeView.removeAnimatorListener(this)
                    lottieLikeView.visibility = View.GONE
                }

                override fun onAnimationStart(animation: Animator) {
                    if (PatchProxy.proxy(arrayOf<Any>(animation), this, quickRedirect, false, 21737).isSupported) {
                        return
                    }
                }
            }
            lottieLikeView.addAnimatorListener(listener)
            // Plays the animation at 1.5 times normal speed.
            lottieLikeView.speed = 1.5f
            lottieLikeView.playAnimation()
        } else {
            likeImage.setImageDrawable(WidgetUtil.getDrawable(R.drawable.d_ic_glyphs_like, contentColorRes))
            if (realCount == 0L) {
                likeText.text = context.getString(R.string.item_like)
            } else {
                likeText.text = "$realCount"
            }
        }
    }

    /**
     * Returns false before inflation, while the animation view is not yet bound, instead of
     * throwing.
     */
    fun isAnimating(): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, quickRedirect, false, 21743)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return this::lottieLikeView.isInitialized && lottieLikeView.isAnimating()
    }

    private fun readAttributes(attrs: AttributeSet?) {
        if (PatchProxy.proxy(arrayOf<Any?>(attrs), this, quickRedirect, false, 21740).isSupported) {
            return
        }
        // Without attributes the defaults stay. A missing text_size or icon_size reads as 0, which
        // onFinishInflate treats as unchanged.
        attrs ?: return
        val arr = context.obtainStyledAttributes(attrs, R.styleable.ItemLikeView)
        val backupTextSize = arr.getDimension(R.styleable.ItemLikeView_text_size, 0f)
        this.textSize = backupTextSize
        this.iconSize = arr.getDimension(R.styleable.ItemLikeView_icon_size, 0f)
        this.contentColorRes = arr.getResourceId(R.styleable.ItemLikeView_content_color, R.color.D_Gray)
        arr.recycle()
    }

    companion object {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null
    }
}
