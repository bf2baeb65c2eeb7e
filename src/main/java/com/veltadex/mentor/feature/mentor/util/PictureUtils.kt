/*
 * Copies an image that Universal Image Loader already holds into the public Pictures directory,
 * either from its disk cache or from its memory cache. The disk path copies the cached bytes and
 * names the file after the cache file, with an extension read from the image header. The memory
 * path re-encodes a cached bitmap as JPEG. Each public function returns the written File, or null
 * when nothing is cached or nothing could be written.
 */
package com.veltadex.mentor.feature.mentor.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.webkit.MimeTypeMap
import com.veltadex.mentor.common.GKLog
import com.nostra13.universalimageloader.cache.memory.MemoryCache
import com.nostra13.universalimageloader.core.ImageLoader
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

// 显示的文件命名方式采用和缓存时一致的filename，再加上对应的扩展名
fun copyFromUILDiskCache(url: String): File? {
    val imageLoader = ImageLoader.getInstance()
    val cacheFile = imageLoader.diskCache.get(url)
    val newFile: File? = null
    if (cacheFile != null && cacheFile.exists()) {
        val option = BitmapFactory.Options()
        // Reads only the header, so no pixel memory is allocated, yet outMimeType is still filled
        // in.
        option.inJustDecodeBounds = true
        BitmapFactory.decodeFile(cacheFile.absolutePath, option)
        val mime = option.outMimeType
        val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime)
        // An undecodable file or unknown MIME type gives no extension, and the function returns
        // null without copying.
        if (extension != null && !extension.isEmpty()) {
            val filePath = getPictureFilePath(getPictureFileName(cacheFile.name, extension))
            filePath?.let {
                // Overwrite is on, so copying the same cache entry again replaces the earlier
                // copy.
                return cacheFile.copyTo(File(it), true)
            }
        }
    }
    return newFile
}

private fun getPictureFileName(cacheName: String, extension: String): String {
    return "$cacheName.$extension"
}

private fun getPictureFilePath(filename: String): String? {
    val folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
    // Null when the public Pictures directory is unavailable, which makes both callers return
    // null.
    if (folder != null) {
        return folder.toString() + File.separator + filename
    }
    return null
}

fun copyFromUILMemoryCache(url: String): File? {
    val imageLoader = ImageLoader.getInstance()
    val memoryCache: MemoryCache = imageLoader.memoryCache
    var cacheFile: File? = null
    val memoryCacheKey = findMemoryCacheKey(memoryCache.keys(), url)
    if (memoryCacheKey != null) {
        val bmp = memoryCache.get(memoryCacheKey)
        if (bmp != null) {
            cacheFile = saveBitmap2Picture(url, bmp)
        }
    }
    return cacheFile
}

/**
 * Prefix match because a memory cache key can carry more than the URL; the first match in
 * iteration order wins.
 */
private fun findMemoryCacheKey(keys: Collection<String>, url: String): String? {
    for (key in keys) {
        if (key.startsWith(url)) {
            return key
        }
    }
    return null
}

fun saveBitmap2Picture(url: String, bitmap: Bitmap): File? {
    // The name comes from the URL's hash, for example "-1234567.jpg", so saving the same URL again
    // targets the same file.
    val filePath = getPictureFilePath(getPictureFileName(url.hashCode().toString(), "jpg"))
    filePath?.let {
        return saveBitmap(File(it), bitmap)
    }
    return null
}

private fun saveBitmap(f: File, bm: Bitmap): File? {
    // An existing file is removed first; if it can't be deleted, nothing is written.
    if (f.exists()) {
        if (!f.delete()) {
            return null
        }
    }
    try {
        val out: FileOutputStream = FileOutputStream(f)
        // Always JPEG at quality 90, whatever the source format was.
        bm.compress(Bitmap.CompressFormat.JPEG, 90, out)
        out.flush()
        out.close()
        return f
    } catch (e: IOException) {
        GKLog.d("Exception", e.message)
        return null
    }
}
