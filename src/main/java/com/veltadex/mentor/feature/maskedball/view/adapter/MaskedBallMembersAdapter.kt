package com.veltadex.mentor.feature.maskedball.view.adapter

import androidx.recyclerview.widget.RecyclerView
import com.veltadex.mentor.mentorflashtalkv2.model.ApplicationContent
import com.veltadex.mentor.mentorflashtalkv2.model.GroupMember

/**
 * Members of a party (big group mode): the party as header, then its members.
 */
class MaskedBallMembersAdapter(
        party: ApplicationContent?,
        members: List<GroupMember>?,
        recycledViewPool: RecyclerView.RecycledViewPool?
) : MembersAdapter(party, members, recycledViewPool) {

    fun updateData(party: ApplicationContent?, members: List<GroupMember>?) {
        updateAdapterData(party, members)
    }
}
