/*
 * Shows the member list of a party in big-group mode. The list is fetched from FlashTalkApi on the
 * IO scheduler, kept in partyMembers, and handed to a MaskedBallMembersAdapter each time
 * updateView runs. onRequestData only stores the result, so nothing is shown until updateView is
 * called. partyMembers is written to the state bundle as JSON and parsed back in initData, so a
 * recreated fragment starts with the last loaded list.
 */
package com.veltadex.mentor.feature.maskedball.view.fragment

import android.os.Bundle
import com.google.gson.Gson
import com.veltadex.mentor.R
import com.veltadex.mentor.feature.maskedball.view.adapter.MaskedBallMembersAdapter
import com.veltadex.mentor.feature.maskedball.view.helper.MaskedBallMenuHelper
import com.veltadex.mentor.mentorflashtalkv2.Mentorflashtalkv2NetManager as ApiClient
import com.veltadex.mentor.mentorflashtalkv2.api.FlashTalkApi
import com.veltadex.mentor.mentorflashtalkv2.model.GroupMemberList
import rx.Observable
import rx.schedulers.Schedulers

/**
 * @description: 成员列表页[大群模式].
 **/
class BigGroupMembersFragment : BaseGroupMembersFragment() {

    private var partyMembers: GroupMemberList? = null

    private fun retrievePartyMembersObservable(): Observable<GroupMemberList> {
        // The inherited value is copied into a local so the null-or-empty check smart-casts, and
        // the request uses exactly the checked value.
        val applicationId = applicationId
        return if (!applicationId.isNullOrEmpty()) {
            ApiClient.getInstance()
                .create(FlashTalkApi::class.java)
                .getPartyMembers(null, applicationId)
                .subscribeOn(Schedulers.io())
        } else {
            // With no application id, no request is made; subscribers get onError with this
            // exception instead.
            Observable.error(NullPointerException("applicationId must not null"))
        }
    }

    private fun updateRecyclerView() {
        val adapter = recyclerView?.adapter
        // The adapter is built only once. Later refreshes call updateData on it, and the adapter
        // shares the RecyclerView's recycled view pool.
        if (adapter !is MaskedBallMembersAdapter) {
            recyclerView?.adapter = MaskedBallMembersAdapter(
                applicationDetail?.party,
                partyMembers?.members,
                recyclerView?.recycledViewPool
            )
        } else {
            adapter.updateData(applicationDetail?.party, partyMembers?.members)
        }
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        val json = bundle?.getString(PARTY_MEMBERS_KEY)
        // If no saved JSON is present, partyMembers stays null until the first request completes,
        // and the adapter gets null members.
        partyMembers = if (json != null) {
            Gson().fromJson(json, GroupMemberList::class.java)
        } else null
        maskedBallMenuHelper = MaskedBallMenuHelper(this, TAG)
    }

    override fun onRequestData(): Observable<Unit> {
        return retrievePartyMembersObservable()
            .map {
                partyMembers = it
            }
    }

    override fun saveInstanceState(bundle: Bundle?) {
        super.saveInstanceState(bundle)
        // State is saved only when there is both a loaded list and a bundle to write into.
        if (partyMembers != null && bundle != null) {
            bundle.putString(PARTY_MEMBERS_KEY, Gson().toJson(partyMembers!!))
        }
    }

    override fun getViewLayoutId(): Int =
        R.layout.fragment_big_group_members

    override fun updateView() {
        super.updateView()
        updateRecyclerView()
    }

    companion object {

        const val TAG = "BigGroupMembersFragment"

        private const val PARTY_MEMBERS_KEY = "party_members_key"

        fun newInstance(applicationId: String): BigGroupMembersFragment {
            val fragment = BigGroupMembersFragment()
            val args = Bundle()
            // The id is stored under the shared PARAM_APPLICATION_ID key.
            args.putString(PARAM_APPLICATION_ID, applicationId)
            fragment.arguments = args
            return fragment
        }
    }
}
