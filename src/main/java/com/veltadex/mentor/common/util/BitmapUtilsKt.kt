/*
 * JPEG-compresses a bitmap, lowering quality in steps until the output fits a byte limit, and
 * returns null when no quality fits.
 */
package com.veltadex.mentor.common.util

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

/**
 * 生成压缩后字节数组
 */
fun Bitmap?.generateCompressedByteArray(targetByteSize: Int): ByteArray? {
    this@generateCompressedByteArray ?: return null
    var byteArrayOutputStream = ByteArrayOutputStream()
    var compressQuality = 100//保存质量，100为原画，0尽可能小

    compress(Bitmap.CompressFormat.JPEG, compressQuality, byteArrayOutputStream)
    while (byteArrayOutputStream.toByteArray().size > targetByteSize) { // 循环压缩直到满意大小
        // Quality is tried at 100, 90, … down to 0, which is at most 11 compressions.
        compressQuality -= 10 // 每次递减10
        // Only reached after the quality-0 output is still larger than targetByteSize, so the
        // caller gets null instead of an oversized array.
        if (compressQuality < 0) {//异常第一时间返回
            return null
        }
        byteArrayOutputStream.reset() // 重置ByteArrayOutputStream即清空ByteArrayOutputStream
        compress(Bitmap.CompressFormat.JPEG, compressQuality, byteArrayOutputStream)
    }

    return byteArrayOutputStream.toByteArray()
}
