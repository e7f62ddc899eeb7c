/*
 * Wraps a DPDrama with the itemType that the multi-type adapter uses to pick a layout; TYPE_DRAMA
 * is the default, and title rows pass TYPE_TITLE with a null drama.
 */
package com.brivalio.v.show.model

import com.bytedance.sdk.dp.DPDrama
import com.chad.library.adapter.base.entity.MultiItemEntity

/** One cell of the home grid: a drama, or the section title row (no drama) spanning both columns. */
class DPDramaModel(val drama: DPDrama?, override val itemType: Int = TYPE_DRAMA) : MultiItemEntity {
    companion object {
        const val TYPE_DRAMA = 1
        const val TYPE_TITLE = 11
    }
}
