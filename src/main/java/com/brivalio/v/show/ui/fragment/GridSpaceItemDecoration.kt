/*
 * Adds gaps only to the drama cards of the home grid's adapter. Each card is found by its position
 * after the header rows are subtracted.
 */
package com.brivalio.v.show.ui.fragment

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivalio.v.show.adapter.DPDramaVideoAdapter
import com.brivalio.v.show.model.DPDramaModel

/** Gaps around the home grid's drama cards; the header and full-width rows get none. */
class GridSpaceItemDecoration(context: Context, private val adapter: DPDramaVideoAdapter) :
    RecyclerView.ItemDecoration() {
    /**
     * 10 dp in pixels, for example 30 px at density 3.
     */
    private val space = (10 * context.resources.displayMetrics.density).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // getChildAdapterPosition counts the header rows and the adapter's data does not. With one
        // header, the first card is at 1 and maps to data index 0. A view being removed gives -1,
        // and getOrNull returns null for it instead of throwing.
        val pos = parent.getChildAdapterPosition(view) - adapter.headerLayoutCount
        if (adapter.data.getOrNull(pos)?.itemType != DPDramaModel.TYPE_DRAMA) return
        // Column 0 keeps the full gap at the screen edge and half of it toward column 1.
        val first = (view.layoutParams as GridLayoutManager.LayoutParams).spanIndex == 0
        // At 30 px, column 0 gets 30 on the left and 15 on the right, and any other column gets 15
        // on the left and 30 on the right. Every card gets 30 below and none above.
        outRect.set(if (first) space else space / 2, 0, if (first) space / 2 else space, space)
    }
}
