/*
 * Sets up the Sketch image library and its views, and starts display requests. initSketch changes
 * the shared Sketch configuration, either initSketchImageView overload prepares a view for fixed
 * display or zoomable paging, and display then builds and commits a request against that view.
 */
package com.veltadex.mentor.feature.image.controller.util

import android.content.Context
import android.graphics.Bitmap
import android.view.View

import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.feature.image.model.event.BackFragmentEvent
import com.veltadex.mentor.feature.image.view.customview.ImageLoadingProgressView
import com.veltadex.third.sketch2x.SLog
import com.veltadex.third.sketch2x.Sketch
import com.veltadex.third.sketch2x.SketchImageView
import com.veltadex.third.sketch2x.decode.ImageSizeCalculator
import com.veltadex.third.sketch2x.display.FadeInImageDisplayer
import com.veltadex.third.sketch2x.request.DisplayListener

object SketchUtils {

    @JvmStatic
    fun initSketch(context: Context) {
        // The custom size calculator turns width-based read mode off for every image loaded
        // through this Sketch configuration.
        Sketch.with(context).configuration.setSizeCalculator(object : ImageSizeCalculator() {
            override fun canUseReadModeByWidth(imageWidth: Int, imageHeight: Int): Boolean {
                return false
            }
        })
        SLog.setLevel(32)
    }

    /**
     * Prepares a view with zooming off; read mode is still set on the zoomer when one exists, and
     * the caller's listener gets the display callbacks.
     */
    @JvmStatic
    fun initSketchImageView(sketchImageView: SketchImageView?, listener: DisplayListener) {
        if (sketchImageView == null) return
        sketchImageView.isZoomEnabled = false
        sketchImageView.zoomer?.isReadMode = true
        sketchImageView.displayListener = listener
    }

    /**
     * Prepares a zoomable view whose displayer is marked to always be used, so images fade in each
     * time.
     */
    @JvmStatic
    fun initSketchImageView(pageId: Int = -1, // -1：不绑定监听
                            sketchImageView: SketchImageView?,
                            loadingView: ImageLoadingProgressView? = null) {
        if (sketchImageView == null) return
        sketchImageView.isZoomEnabled = true
        sketchImageView.zoomer?.isReadMode = true
        sketchImageView.options.setDisplayer(object: FadeInImageDisplayer() {
            override fun isAlwaysUse(): Boolean {
                return true
            }
        })
        if (pageId != -1) {
            sketchImageView.setOnClickListener(object : GKOnClickListener() {
                override fun onClick(viewId: Int, view: View) {
                    GKEventBus.post(BackFragmentEvent(pageId))
                }
            })
        }

        // One progress view serves as both display and download-progress listener, replacing any
        // display listener set on the view before.
        if (loadingView != null) {
            sketchImageView.displayListener = loadingView
            sketchImageView.downloadProgressListener = loadingView
        }
    }

    @JvmStatic
    fun display(imageUrl: String?,
                sketchImageView: SketchImageView?,
                isShare: Boolean = false) {
        // A null or empty URL, or a null view, starts no request.
        if (imageUrl != null && imageUrl.isNotEmpty() && sketchImageView != null) {
            val helper = Sketch.with(sketchImageView.context)
                    .display(imageUrl, sketchImageView)
                    .lowQualityImage()
            // Shared images decode as RGB_565, which takes less memory per pixel than ARGB_8888
            // but drops alpha; other images may decode as animated GIFs.
            if (isShare) {
                helper.bitmapConfig(Bitmap.Config.RGB_565)
            } else {
                helper.decodeGifImage()
            }
            // Nothing loads until commit is called.
            helper.commit()
        }
    }

}
