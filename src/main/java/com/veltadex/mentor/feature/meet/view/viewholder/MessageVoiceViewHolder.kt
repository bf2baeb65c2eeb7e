/*
 * Binds one voice message row: the bubble width grows with the clip's duration, a tap passes the
 * clip URL and this holder to the play helper, and the icon's frame animation shows whether that
 * URL is playing. Each bind sets the animation to match the helper, so a recycled row does not
 * keep an earlier item's state. startAnimation and stopAnimation are public, and the holder is
 * handed to play(), so code outside can drive the icon.
 */
package com.veltadex.mentor.feature.meet.view.viewholder

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.meet.controller.helper.MeetVoicePlayHelper
import com.veltadex.mentor.mentormeetv1.model.Message

open class MessageVoiceViewHolder(itemView: View) : GKViewHolder(itemView) {

    private val constraintLayoutVoiceContainer: ConstraintLayout? = itemView
        .findViewById(R.id.constraint_layout_voice_container)
    private val imageViewVoiceIcon: ImageView? = itemView
        .findViewById(R.id.image_view_voice_icon)
    private val textViewVoiceDuration: TextView? = itemView
        .findViewById(R.id.text_view_voice_duration)
    /**
     * Null when the icon is missing or its background is not an AnimationDrawable; the start and
     * stop calls then do nothing.
     */
    private val animationDrawable = imageViewVoiceIcon?.background as? AnimationDrawable

    fun updateView(message: Message?, meetVoicePlayHelper: MeetVoicePlayHelper?) {
        message?.voice?.let { voice ->
            // 更新时长
            val duration = voice.duration ?: 0
            // 根据 duration 更新长度，最长为最大的长度
            val MAX_LIMIT = 60
            // Caps the width input only, so 90 becomes 60 while 30 stays 30.
            val limitedDuration = duration.let {
                when {
                    it <= MAX_LIMIT -> it
                    else -> MAX_LIMIT
                }
            }
            constraintLayoutVoiceContainer?.let {
                val layoutParams = it.layoutParams
                (layoutParams as? ConstraintLayout.LayoutParams)?.matchConstraintPercentWidth = 0.3f + 0.4f * limitedDuration / MAX_LIMIT
                // Setting the params again makes the view apply the changed percent.
                it.layoutParams = layoutParams
                it.setOnClickListener(object : GKOnClickListener() {
                    override fun onClick(viewId: Int, view: View?) {
                        meetVoicePlayHelper
                            ?.play(voice.url, this@MessageVoiceViewHolder)
                    }
                })
            }
            if (meetVoicePlayHelper?.isPlaying(voice.url) == true) {
                startAnimation()
            } else {
                stopAnimation()
            }
            // Shows the uncapped duration followed by a closing quote mark.
            textViewVoiceDuration?.text = "$duration”"
        }
    }

    fun startAnimation() {
        animationDrawable?.start()
    }

    fun stopAnimation() {
        animationDrawable?.let { drawable ->
            drawable.stop()
            // Rewinds to the first frame so a stopped icon rests in its idle pose; the guard skips
            // drawables with no frames.
            if (drawable.numberOfFrames > 0) {
                drawable.selectDrawable(0)
            }
        }
    }

}
