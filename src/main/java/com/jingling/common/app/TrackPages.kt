/*
 * Constant page names, so every tracking call uses the same string.
 */
package com.jingling.common.app

/** Page names the event tracker reports events under. */
object TrackPages {
    const val PAGE_DRAMA = "page_drama"
}
