/*
 * Holds string constants naming tracked events, so every sender uses the same key.
 */
package com.jingling.common.app

/** Keys of tracked app events. */
object AppEventKeys {
    const val PAGE_DRAW_OUT = "page_draw_out"
}
