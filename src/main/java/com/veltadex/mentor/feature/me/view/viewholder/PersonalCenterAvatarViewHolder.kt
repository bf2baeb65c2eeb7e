/*
 * Binds the personal-center header row: avatar image, name and a prestige label. updateView always
 * loads the avatar and attaches its click handler. It then either shows a login prompt on the name
 * when there is no account detail, or fills in the account's name and prestige. An avatar click
 * first runs AccountHelper's account check. Only if that returns true does it clear a first-login
 * preference, post UpdateItemRemark when a remark exists, and show MentorInfoFragment for the
 * current account's uid.
 */
package com.veltadex.mentor.feature.me.view.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.common.model.helper.AccountHelper
import com.veltadex.mentor.feature.me.model.event.UpdateItemRemark
import com.veltadex.mentor.feature.mentor.view.fragment.MentorInfoFragment
import com.veltadex.mentor.mentorv1.model.AccountDetail
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer

class PersonalCenterAvatarViewHolder(itemView: View) : GKViewHolder(itemView) {

    //
    // Property
    //
    private val imageViewAvatar = itemView.findViewById(R.id.image_view_avatar) as ImageView?
    private val textViewName = itemView.findViewById(R.id.text_view_name) as TextView?
    private val textViewPrestigeNumber = itemView.findViewById(R.id.text_view_prestige_number) as TextView?

    //
    // ImageLoader DisplayImageOptions
    //
    private val displayImageOptions = DisplayImageOptions
            .Builder()
            .displayer(RoundedBitmapDisplayer(itemView.resources.getDimensionPixelSize(R.dimen.avatar_width) / 2))
            .showImageOnLoading(R.drawable.head_me)
            .showImageForEmptyUri(R.drawable.head_me)
            .showImageOnFail(R.drawable.head_me)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build()

    fun updateView(accountDetail: AccountDetail?, isRemarkExist: Boolean) {
        // The avatar runs first, so its click listener is set even when accountDetail is null.
        updateAvatarView(accountDetail, isRemarkExist)
        updateLoginInAndOutView(accountDetail)
    }

    private fun updateLoginInAndOutView(accountDetail: AccountDetail?) {
        if (accountDetail == null) {
            textViewName?.text = "立即登录"
            textViewPrestigeNumber?.visibility = View.GONE
            // The name's click listener is only attached in this branch, when there is no account
            // detail.
            handleLogin()
        } else {
            updatePrestigeView(accountDetail)
        }
    }

    private fun updatePrestigeView(accountDetail: AccountDetail) {
        // The prestige label is hidden in both branches; its text is set below but stays GONE
        // here.
        textViewPrestigeNumber?.visibility = View.GONE
        textViewName?.text = accountDetail.name
        // A null prestige is shown as 0.
        val mentorPrestige = accountDetail.mentorPrestige ?: 0
        textViewPrestigeNumber?.text = "声望 $mentorPrestige"
    }

    private fun updateAvatarView(accountDetail: AccountDetail?, isRemarkExist: Boolean) {
        imageViewAvatar?.apply {
            val avatarUrl = accountDetail?.avatar
            // A null or empty URL uses the local drawable directly and skips ImageLoader.
            if (avatarUrl.isNullOrEmpty()) {
                setImageResource(R.drawable.head_me)
            } else {
                ImageLoader.getInstance().displayImage(avatarUrl, this, displayImageOptions)
            }
        }

        // Each bind replaces the listener, which captures that bind's isRemarkExist value.
        imageViewAvatar?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                handleClickAction(isRemarkExist)
            }
        })
    }

    //
    //  Helper
    //
    private fun handleLogin() {
        textViewName?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                AccountHelper.getInstance().isAccountValidAuto("login_source_personal_center")
            }
        })
    }

    private fun handleClickAction(isRemarkExist: Boolean) {
        // The fragment opens only when isAccountValidAuto returns true for this login source.
        if (AccountHelper.getInstance().isAccountValidAuto("login_source_personal_center")) {
            SharedPreferencesHelper.putBoolean("is_first_login_for_personal_center", false)
            if (isRemarkExist) {
                GKEventBus.post(UpdateItemRemark())
            }
            // The uid comes from AccountHelper at click time, not from the accountDetail passed to
            // updateView.
            val accountDetail = AccountHelper.getInstance().accountDetail
            val uid = accountDetail.uid
            MentorInfoFragment.newInstance(uid).show()
        }
    }
}
