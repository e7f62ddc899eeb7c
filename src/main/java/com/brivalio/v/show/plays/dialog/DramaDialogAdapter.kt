/*
 * Shows one page of episode tiles for a drama; the first episode and the tile count are fixed at
 * construction. Each tile shows the drama's cover, its episode number, and a lock overlay whose
 * state comes from lockMode. Mode 0 unlocks the first freeCount episodes, mode 1 unlocks those in
 * unlockedEpisodes, and any other value locks every tile. The host sets listener, lockMode,
 * freeCount and unlockedEpisodes after construction; they are read at bind time.
 */
package com.brivalio.v.show.plays.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.collection.ArraySet
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.dp.DPDrama
import com.jingling.common.widget.RoundedImageView
import com.brivalio.v.show.R
import unnamed.ImageLoader

class DramaDialogAdapter(
    val context: Context,
    private val data: DPDrama,
    private val startEpisode: Int,
    private val itemCount: Int
) : RecyclerView.Adapter<DramaDialogAdapter.ViewHolder>() {

    var listener: OnItemClickListener? = null

    /**
     * The default of -1 matches neither branch, so every tile shows locked until the host sets a
     * mode.
     */
    var lockMode: Int = -1

    var freeCount: Int = 0

    var unlockedEpisodes: Set<Int> = ArraySet()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val rootView = LayoutInflater.from(context).inflate(R.layout.item_dialog_drama, parent, false)
        return ViewHolder(rootView)
    }

    override fun getItemCount(): Int {
        return itemCount
    }

    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        // Absolute episode number: startEpisode 31 at position 4 gives episode 35.
        val episodeNumber = startEpisode + position
        holder.title.text = "第${episodeNumber}集"

        // 模式0：前 freeCount 集免费；模式1：已解锁的集数不加锁
        if (lockMode == 0 && freeCount >= episodeNumber) {
            // Both the lock icon and the dim mask are hidden or shown together in each branch, so
            // a reused holder never keeps an old state.
            holder.lockIcon.visibility = View.GONE
            holder.coverMask.visibility = View.GONE
        } else if (lockMode == 1 && unlockedEpisodes.contains(episodeNumber)) {
            holder.lockIcon.visibility = View.GONE
            holder.coverMask.visibility = View.GONE
        } else {
            holder.lockIcon.visibility = View.VISIBLE
            holder.coverMask.visibility = View.VISIBLE
        }

        // Every tile shows the same drama cover; only the title and the lock state differ.
        ImageLoader.load(context, data.coverImage, holder.cover)

        // Set again on each bind, so a recycled holder reports its current episode number.
        holder.itemView.setOnClickListener {
            listener?.onItemClick(position, episodeNumber)
        }

    }

    /**
     * Looks up the four views once per holder, so binding needs no findViewById calls.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cover: RoundedImageView = itemView.findViewById(R.id.rivCover)
        val title: TextView = itemView.findViewById(R.id.tvTitle)
        val coverMask: View = itemView.findViewById(R.id.vCover)
        val lockIcon : ImageView = itemView.findViewById(R.id.ivLock)
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, episode: Int)
    }

}
