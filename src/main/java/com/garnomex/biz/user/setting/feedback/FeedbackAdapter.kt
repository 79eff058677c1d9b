/*
 * Draws the feedback list as chat bubbles, using the right-hand layout for type 0 entries and the
 * left-hand layout for every other type, including the hint. The constructor prepends a hint entry
 * to the list it is given, so every position the activity works with is offset by one.
 * getItemViewType reads each item's type, and createItemViewHolder picks the layout from it.
 * bindItem fills in the avatar, the optional image, the relative time and the text, and it widens
 * the bottom margin of the last row.
 */
package com.garnomex.biz.user.setting.feedback

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.user.R
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.avatar.AvatarView
import com.garnomex.commonbiz.model.FeedbackResponse
import com.garnomex.commonbiz.model.FeedbackResponse.FeedbackItem
import com.garnomex.commonbiz.text.TextUtils2
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.utils.UIUtils
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class FeedbackAdapter(val context: Context, feedbackResp: FeedbackResponse) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val feedbackResponse: FeedbackResponse
    /**
     * Type 0, which is also the fallback for a null type, selects the right layout; the hint's
     * type 1 and any other non-zero type select the left one.
     */
    private var rightViewType = 0
    val hintViewType = 1

    init {
        feedbackResponse = feedbackResp
        val item = FeedbackItem()
        item.type = 1
        item.content = context.getString(R.string.feedback_item_hint)
        // This changes the caller's list, so each new adapter adds one hint row; with a null list
        // no hint is added and the count stays 0.
        feedbackResponse.feedbackList?.add(0, item)
    }


    override fun onCreateViewHolder(group: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(group, i)
    }


    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        bindItem(viewHolder as FeedbackViewHolder, i)
    }




    fun createItemViewHolder(group: ViewGroup, i: Int): FeedbackViewHolder {
        val result = PatchProxy.proxy(arrayOf(group, i), this, changeQuickRedirect, false, 16398)
        if (result.isSupported) {
            return result.result as FeedbackViewHolder
        }
        val view: View =
            if (i == rightViewType){
                 LayoutInflater.from(context).inflate(R.layout.feedback_item_right, group, false)
            }else LayoutInflater.from(context).inflate(R.layout.feedback_item_left, group, false)
        return FeedbackViewHolder(view)
    }

    override fun getItemCount(): Int {
        val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 16399)
        if (result.isSupported) {
            return result.result as Int
        }
         return  feedbackResponse.feedbackList?.size ?: 0
    }
    fun bindItem(holder: FeedbackViewHolder, i: Int) {
        if (PatchProxy.proxy(arrayOf(holder, i), this, changeQuickRedirect, false, 16400).isSupported) {
            return
        }
        // A null list returns early, leaving the holder showing whatever it held before.
        val item: FeedbackItem = feedbackResponse.feedbackList?.get(i) ?: return
        if(getItemViewType(i) == rightViewType){
            // Right-hand rows show the signed-in user's avatar URL, falling back to a bundled
            // picture when the session has none.
            if(!TextUtils.isEmpty(SessionManager.getInstance().userSession.getAvatar())){
                holder.avatarView.setAvatarUrl(SessionManager.getInstance().userSession.getAvatar())
            }else{
                holder.avatarView.setAvatarResource(R.drawable.user_pic_big)
            }


        }else{
            holder.avatarView.setAvatarResource(R.drawable.feedback_avatar)
        }

        if (TextUtils.isEmpty(item.imgUrl)) {
            holder.imageView.visibility = View.GONE
        } else {
            holder.imageView.visibility = View.VISIBLE
            val layoutParams = holder.imageView.layoutParams
            // The height keeps the image's aspect ratio at a 208 dp width. A 600 wide, 400 tall
            // image gets 400*208/600, about 138 dp.
            layoutParams.height = UIUtils.dip2px(item.imgHeight * 208 / item.imgWidth, context)
            holder.imageView.layoutParams = layoutParams
            XImageLoader.getInstance().displayImage(item.imgUrl, holder.imageView)
        }
        //是否展示时间戳
        if (!TextUtils.isEmpty(item.pubDate)) {
            holder.timeView.visibility = View.VISIBLE
            holder.timeView.text = TextUtils2.formatRelativeTime(item.pubDate, true, true)
        } else {
            holder.timeView.visibility = View.GONE
        }
        holder.contentView.text = item.content
        val layoutParams : ViewGroup.MarginLayoutParams = holder.containerLayout.layoutParams as ViewGroup.MarginLayoutParams
        // Only the last row gets a 20 dp bottom gap; other rows restore the layout's own margin,
        // because a recycled holder may still carry the 20 dp.
        if (i == feedbackResponse.feedbackList!!.size - 1){
            layoutParams.bottomMargin = UIUtils.dip2px(20, context)
        } else {
            layoutParams.bottomMargin = holder.defaultBottomMargin
        }
        holder.containerLayout.layoutParams = layoutParams
    }



    override fun getItemViewType(position: Int): Int {
        val result = PatchProxy.proxy(arrayOf(position), this, changeQuickRedirect, false, 16397)
        if (result.isSupported) {
            return result.result as Int
        }
        // A null list or a null type yields 0, which is the right-hand layout.
        return feedbackResponse.feedbackList?.get(position)?.type ?: 0
    }

    class FeedbackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val contentView : TextView = itemView.findViewById(R.id.feedback_item_content)
        val timeView : TextView = itemView.findViewById(R.id.feedback_item_time)
        val imageView : BcyImageView = itemView.findViewById(R.id.feedback_item_img)
        val avatarView : AvatarView = itemView.findViewById(R.id.feedback_item_avatar)
        val containerLayout: LinearLayout = itemView.findViewById(R.id.feedback_ll)
        /**
         * Read once at inflation, before any binding changes it, so it stays the layout's original
         * margin for restoring.
         */
        val defaultBottomMargin: Int = (containerLayout.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin
    }

    companion object{
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }


}
