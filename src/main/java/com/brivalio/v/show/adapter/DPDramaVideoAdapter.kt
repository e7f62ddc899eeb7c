/*
 * Binds home grid items by their itemType. Each type gets the layout registered in init, and
 * convert fills drama cards with the title, the episode-count text and the cover image.
 */
package com.brivalio.v.show.adapter

import android.app.Activity
import android.widget.ImageView
import com.brivalio.v.show.R
import com.brivalio.v.show.model.DPDramaModel
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import unnamed.ImageLoader

/** The home grid: drama cards, and the section title (type 11) across both columns. */
class DPDramaVideoAdapter(private val activity: Activity?) :
    BaseMultiItemQuickAdapter<DPDramaModel, BaseViewHolder>() {

    init {
        addItemType(DPDramaModel.TYPE_DRAMA, R.layout.item_dpdrama_video)
        addItemType(DPDramaModel.TYPE_TITLE, R.layout.item_dpdrama_title)
    }

    override fun convert(holder: BaseViewHolder, item: DPDramaModel) {
        // Title rows carry no drama, so binding returns here and leaves their layout as it was
        // inflated.
        val drama = item.drama ?: return
        // Status 0 picks the done string and any other status picks the ongoing one; both strings
        // are formatted with drama.total.
        holder.setText(R.id.tvDramaTitle, drama.title)
            .setText(R.id.tvDramaTotal, context.getString(
                if (drama.status == 0) R.string.home_drama_total_done else R.string.home_drama_total_on, drama.total))
        // Without an activity, the adapter's own context loads the cover.
        ImageLoader.load(activity ?: context, drama.coverImage, holder.getView<ImageView>(R.id.ivDramaCover))
    }
}
