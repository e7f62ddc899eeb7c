/*
 * Returns the same RecyclerView so calls can chain; the layout manager is set before the adapter.
 */
package com.jingling.mvvm.ext

import androidx.recyclerview.widget.RecyclerView

/** Sets the layout manager and adapter; [nested] turns nested scrolling on or off. */
fun RecyclerView.setupRecycler(
    lm: RecyclerView.LayoutManager,
    adapter: RecyclerView.Adapter<*>,
    nested: Boolean
): RecyclerView {
    layoutManager = lm
    this.adapter = adapter
    isNestedScrollingEnabled = nested
    return this
}
