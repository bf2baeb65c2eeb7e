/*
 * Lets the user pick a gender by tapping one of two images. initData reads the topic id, name and
 * start time from the arguments and reports a screen view. initView sets the description text and
 * attaches one shared click listener to both images, and clearView drops the view references. Each
 * tap records the choice in gender and plays a short scale animation on the tapped image.
 */
package com.veltadex.mentor.feature.maskedball.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.view.fragment.FDFragment
import com.veltadex.mentor.common.widget.text.TextViewHelper
import com.veltadex.mentor.feature.mentor.view.helper.ScaleAnimationHelper

class GenderChooserFragment : FDFragment() {

    internal var topicId: String? = null
    internal var topicName: String? = null
    internal var topicStartTime: String? = null

    private var textViewDescription: TextView? = null

    private var imageViewGirl: ImageView? = null
    private var imageViewBoy: ImageView? = null

    /**
     * Null until the first tap. The girl image sets 0, the boy image sets 1, and a later tap
     * overwrites the earlier choice.
     */
    internal var gender: Int? = null

    private val gkOnClickListener = object : GKOnClickListener() {
        override fun onClick(viewId: Int, view: View?) {
            // Any other view id leaves gender unchanged but still animates.
            when (viewId) {
                R.id.image_view_girl -> gender = 0
                R.id.image_view_boy -> gender = 1
            }
            if (view != null) {
                showScaleAnim(view)
            }
        }
    }

    override fun getViewLayoutId() = R.layout.fragment_gender_chooser


    override fun clearView() {
        super.clearView()

        // Released so the fragment keeps no views after they are cleared. initView finds them
        // again.
        textViewDescription = null

        imageViewGirl = null
        imageViewBoy = null
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        topicId = arguments?.getString(ARG_TOPIC_ID)
        topicName = arguments?.getString(ARG_TOPIC_NAME)
        topicStartTime = arguments?.getString(ARG_TOPIC_START_TIME)

        // Sets both scene labels before tracking. This reports once per initData call.
        with(SA_APP_VIEW_SCREEN_HELPER) {
            scene = "快闪聊天"
            viewScene = "填写性别"
            track()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        textViewDescription = findViewById(R.id.text_view_description)
        TextViewHelper.setText(textViewDescription, getString(R.string.message_chat_topic_gender_description))

        imageViewGirl = findViewById(R.id.image_view_girl)
        imageViewGirl?.setOnClickListener(gkOnClickListener)

        imageViewBoy = findViewById(R.id.image_view_boy)
        imageViewBoy?.setOnClickListener(gkOnClickListener)
    }


    /* Private Methods */

    /**
     * 性别选择点击动画
     */
    private fun showScaleAnim(anchorView: View) {
        // Passes 0.03 as the scale amount and an empty callback, so nothing runs after the
        // animation.
        ScaleAnimationHelper.scaleEnlargeAndNarrow(anchorView, {}, 0.03f)
    }


    companion object {

        private const val ARG_TOPIC_ID = "topic-id"
        private const val ARG_TOPIC_NAME = "topic-name"
        private const val ARG_TOPIC_START_TIME = "topic-start-time"

        @JvmStatic
        fun newInstance(topicId: String, topicName: String?, topicStartTime: String?): GenderChooserFragment {
            val fragment = GenderChooserFragment()

            val argument = Bundle()
            argument.putString(ARG_TOPIC_ID, topicId)
            argument.putString(ARG_TOPIC_NAME, topicName)
            argument.putString(ARG_TOPIC_START_TIME, topicStartTime)
            fragment.arguments = argument

            return fragment
        }
    }

}
