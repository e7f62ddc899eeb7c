/*
 * A horizontal list backed by a quick adapter that binds each history drama's title, episode text
 * and cover. Item clicks go to the one listener the host sets. The host feeds it whole lists
 * through setList, which replaces the items shown.
 */
package com.brivalio.v.show.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivalio.v.show.R
import com.bytedance.sdk.dp.DPDrama
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import unnamed.ImageLoader

/** Dramas played before, each with the episode last watched; a click plays it. A row unless given another layout manager. */
class DramaHistoryRecycerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    interface OnDpdrameItemPlayListener {
        fun onItemPlay(item: DPDrama, pos: Int)
    }

    /**
     * Null until the host sets it, and clicks before then are ignored.
     */
    private var playListener: OnDpdrameItemPlayListener? = null

    private val historyAdapter = object : BaseQuickAdapter<DPDrama, BaseViewHolder>(R.layout.item_drama_history) {
        override fun convert(holder: BaseViewHolder, item: DPDrama) {
            holder.setText(R.id.tvHistoryTitle, item.title)
                .setText(R.id.tvHistoryIndex, context.getString(R.string.home_history_index, item.index))
            ImageLoader.load(context, item.coverImage, holder.getView<ImageView>(R.id.ivHistoryCover))
        }
    }

    init {
        // The default only. The history grid sets its own manager after construction and replaces
        // this one.
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        adapter = historyAdapter
        // The item is read at the clicked position, so the listener gets the item and its position
        // together.
        historyAdapter.setOnItemClickListener { _, _, pos -> playListener?.onItemPlay(historyAdapter.getItem(pos), pos) }
    }

    fun setList(list: List<DPDrama>) {
        historyAdapter.setList(list)
    }

    fun setOnDpdrameItemPlayListener(listener: OnDpdrameItemPlayListener) {
        playListener = listener
    }
}
