/*
 * Bitmap helpers built around Android's Bitmap APIs and Universal Image Loader. They encode
 * bitmaps to JPEG bytes, decode from assets or from the ImageLoader singleton's disk cache, and
 * compute a centered crop rectangle that matches a target aspect ratio. The options builders set
 * caching, placeholder and rounded-corner display settings. The local variant routes each decoded
 * bitmap through preProcessor, which picks one of two square-crop helpers before rounding.
 * getThumbUrlFromQiniu appends a width-limiting query to image URLs.
 */
package com.veltadex.mentor.feature.common.model.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.drawable.Drawable
import com.veltadex.mentor.common.GKLog
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer
import java.io.ByteArrayOutputStream
import java.io.IOException

object ImageUtil {

    @JvmStatic
    fun bitmap2ByteArray(targetBitmap: Bitmap): ByteArray {
        // Encodes at JPEG quality 100 and then recycles the input, so callers must not draw or
        // reuse targetBitmap after this call.
        return ByteArrayOutputStream().use { outputStream ->
            targetBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            val byteArray = outputStream.toByteArray()
            if (!targetBitmap.isRecycled) {
                targetBitmap.recycle()
            }
            byteArray
        }
    }

    /**
     * Returns null when context or filePath is null, or when opening the asset throws IOException,
     * which is logged at debug level.
     */
    fun getBitmapFromAsset(context: Context?, filePath: String?): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            if (context != null && filePath != null) {
                val assets = context.assets
                assets.open(filePath).use {
                    bitmap = BitmapFactory.decodeStream(it)
                }
            }
        } catch (e: IOException) {
            GKLog.d(TAG, e.message)
        }
        return bitmap
    }

    /**
     * The disk cache maps a URI to a local file; a missing entry or a decode exception both yield
     * null.
     */
    fun getBitmapFromCache(path: String): Bitmap? {
        // Try to get from cache.
        val imageLoader = ImageLoader.getInstance()
        return imageLoader.diskCache[path]?.let {
            try {
                BitmapFactory.decodeFile(it.path)
            } catch (e: Exception) {
                GKLog.d(TAG, e.message)
                null
            }
        }
    }

    /**
     * Finds the largest centered region of the bitmap with dst's aspect ratio, for center-crop
     * drawing, and returns null for a null bitmap. For example, a 400x200 bitmap and a 100x100 dst
     * give dstRatio 1 and bitmapRatio 2, so the left edge is (400-200)/2 = 100 and the result is
     * Rect(100, 0, 300, 200).
     */
    fun getSrcRect(dst: Rect, bitmap: Bitmap?): Rect? =
            bitmap?.run {
                // 获取目标宽高比
                val dstRatio = dst.width().toFloat() / dst.height()
                // 获取原图
                var srcLeft: Int
                var srcTop: Int
                var srcRight = width
                var srcBottom = height
                // 计算裁剪区域
                val bitmapRatio: Float = srcRight.toFloat() / srcBottom.toFloat()
                if (bitmapRatio - dstRatio >= 0) {
                    // 宽度过宽，调整左右
                    srcLeft = (srcRight - (srcBottom * dstRatio).toInt()) / 2
                    srcRight = srcLeft + (srcBottom * dstRatio).toInt()
                    srcTop = 0
                } else {
                    // 高度过高，调整上下
                    srcLeft = 0
                    // For example, a 200x400 bitmap and a 100x100 dst give top (400-200)/2 = 100
                    // and bottom 300.
                    srcTop = (srcBottom - (srcRight / dstRatio).toInt()) / 2
                    srcBottom = srcTop + (srcRight / dstRatio).toInt()
                }
                Rect(srcLeft, srcTop, srcRight, srcBottom)
            }

    @JvmStatic
    fun getDefaultDisplayImageOptions(
        loadingDrawable: Drawable? = null
    ): DisplayImageOptions {
        // RGB_565 keeps no alpha channel, at two bytes per pixel. The drawable appears only while
        // loading, not for empty or failed URIs.
        return DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .showImageOnLoading(loadingDrawable)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build()
    }

    fun getRoundDisplayImageOptions(
        cornerRadiusPixels: Int,
        loadingDrawable: Drawable? = null
    ): DisplayImageOptions {
        // Uses the same caching as the default options, but the drawable also covers empty URIs
        // and failures, and images are drawn with the given corner radius.
        return DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageForEmptyUri(loadingDrawable)
            .showImageOnLoading(loadingDrawable)
            .showImageOnFail(loadingDrawable)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(RoundedBitmapDisplayer(cornerRadiusPixels))
            .build()
    }

    fun getRoundDisplayImageOptionsLocal(cornerRadiusPixels: Int): DisplayImageOptions {
        // Sets no placeholders; each decoded bitmap is cropped to a square before the rounded
        // displayer draws it, and a null bitmap passes through.
        return DisplayImageOptions.Builder()
                .displayer(RoundedBitmapDisplayer(cornerRadiusPixels))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .preProcessor { bitmap ->
                    bitmap?.let { return@preProcessor preProcessor(it) }
                    bitmap
                }
                .build()
    }

    /**
     * Taller images keep their top square, wider images keep a centered square, and square or
     * zero-sized bitmaps return unchanged.
     */
    private fun preProcessor(bitmap: Bitmap): Bitmap {
        val originWidth = bitmap.width
        val originHeight = bitmap.height
        if (originWidth > 0 && originHeight > 0) {
            if (originHeight > originWidth) {
                return processHeightBiggerThanWidth(bitmap, originWidth)
            }
            if (originWidth > originHeight) {
                return processWidthBiggerThanHeight(bitmap, originWidth, originHeight)
            }
        }
        return bitmap
    }

    /**
     * 处理高比宽大的图片
     */
    private fun processHeightBiggerThanWidth(bitmap: Bitmap, originWidth: Int): Bitmap {
        // The original is recycled only when createBitmap made a new instance. Any exception or
        // OutOfMemoryError returns the uncropped original.
        return try {
            val targetBitmap = Bitmap.createBitmap(
                    bitmap, 0, 0, originWidth, originWidth)
            if (targetBitmap != bitmap) {
                bitmap.recycle()
            }
            targetBitmap
        } catch (e: Exception) {
            bitmap
        } catch (e: OutOfMemoryError) {
            bitmap
        }
    }

    /**
     * 处理宽比高大的图片
     */
    private fun processWidthBiggerThanHeight(bitmap: Bitmap, originWidth: Int, originHeight: Int): Bitmap {
        return try {
            // For example, a 300x200 bitmap gives targetX 50 and a 200x200 square starting at x
            // 50.
            val targetX = (originWidth - originHeight) / 2
            val targetBitmap = Bitmap.createBitmap(
                    bitmap, targetX, 0, originHeight, originHeight)
            if (targetBitmap != bitmap) {
                bitmap.recycle()
            }
            targetBitmap
        } catch (e: Exception) {
            bitmap
        } catch (e: OutOfMemoryError) {
            bitmap
        }
    }

    /**
     * Null or empty sources return unchanged. A trailing "?" is reused rather than doubled, so
     * "a.jpg" with size 200 becomes "a.jpg?imageView2/2/w/200".
     */
    fun getThumbUrlFromQiniu(source: String?, requestImageSize: Int): String? {
        return if (source.isNullOrEmpty()) {
            source
        } else {
            if (source.endsWith("?")) {
                "${source}imageView2/2/w/$requestImageSize"
            } else {
                "$source?imageView2/2/w/$requestImageSize"
            }
        }
    }
}
