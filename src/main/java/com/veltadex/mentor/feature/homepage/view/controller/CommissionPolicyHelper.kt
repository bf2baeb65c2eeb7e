package com.veltadex.mentor.feature.homepage.view.controller

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper
import com.veltadex.mentor.feature.common.model.helper.AccountHelper
import com.veltadex.mentor.feature.homepage.view.fragment.CommissionPolicyDialogFragment
import com.veltadex.mentor.mentorboardv1.model.AppOnlineConfig

import rx.functions.Action1

object CommissionPolicyHelper {

    fun getCommissionPolicy(fragment: Fragment) {
        CommissionPolicyService.getCommissionPolicy().subscribe(Action1 { appOnlineConfig: AppOnlineConfig? ->
            if (fragment.isVisible) {
                val fragmentActivity = fragment.activity
                if (fragmentActivity != null) {
                    showCommissionPolicyDialog(appOnlineConfig, fragmentActivity)
                }
            }
        }, IgnoreThrowableAction1())
    }

    internal fun showCommissionPolicyDialog(
        appOnlineConfig: AppOnlineConfig?,
        fragmentActivity: FragmentActivity
    ) {
        if (appOnlineConfig != null) {
            showCommissionPolicyDialogImpl(appOnlineConfig, fragmentActivity)
        }
    }

    private fun showCommissionPolicyDialogImpl(
        appOnlineConfig: AppOnlineConfig,
        fragmentActivity: FragmentActivity
    ) {
        val fragmentManager = fragmentActivity.supportFragmentManager
        val fragment =
            fragmentManager.findFragmentByTag("CommissionPolicyDialogFragment")
        // A dialog already registered under this tag is updated in place rather than opening a
        // second one.
        if (fragment != null && fragment is CommissionPolicyDialogFragment) {
            fragment.updateCommissionPolicy(appOnlineConfig)
        } else {
            val fragmentTransaction = fragmentManager.beginTransaction()
            // Any other fragment holding the tag is removed in the same transaction that shows the
            // new dialog, so the tag maps to a single fragment.
            fragment?.let { fragmentTransaction.remove(it) }
            val dialogFragment = CommissionPolicyDialogFragment.newInstance(appOnlineConfig)
            dialogFragment.show(fragmentTransaction, "CommissionPolicyDialogFragment")
            // Registers the tag now: the home and 我的 pages both ask at start, and an answer that
            // came before a queued show ran would otherwise open a second dialog.
            fragmentManager.executePendingTransactions()
        }
    }

    /**
     * Appends the current uid without checking for duplicates. The list is stored as one JSON
     * string.
     */
    fun writeUserId2SP() {
        val accountHelper = AccountHelper.getInstance()
        val accountDetail = accountHelper.getAccountDetail()
        val uid = accountDetail.uid
        val userList = getUserId()
        userList.add(uid)
        SharedPreferencesHelper.putString(
            "commission_protocol_agreement_user_id_list",
            Gson().toJson(userList)
        )
    }

    fun hasSavedUser(): Boolean {
        val accountHelper = AccountHelper.getInstance()
        val accountDetail = accountHelper.getAccountDetail()
        val uid = accountDetail.uid
        val userList = getUserId()
        return userList.contains(uid)
    }

    /**
     * An absent value (Gson returns null) or malformed JSON yields an empty list, so callers never
     * get null.
     */
    private fun getUserId(): ArrayList<String> {
        // Nullable: Gson answers null for a missing value, checked below.
        var userList: ArrayList<String>?
        try {
            userList = Gson().fromJson<ArrayList<String>>(
                SharedPreferencesHelper.getString("commission_protocol_agreement_user_id_list"),
                object : TypeToken<ArrayList<String>>() {}.type
            )
            if (userList == null) {
                userList = ArrayList()
            }
        } catch (e: JsonSyntaxException) {
            userList = ArrayList()
        }
        return userList ?: ArrayList()
    }
}
