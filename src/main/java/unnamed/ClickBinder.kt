/*
 * Java-static helper that forwards each click of view to block.
 */
package unnamed

import android.view.View

object ClickBinder {
    @JvmStatic
    fun setOnClick(view: View, block: (View) -> Unit) = view.setOnClickListener { block(it) }
}
