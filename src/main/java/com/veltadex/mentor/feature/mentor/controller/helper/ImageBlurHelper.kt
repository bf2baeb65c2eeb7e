package com.veltadex.mentor.feature.mentor.controller.helper

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener

/**
 * Shows a blurred copy of an image (e.g. the avatar) as a background: the image is loaded,
 * scaled down and box-blurred, then set on the target view.
 */
class ImageBlurHelper private constructor() {

    fun setBlurredBackground(uri: String, imageView: ImageView) {
        ImageLoader.getInstance().loadImage(uri, object : SimpleImageLoadingListener() {
            override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                if (loadedImage != null) {
                    imageView.setImageBitmap(blur(loadedImage))
                }
            }
        })
    }

    /**
     * Scales the bitmap down by SCALE and runs a horizontal and a vertical box blur of RADIUS
     * pixels over it; the view scales it up again.
     */
    fun blur(source: Bitmap): Bitmap {
        val width = maxOf(1, source.width / SCALE)
        val height = maxOf(1, source.height / SCALE)
        val small = Bitmap.createScaledBitmap(source, width, height, true)
        val pixels = IntArray(width * height)
        small.getPixels(pixels, 0, width, 0, 0, width, height)
        val temp = IntArray(pixels.size)
        boxBlur(pixels, temp, width, height, true)
        boxBlur(temp, pixels, width, height, false)
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        result.setPixels(pixels, 0, width, 0, 0, width, height)
        return result
    }

    private fun boxBlur(src: IntArray, dst: IntArray, width: Int, height: Int, horizontal: Boolean) {
        val outer = if (horizontal) height else width
        val inner = if (horizontal) width else height
        for (o in 0 until outer) {
            for (i in 0 until inner) {
                var a = 0
                var r = 0
                var g = 0
                var b = 0
                var n = 0
                for (k in maxOf(0, i - RADIUS)..minOf(inner - 1, i + RADIUS)) {
                    val p = if (horizontal) src[o * width + k] else src[k * width + o]
                    a += p ushr 24
                    r += (p shr 16) and 0xff
                    g += (p shr 8) and 0xff
                    b += p and 0xff
                    n++
                }
                val index = if (horizontal) o * width + i else i * width + o
                dst[index] = ((a / n) shl 24) or ((r / n) shl 16) or ((g / n) shl 8) or (b / n)
            }
        }
    }

    companion object {
        private const val SCALE = 8
        private const val RADIUS = 4

        private val INSTANCE = ImageBlurHelper()

        @JvmStatic
        fun getInstance(): ImageBlurHelper = INSTANCE
    }
}
