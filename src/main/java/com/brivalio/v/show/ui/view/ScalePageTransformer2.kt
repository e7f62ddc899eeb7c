/*
 * ViewPager2 reports each page's offset from the current page. This transformer turns that offset
 * into a scale, a sideways shift and a depth.
 */
package com.brivalio.v.show.ui.view

import android.content.Context
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/** Shrinks the pages beside the current one and pulls them in so their edges show. */
class ScalePageTransformer2(context: Context) : ViewPager2.PageTransformer {

    // 40 dp of each side page stays in view.
    private val pull = 40 * context.resources.displayMetrics.density

    override fun transformPage(page: View, position: Float) {
        // The offset is clamped at 1, so the scale runs from 1 at the centre down to 0.85 for a
        // page one step or more away. At 0.5 the scale is 0.925.
        val scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - abs(position).coerceAtMost(1f))
        page.scaleX = scale
        page.scaleY = scale
        // The shift makes up for the width lost on one side by scaling, plus the pull. A 1000 px
        // page at position 1 moves left by 75 px plus the pull.
        page.translationX = -position * (page.width * (1 - scale) / 2 + pull)
        // The current page is drawn above the side pages it overlaps.
        page.translationZ = -abs(position)
    }

    private companion object {
        const val MIN_SCALE = 0.85f
    }
}
