/*
 * Shows a looping slideshow of guide images and dismisses itself when the guide button is tapped.
 * initView finds two stacked ImageViews and builds two animators: one zooms the foreground from
 * 1.0 to 1.1, the other crossfades the foreground out and the background in. On the first
 * onResume, startAnimation puts the current image in front and the next one behind, chains the
 * zoom into the crossfade, and when the crossfade ends it advances the index and calls itself
 * again. clearView cancels both animators and drops the view references. Tapping the button saves
 * the isfirststart preference and posts events to remove and announce this fragment.
 */
package com.veltadex.mentor.feature.start.view.fragment

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.event.RemoveTopFragmentEvent
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper
import com.veltadex.mentor.common.view.fragment.GKFragment
import com.veltadex.mentor.feature.start.event.GuideFragmentRemovedEvent

class GuideFragment: GKFragment() {

	private var guideImageIndex: Int = 0
	private var imageViewGuideImageBackground: ImageView? = null
	private var imageViewGuideImageForeground: ImageView? = null
	/**
	 * initData sets this flag, so only the first onResume starts the slideshow and later resumes
	 * leave the running loop alone.
	 */
	private var onResumeForFirstTime: Boolean = false
	private var valueAnimator1: ValueAnimator? = null
	private var valueAnimator2: ValueAnimator? = null

	override fun initData(savedInstanceState: Bundle?) {
		super.initData(savedInstanceState)
		onResumeForFirstTime = true
		guideImageIndex = 0
	}

	override fun initView(savedInstanceState: Bundle?) {
		imageViewGuideImageBackground = findViewById<ImageView>(R.id.image_view_guide_image_background)
		imageViewGuideImageForeground = findViewById<ImageView>(R.id.image_view_guide_image_foreground)
		initAnimation()
		findViewById<ImageView>(R.id.image_view_guide_button)?.setOnClickListener(object: GKOnClickListener() {
			override fun onClick(viewId: Int, view: View) {
				SharedPreferencesHelper.putBoolean("isfirststart", true)
				GKEventBus.post(RemoveTopFragmentEvent(this@GuideFragment))
				GKEventBus.post(GuideFragmentRemovedEvent())
			}
		})
	}

	private fun initAnimation() {
		ValueAnimator.ofFloat(1.0f, 1.1f).apply {
			// This comes to 5000 ms, so with the 2000 ms crossfade each image cycle lasts 7
			// seconds.
			duration = 3000L * 2 - 1000L
			interpolator = LinearInterpolator()
			addUpdateListener(object: ValueAnimator.AnimatorUpdateListener {
				override fun onAnimationUpdate(animation: ValueAnimator) {
					(animation.animatedValue as? Float)?.let { scale ->
						imageViewGuideImageForeground?.let { imageView ->
							imageView.scaleX = scale
							imageView.scaleY = scale
						}
					}
				}
			})
			valueAnimator1 = this
		}
		ValueAnimator.ofFloat(1.0f, 0.0f).apply {
			duration = 2000L
			interpolator = LinearInterpolator()
			addUpdateListener(object: ValueAnimator.AnimatorUpdateListener {
				override fun onAnimationUpdate(animation: ValueAnimator) {
					(animation.animatedValue as? Float)?.let { alpha ->
						imageViewGuideImageBackground?.alpha = 1.0f - alpha
						imageViewGuideImageForeground?.alpha = alpha
					}
				}
			})
			valueAnimator2 = this
		}
	}

	private fun startAnimation() {
		if (GUIDE_IMAGE_RES_IDS.isNotEmpty()) {
			imageViewGuideImageBackground?.let { imageView ->
				imageView.setImageResource(GUIDE_IMAGE_RES_IDS[(guideImageIndex + 1) % GUIDE_IMAGE_RES_IDS.size])
				imageView.alpha = 0.0f
			}
			imageViewGuideImageForeground?.let { imageView ->
				imageView.setImageResource(GUIDE_IMAGE_RES_IDS[guideImageIndex])
				imageView.alpha = 1.0f
				imageView.scaleX = 1.0f
				imageView.scaleY = 1.0f
			}
			valueAnimator1?.let { animator1 ->
				animator1.removeAllListeners()
				animator1.addListener(object: Animator.AnimatorListener {

					override fun onAnimationStart(animation: Animator) {
						// do nothing
					}

					override fun onAnimationRepeat(animation: Animator) {
						// do nothing
					}

					override fun onAnimationCancel(animation: Animator) {
						// do nothing
					}

					override fun onAnimationEnd(animation: Animator) {
						valueAnimator2?.start()
					}

				})
			}
			valueAnimator2?.let { animator2 ->
				animator2.removeAllListeners()
				animator2.addListener(object: Animator.AnimatorListener {

					override fun onAnimationStart(animation: Animator) {
						// do nothing
					}

					override fun onAnimationRepeat(animation: Animator) {
						// do nothing
					}

					override fun onAnimationCancel(animation: Animator) {
						// do nothing
					}

					override fun onAnimationEnd(animation: Animator) {
						// Wrapping modulo size keeps the index within 0..size-1, so the loop
						// cycles without end.
						guideImageIndex = (guideImageIndex + 1) % GUIDE_IMAGE_RES_IDS.size
						startAnimation()
					}

				})
			}
			valueAnimator1?.start()
		}
	}

	override fun clearView() {
		super.clearView()
		valueAnimator1?.cancel()
		valueAnimator1 = null
		valueAnimator2?.cancel()
		valueAnimator2 = null
		// The update listeners reach the views only through these nullable fields, so clearing
		// them leaves any late update with nothing to change.
		imageViewGuideImageForeground = null
		imageViewGuideImageBackground = null
	}

	override fun onResume() {
		super.onResume()
		if (onResumeForFirstTime) {
			onResumeForFirstTime = false
			startAnimation()
		}
	}

	override fun getViewLayoutId() = R.layout.fragment_guide

	companion object {

		/**
		 * The array order is the slideshow order, and startAnimation does nothing if the array is
		 * empty.
		 */
		private val GUIDE_IMAGE_RES_IDS = intArrayOf(
			R.drawable.img_guide_image_001,
			R.drawable.img_guide_image_002,
			R.drawable.img_guide_image_003
		)

		fun newInstance(): GuideFragment {
			return GuideFragment()
		}
	}

}
