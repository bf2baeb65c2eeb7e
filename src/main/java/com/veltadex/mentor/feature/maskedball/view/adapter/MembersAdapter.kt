/*
 * Shows a chat's members as one header row followed by one row per member. Position 0 shows the
 * content's title; position n shows member n-1's nickname and avatar. updateAdapterData swaps the
 * data in whole and redraws everything. When a view pool is passed, it is capped for member rows,
 * so the shared pool keeps at most that many spare member views.
 */
package com.veltadex.mentor.feature.maskedball.view.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.nostra13.universalimageloader.core.ImageLoader
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.feature.maskedball.view.helper.AvatarOptionsProvider
import com.veltadex.mentor.mentorflashtalkv2.model.ApplicationContent
import com.veltadex.mentor.mentorflashtalkv2.model.GroupMember

/**
 * Members of a chat room: a header with what the chat is about, then one row per member (chat
 * avatar and nickname). The view pool is the list's own, handed on to share row views.
 */
open class MembersAdapter(
        private var content: ApplicationContent?,
        private var members: List<GroupMember>?,
        recycledViewPool: RecyclerView.RecycledViewPool?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val viewPool = recycledViewPool

    fun updateAdapterData(content: ApplicationContent?, members: List<GroupMember>?) {
        this.content = content
        this.members = members
        notifyDataSetChanged()
    }

    /**
     * The header is always counted, so an empty or null member list still gives one row.
     */
    override fun getItemCount(): Int = 1 + (members?.size ?: 0)

    override fun getItemViewType(position: Int): Int = if (position == 0) TYPE_HEADER else TYPE_MEMBER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Runs on every view creation; setting the same cap again changes nothing.
        viewPool?.setMaxRecycledViews(TYPE_MEMBER, MAX_RECYCLED_MEMBERS)
        return if (viewType == TYPE_HEADER) {
            object : RecyclerView.ViewHolder(LayoutInflaterUtils.inflate(R.layout.item_masked_ball_members_header, parent)) {}
        } else {
            object : RecyclerView.ViewHolder(LayoutInflaterUtils.inflate(R.layout.item_masked_ball_member, parent)) {}
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        if (position == 0) {
            (view as TextView).text = content?.title
            return
        }
        // getOrNull keeps a row bound past the end of a shrunk list from throwing; the row then
        // shows no nickname.
        val member = members?.getOrNull(position - 1)
        view.findViewById<TextView>(R.id.text_view_nickname).text = member?.nickname
        bindAvatar(view, member?.avatar)
    }

    private fun bindAvatar(view: View, url: String?) {
        val imageView = view.findViewById<ImageView>(R.id.image_view_avatar)
        val size = view.resources.getDimensionPixelSize(R.dimen.masked_ball_member_avatar_size)
        val placeholder = ContextCompat.getDrawable(view.context, R.drawable.cr_pic_flashtalk_head_default_128)
        // Half the avatar size in pixels goes to the options provider with the default head
        // drawable; for example, a 96 px avatar passes 48.
        ImageLoader.getInstance().displayImage(url, imageView, AvatarOptionsProvider.create(size / 2, placeholder))
    }

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_MEMBER = 1
        private const val MAX_RECYCLED_MEMBERS = 20
    }
}
