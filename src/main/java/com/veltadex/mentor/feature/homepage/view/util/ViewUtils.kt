/*
 * Provides two view helpers: one turns a layout size into a measure spec for a drop-down, and the
 * other renders a view into a new bitmap of a given size.
 */
package com.veltadex.mentor.feature.homepage.view.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup

object ViewUtils {

    fun makeDropDownMeasureSpec(measureSpec: Int): Int {
        var mode: Int
        // A WRAP_CONTENT value becomes UNSPECIFIED. Any other value is treated as an exact size.
        if (measureSpec == ViewGroup.LayoutParams.WRAP_CONTENT) {
            mode = View.MeasureSpec.UNSPECIFIED
        } else {
            mode = View.MeasureSpec.EXACTLY
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec), mode)
    }

    fun loadSnapshotBitmap(targetView: View?, targetWidth: Int, targetHeight: Int): Bitmap {
        // RGB_565 has no alpha channel, so transparent parts of the view come out opaque. A null
        // view leaves the bitmap as it was created.
        val bitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.RGB_565)
        targetView?.layout(0, 0, targetWidth, targetHeight)
        targetView?.draw(Canvas(bitmap))
        targetView?.layout(0, 0, Int.MAX_VALUE, Int.MAX_VALUE)
        return bitmap
    }
}
