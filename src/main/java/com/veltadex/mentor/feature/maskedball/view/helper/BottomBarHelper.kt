/*
 * Sets the sign-up button from the data helper's state, so update must run again after that state
 * changes, as the age and gender actions do. release detaches the listener and drops the view.
 */
package com.veltadex.mentor.feature.maskedball.view.helper

import android.view.View
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.feature.maskedball.view.fragment.GenderChooserFragment
import com.veltadex.mentor.feature.maskedball.view.fragment.SignUpTopicEditFragment
import com.veltadex.mentor.module.maskedball.data.helper.MaskedBallDataHelper

/**
 * The sign-up bar under a party's detail: "报名" while the user has not signed up (first the
 * gender and year-of-birth pages when those are missing, else the topic page), "已报名" after.
 */
class BottomBarHelper(private val dataHelper: MaskedBallDataHelper?, view: View?) {

    private var textViewSignUp: TextView? = view?.findViewById(R.id.text_view_masked_ball_sign_up)

    fun update() {
        val button = textViewSignUp ?: return
        val topic = dataHelper?.getTopic()
        if (topic == null) {
            button.visibility = View.GONE
            return
        }
        button.visibility = View.VISIBLE
        // Only an explicit false from isApplicationAbsent counts as signed up; a null helper falls
        // through to the sign-up state.
        if (dataHelper?.isApplicationAbsent() == false) {
            button.text = "已报名"
            button.isEnabled = false
            button.setOnClickListener(null)
            return
        }
        button.text = "报名"
        button.isEnabled = true
        // The listener captures this topic, so a later topic change needs another update call to
        // rebind it.
        button.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                // Only an explicit false sends the user to the gender page first; true or a null
                // helper goes straight to the topic page.
                if (dataHelper?.isAgeAndGenderFilled() == false) {
                    GenderChooserFragment.newInstance(topic.id, topic.title, topic.dateStarted).show()
                } else {
                    SignUpTopicEditFragment.newInstance(topic.title, topic.id, topic.dateStarted).show()
                }
            }
        })
    }

    fun release() {
        textViewSignUp?.setOnClickListener(null)
        textViewSignUp = null
    }
}
