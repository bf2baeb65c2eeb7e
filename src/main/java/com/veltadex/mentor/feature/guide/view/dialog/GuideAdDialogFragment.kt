/*
 * Shows a non-cancelable dialog holding one ad image, built from a GuidanceAd that travels as a
 * JSON string in the fragment arguments or the saved state. initData parses that string into
 * guidanceAd, and updateView loads the ad's image into the image view with rounded corners;
 * nothing is shown until both the ad and the view exist. Tapping the image passes the ad to
 * GuideAdHelper and closes the dialog, while the close button only closes it. updateOpenAd can
 * swap the ad on a live dialog, and the clear methods drop the view and data references.
 */
package com.veltadex.mentor.feature.guide.view.dialog

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKLog
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.view.dialogfragment.ZHDialogFragment
import com.veltadex.mentor.feature.guide.view.controller.GuideAdHelper
import com.veltadex.mentor.mentorv1.model.GuidanceAd
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

class GuideAdDialogFragment : ZHDialogFragment() {

    private var constraintLayout: ConstraintLayout? = null

    private var imageViewAdImage: ImageView? = null


    private var guidanceAd: GuidanceAd? = null

    /**
     * A malformed string is logged and leaves guidanceAd null, and a null or "null" string also
     * gives null, so every reader of the field must allow for a missing ad.
     */
    private fun readOpenAd(openAdStr: String?) {
        guidanceAd = try {
            Gson().fromJson(openAdStr, GuidanceAd::class.java)
        } catch (e: JsonSyntaxException) {
            GKLog.d(TAG, e.message)
            null
        }
    }


    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Back presses and outside touches won't close the dialog, so only the two click listeners
        // set in initView dismiss it.
        isCancelable = false
        // On first creation the ad comes from the arguments that newInstance wrote. On re-creation
        // it comes from saveInstanceState, so an ad swapped in through updateOpenAd survives.
        if (savedInstanceState == null) {
            arguments?.let {
                //创建
                readOpenAd(it.getString(ARG_GUIDANCE_AD))
            } ?: run {
                // Without arguments there is no ad, and updateView will then load nothing.
                guidanceAd = null
            }
        } else {
            //重建
            readOpenAd(savedInstanceState.getString(ARG_GUIDANCE_AD))
        }
        sensorTrack()
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        constraintLayout = findViewById(R.id.constraint_layout)
        imageViewAdImage = findViewById(R.id.image_view_ad_image)
        imageViewAdImage?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                // The ad is handed over before dismissing, while guidanceAd is still set.
                GuideAdHelper.handleGuideAd(guidanceAd)
                // dismissAllowingStateLoss avoids the exception that dismiss throws once the state
                // has been saved.
                dismissAllowingStateLoss()
            }
        })
        findViewById<ImageView>(R.id.image_view_close_ad).setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                dismissAllowingStateLoss()
            }
        })
        updateView()
    }

    private fun sensorTrack() {
    }

    private fun updateView() {
        // With no ad, nothing is loaded and the views keep their layout defaults.
        guidanceAd?.let { guidanceAd ->
            val imageView = imageViewAdImage
            // The same image is already shown, no need to load it again
            if (imageView?.tag != null && imageView.tag == guidanceAd.image) {
                return
            }
            val radius: Int = resources.getDimensionPixelSize(R.dimen.open_ad_image_radius)

            // The loading, empty-URI and failure placeholders are all transparent, so a failed
            // load simply shows nothing. Only disk caching is on.
            val options = DisplayImageOptions.Builder()
                    .showImageOnLoading(R.color.color_transparent)
                    .showImageForEmptyUri(R.color.color_transparent)
                    .showImageOnFail(R.color.color_transparent)
                    .cacheInMemory(false)
                    .cacheOnDisk(true)
                    .displayer(RoundedBitmapDisplayer(radius))
                    .build()
            imageViewAdImage?.let { imageViewAdImage ->
                ImageLoader.getInstance().displayImage(
                        guidanceAd.image,
                        imageViewAdImage,
                        options,
                        object : ImageLoadingListener {
                            override fun onLoadingStarted(url: String?, view: View?) {
                            }

                            override fun onLoadingFailed(
                                    url: String?,
                                    view: View?,
                                    failReason: FailReason?
                            ) {
                            }

                            override fun onLoadingComplete(url: String?, view: View?, bitmap: Bitmap?) {
                                // The container background turns transparent only after the image
                                // has arrived.
                                constraintLayout?.setBackgroundResource(R.color.color_transparent)
                                // The tag is set only on success, so later calls for the same URL
                                // return early. A failed or cancelled load is tried again on the
                                // next call.
                                this@GuideAdDialogFragment.imageViewAdImage?.tag = url
                            }

                            override fun onLoadingCancelled(url: String?, view: View?) {
                            }
                        }
                )
            }
        }
    }

    /**
     * If the views aren't built yet, imageViewAdImage is null, so only the field changes and the
     * image loads when initView runs.
     */
    fun updateOpenAd(newGuidanceAd: GuidanceAd) {
        guidanceAd = newGuidanceAd
        updateView()
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_fragment_open_ad
    }

    override fun clearView() {
        super.clearView()
        // After this, updateView loads nothing until initView sets the views again.
        constraintLayout = null
        imageViewAdImage = null
    }

    override fun saveInstanceState(outState: Bundle) {
        super.saveInstanceState(outState)
        // A null ad is written as "null", which readOpenAd turns back into null.
        outState.putString(ARG_GUIDANCE_AD, Gson().toJson(guidanceAd))
    }

    override fun clearData() {
        super.clearData()
        guidanceAd = null
    }

    companion object {

        /**
         * This same key is used for both the arguments and the saved state, so initData reads
         * either one the same way.
         */
        private const val ARG_GUIDANCE_AD = "guidance-ad"

        const val TAG = "GuideAdDialogFragment"

        fun newInstance(guidanceAd: GuidanceAd?): GuideAdDialogFragment {
            val args = Bundle()
            args.putString(ARG_GUIDANCE_AD, Gson().toJson(guidanceAd))
            return GuideAdDialogFragment().also {
                it.arguments = args
                it.setDialogStyle(args, 0, 0.87f)
            }
        }

    }

}
