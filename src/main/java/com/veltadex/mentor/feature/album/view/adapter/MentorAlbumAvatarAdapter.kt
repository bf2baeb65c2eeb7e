/*
 * Lists avatar strings with two view types: one for position 0 and one for every later position.
 * The view type decides the boolean that each new holder is built with.
 */
package com.veltadex.mentor.feature.album.view.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.feature.album.view.viewholder.MentorAlbumAvatarViewHolder

private const val NORMAL = 0
private const val START_MARGIN = -1

class MentorAlbumAvatarAdapter(var avatars: MutableList<String>) : RecyclerView.Adapter<MentorAlbumAvatarViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MentorAlbumAvatarViewHolder {
        val view = LayoutInflaterUtils.inflate(R.layout.item_mentor_album_avatar, viewGroup)

        // Only the NORMAL type, which is position 0, passes true.
        return MentorAlbumAvatarViewHolder(view, viewType == NORMAL)
    }

    override fun getItemCount() = avatars.size

    override fun onBindViewHolder(viewHolder: MentorAlbumAvatarViewHolder, position: Int) {
        viewHolder.updateView(
                avatars[position]
        )
    }

    /**
     * For example, with three avatars, position 0 gets NORMAL (0), and positions 1 and 2 get
     * START_MARGIN (-1).
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) NORMAL
            else START_MARGIN
    }
}
