/*
 * Serves as the base for chat screens that show the captain's avatar. initData prepares rounded
 * image display options with a default head picture. initView then finds the avatar view and
 * starts an IO-thread request for the chat captain, whose result goes to CaptainAvatarSubscriber.
 */
package com.veltadex.mentor.feature.maskedball.view.fragment

import android.os.Bundle
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.veltadex.mentor.R
import com.veltadex.mentor.mentorboardv1.Mentorboardv1NetManager as BoardNetManager
import com.veltadex.mentor.mentorboardv1.api.OPENBOARDApi as BoardApi
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1 as DefaultErrorAction
import com.veltadex.mentor.common.view.fragment.FDFragment
import com.veltadex.mentor.feature.maskedball.view.helper.AvatarOptionsProvider
import com.nostra13.universalimageloader.core.DisplayImageOptions
import rx.schedulers.Schedulers

abstract class BaseChatFragment : FDFragment() {

    internal var captainAvatarImageView: ImageView? = null

    internal var captainAvatarDisplayImageOptions: DisplayImageOptions? = null

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        val context = context
        // The radius is half the dp42 dimension, so a square avatar of that size rounds into a
        // circle; if the dimension resolves to 126 px, the radius is 63.
        val roundRadius = resources.getDimensionPixelOffset(R.dimen.dp42) / 2
        // The context!! throws if the fragment is not attached when initData runs.
        captainAvatarDisplayImageOptions = AvatarOptionsProvider.create(roundRadius, ContextCompat.getDrawable(context!!, R.drawable.cr_pic_flashtalk_head_default_128))
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        captainAvatarImageView = findViewById(R.id.image_view_captain_avatar)
        // 加载船长头像
        loadCaptainAvatar()
    }

    private fun loadCaptainAvatar() {
        val boardApi = BoardNetManager
                .getInstance()
                .create(BoardApi::class.java)
        val observable = boardApi
                .getChatCaptain()
                .subscribeOn(Schedulers.io())
        // Unlike the sign-in dialog, the captain response is passed on unmapped, so picking a
        // captain from it is left to CaptainAvatarSubscriber.
        addSubscription(bindFragment(observable)
                .subscribe(CaptainAvatarSubscriber(this), DefaultErrorAction()))
    }
}
