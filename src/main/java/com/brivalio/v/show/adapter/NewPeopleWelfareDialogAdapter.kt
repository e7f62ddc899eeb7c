/*
 * Feeds a looping pager of welfare pages. Once pages exist the item count becomes Int.MAX_VALUE,
 * and each position maps back onto the list by remainder. The close button's visibility depends on
 * two flags, and taps go to the single OnAdapterListener that was set.
 */
package com.brivalio.v.show.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivalio.v.show.R
import com.jingling.common.bean.NewPeopleWelfareBean
import unnamed.ImageLoader

/** Endless welfare pages for a ViewPager2: position p shows pages[p % size]. */
class NewPeopleWelfareDialogAdapter(private val context: Context) :
    RecyclerView.Adapter<NewPeopleWelfareDialogAdapter.Holder>() {

    interface OnAdapterListener {
        /** A page was tapped; gets its page. */
        fun onAny(any: Any)
        fun onClose()
    }

    /**
     * Assigning pages does not notify the adapter, so pages already bound keep their old data
     * until a notify call.
     */
    var pages: List<NewPeopleWelfareBean.Page> = emptyList()
    /** Set when the dialog's close timer ends: the close button shows from then on. */
    var countdownFinished = false
    /**
     * Either this flag or countdownFinished shows the close button, and a change only takes effect
     * on the next bind.
     */
    private var closeVisible = false
    /**
     * There is a single listener, and a later set replaces it; taps made before any set do
     * nothing.
     */
    private var listener: OnAdapterListener? = null

    fun setCloseVisible(visible: Boolean) {
        closeVisible = visible
    }

    fun setOnAdapterListener(listener: OnAdapterListener) {
        this.listener = listener
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById(R.id.iv_cover)
        val title: TextView = view.findViewById(R.id.tv_title)
        val money: TextView = view.findViewById(R.id.tv_money)
        val close: ImageView = view.findViewById(R.id.iv_close)
    }

    // No items until the pages arrive, then "endless".
    override fun getItemCount() = if (pages.isEmpty()) 0 else Int.MAX_VALUE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_new_people_welfare, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Example: with 3 pages, position 7 shows pages[1]. The count of 0 for an empty list keeps
        // this from dividing by zero.
        val page = pages[position % pages.size]
        holder.title.text = page.title
        holder.money.text = page.money
        ImageLoader.load(context, page.cover_image, holder.cover)
        // If both flags are false the button is GONE, so it takes no space on the card.
        holder.close.visibility = if (closeVisible || countdownFinished) View.VISIBLE else View.GONE
        holder.close.setOnClickListener { listener?.onClose() }
        // The card reports its own page object, while taps on the close icon go to that icon's own
        // listener.
        holder.itemView.setOnClickListener { listener?.onAny(page) }
    }
}
