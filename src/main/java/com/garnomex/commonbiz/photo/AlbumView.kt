/*
 * Lays out one album row by inflating layout_publish_album into itself and filling an image and
 * two labels from an AlbumModel. bindAlbum is the usual entry point: it passes the model's recent
 * path, name and count to the setters, which can also be called on their own.
 */
package com.garnomex.commonbiz.photo

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.garnomex.commbizwidget.R
import com.garnomex.commonbiz.model.publish.AlbumModel
import com.garnomex.imageloader.XImageLoader

class AlbumView : LinearLayout {

    private val albumImage: ImageView
    private val indexImage: ImageView
    private val nameText: TextView
    private val countText: TextView

    constructor(context: Context) : this(context, null)
    /**
     * The defStyle argument is dropped, and this delegates to the two-argument constructor so
     * inflation happens in one place.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : this(context, attrs)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // With attachToRoot true, the inflated children join this layout, so inflation must run
        // before the findViewById lookups below.
        LayoutInflater.from(context).inflate(R.layout.layout_publish_album, this, true)
        albumImage = findViewById(R.id.iv_album)
        indexImage = findViewById(R.id.iv_index)
        nameText = findViewById(R.id.tv_name)
        countText = findViewById(R.id.tv_count)
    }

    fun setAlbumImage(path: String) {
        XImageLoader.getInstance().displayImage("file://$path", albumImage)
    }

    fun bindAlbum(album: AlbumModel) {
        setAlbumImage(album.recent)
        setName(album.name)
        setCount(album.count)
        setChecked(album.isCheck)
    }

    fun setName(title: CharSequence) {
        nameText.text = title
    }

    fun setCount(count: Int) {
        countText.text = count.toString()
    }

    fun setChecked(checked: Boolean) {
    }
}
