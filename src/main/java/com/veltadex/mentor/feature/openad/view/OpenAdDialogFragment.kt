/*
 * Shows one advertisement as a non-cancelable dialog. The ad travels as Gson JSON in the arguments
 * and is parsed in initData, or from saved state after recreation. updateView then loads the ad's
 * image with rounded corners. Tapping the image hands the ad to OpenAdHelper and records its id.
 * Closing the dialog also records the id, and so does a completed image load. updateOpenAd swaps
 * in a new ad and reloads unless that image URL is already shown.
 */
package com.veltadex.mentor.feature.openad.view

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
import com.veltadex.mentor.feature.openad.controller.OpenAdHelper
import com.veltadex.mentor.mentorv1.model.Advertisement
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

class OpenAdDialogFragment: ZHDialogFragment() {


  companion object {

    const val TAG = "OpenAdDialogFragment"
    private const val ARG_OPEN_AD = "open-ad"

    /**
     * A null ad is stored as the JSON text null, which readOpenAd parses back to null.
     */
    fun newInstance(openAd: Advertisement?): OpenAdDialogFragment {
      val args = Bundle().apply {
        putString(ARG_OPEN_AD, Gson().toJson(openAd))
      }
      return OpenAdDialogFragment().apply {
        arguments = args
        setDialogStyle(args, 0, 0.87f)
      }
    }

  }

  private var openAd: Advertisement? = null

  /**
   * Malformed JSON is logged and treated as no ad instead of being thrown, and a null string also
   * yields null.
   */
  private fun readOpenAd(openAdStr: String?) {
    val openAdTmp: Advertisement? = try {
      Gson().fromJson(openAdStr, Advertisement::class.java)
    } catch (e: JsonSyntaxException) {
      GKLog.d(TAG, e.message)
      null
    }
    openAd = openAdTmp
  }

  /**
   * Drops the view references once the view is cleared, so they are not kept past the view's
   * lifetime.
   */
  override fun clearView() {
    super.clearView()
    constraintLayout = null
    imageViewAdImage = null
  }

  override fun initData(savedInstanceState: Bundle?) {
    super.initData(savedInstanceState)
    isCancelable = false
    // After recreation the saved state wins over the original arguments, because updateOpenAd may
    // have replaced the ad since creation.
    if (savedInstanceState == null) {
      val arguments = arguments
      if (arguments != null) {
        readOpenAd(arguments.getString(ARG_OPEN_AD))
      } else {
        openAd = null
      }
    } else {
      readOpenAd(savedInstanceState.getString(ARG_OPEN_AD))
    }

    sensorTrack()
  }

  override fun initView(savedInstanceState: Bundle?) {
    super.initView(savedInstanceState)
    constraintLayout = findViewById(R.id.constraint_layout)
    imageViewAdImage = findViewById(R.id.image_view_ad_image)
    imageViewAdImage?.setOnClickListener(object : GKOnClickListener() {
      override fun onClick(viewId: Int, view: View) {
        // Only the image click handles the ad, while both the image and the close button record
        // its id.
        OpenAdHelper.handleOpenAd(openAd)
        OpenAdHelper.writeOpenAdId(openAd)
        this@OpenAdDialogFragment.dismissAllowingStateLoss()
      }
    })
    val imageViewCloseAd = findViewById<ImageView>(R.id.image_view_close_ad)
    imageViewCloseAd.setOnClickListener(object : GKOnClickListener() {
      override fun onClick(viewId: Int, view: View) {
        this@OpenAdDialogFragment.dismissAllowingStateLoss()
        OpenAdHelper.writeOpenAdId(openAd)
      }
    })

    // The views must be bound before this call, because updateView loads only into a non-null
    // imageViewAdImage.
    updateView()
  }

  private fun sensorTrack() {
  }

  private var constraintLayout: ConstraintLayout? = null

  private var imageViewAdImage: ImageView? = null

  private fun updateView() {
    // Without an ad nothing is loaded.
    val openAd = this.openAd ?: return


    // 同一张图片已加载过则不再重复加载
    if (imageViewAdImage?.tag != null && imageViewAdImage?.tag == openAd.image) {
      return
    }

    // 创建圆角
    val radius = resources.getDimensionPixelSize(R.dimen.open_ad_image_radius)
    val options = DisplayImageOptions.Builder()
        .showImageOnLoading(R.color.color_transparent)
        .showImageForEmptyUri(R.color.color_transparent)
        .showImageOnFail(R.color.color_transparent)
        .cacheInMemory(false)
        .cacheOnDisk(true)
        .displayer(RoundedBitmapDisplayer(radius))
        .build()

    if (imageViewAdImage != null) {
      ImageLoader.getInstance().displayImage(openAd.image, imageViewAdImage, options,
          object : ImageLoadingListener {
            override fun onLoadingStarted(imageUri: String?, view: View?) {}
            override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {}
            // Only a completed load clears the container background, tags the view with the URI
            // and records the id; failure or cancel changes none of these.
            override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
              constraintLayout?.setBackgroundResource(R.color.color_transparent)
              imageViewAdImage?.tag = imageUri
              // This records the ad captured when the load started, even if updateOpenAd has since
              // replaced the field.
              OpenAdHelper.writeOpenAdId(openAd)
            }

            override fun onLoadingCancelled(
              imageUri: String?,
              view: View?
            ) {
            }
          })
    }

  }

  /**
   * The image reloads unless the new ad's URL equals the one last loaded.
   */
  fun updateOpenAd(newOpenAd: Advertisement) {
    openAd = newOpenAd
    updateView()
  }

  // 保存数据, 需要的话，使用Bundle、IO等方式
  override fun saveInstanceState(outState: Bundle) {
    super.saveInstanceState(outState)
    // Saves the current ad, including one set by updateOpenAd, so initData restores it after
    // recreation.
    outState.putString(ARG_OPEN_AD, Gson().toJson(openAd))
  }

  override fun clearData() {
    super.clearData()
    openAd = null
  }

  // 设置 View 的 layout
  override fun getViewLayoutId() = R.layout.dialog_fragment_open_ad

}
