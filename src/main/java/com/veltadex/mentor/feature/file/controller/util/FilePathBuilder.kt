/*
 * Builds absolute path strings under the app's internal files and cache directories, its
 * app-specific external files and cache directories, and a public external directory, plus
 * timestamp or random names for them. init must run first because every builder except
 * buildExternalPublicFilePath reads the Context it stores. That Context is held weakly, so those
 * builders throw IllegalStateException when init was never called or the Context has been
 * collected. Paths are only concatenated, and nothing here checks whether they exist.
 */
package com.veltadex.mentor.feature.file.controller.util

import android.content.Context
import android.os.Environment

import java.io.File
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

object FilePathBuilder {

    /**
     * Shared message for every failure caused by a missing Context.
     */
    private val CONTEXT_NULL_HINT = "context = null"

    /**
     * Holding the Context weakly means this singleton does not keep it from being collected, and a
     * later init call replaces it.
     */
    private var contextWeakReference: WeakReference<Context>? = null

    /**
     * 初始化
     */
    fun init(context: Context) {
        contextWeakReference = WeakReference(context)
    }

    /**
     * 自动生成文件名（简单格式）
     */
    fun buildSimpleDateFileName(): String = run {
        // The pattern yields a 15-character name at one-second resolution, so two calls within the
        // same second return the same string.
        SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault()).format(Date())
    }

    /**
     * 自动生成文件名（全局唯一）
     */
    fun buildRandomUUIDFileName(): String = run {
        // Gives a 36-character random string with hyphens, so repeated calls do not collide in
        // practice.
        UUID.randomUUID().toString()
    }

    /**
     * 内部文件存储的路径
     */
    fun buildFilePath(
        dirName: String?,
        fileName: String,
        suffix: String
    ): String {
        // Fails when init was skipped or the referenced Context is gone.
        val context = contextWeakReference?.get() ?: throw IllegalStateException(CONTEXT_NULL_HINT)
        // A null or empty dirName puts the file directly under filesDir. dirName "logs", fileName
        // "a" and suffix "txt" give filesDir/logs/a.txt. The dot is always added, so an empty
        // suffix leaves "a.".
        return if (dirName.isNullOrEmpty()) {
            "${context.filesDir.absolutePath}${File.separator}" +
                    "$fileName.$suffix"
        } else {
            "${context.filesDir.absolutePath}${File.separator}" +
                    "$dirName${File.separator}" +
                    "$fileName.$suffix"
        }
    }

    /**
     * 外部应用专属文件存储的路径
     */
    fun buildExternalFilePath(
        type: String?,
        fileName: String,
        suffix: String
    ): String {
        val context = contextWeakReference?.get() ?: throw IllegalStateException(CONTEXT_NULL_HINT)
        // getExternalFilesDir returns null when shared storage is unavailable. A null type selects
        // the root of the app's external files directory; otherwise the returned directory already
        // includes that type's subdirectory.
        return when (val externalFilesDir = context.getExternalFilesDir(type)) {
            null ->
                throw IllegalStateException("shared storage is not currently available")
            else ->
                "${externalFilesDir.absolutePath}${File.separator}" +
                        "$fileName.$suffix"
        }
    }

    /**
     * 内部缓存的路径
     */
    fun buildCachePath(
        dirName: String?,
        fileName: String,
        suffix: String
    ): String {
        // Same layout and dirName rule as buildFilePath, but rooted at cacheDir.
        val context = contextWeakReference?.get() ?: throw IllegalStateException(CONTEXT_NULL_HINT)
        return if (dirName.isNullOrEmpty()) {
            "${context.cacheDir.absolutePath}${File.separator}" +
                    "$fileName.$suffix"
        } else {
            "${context.cacheDir.absolutePath}${File.separator}" +
                    "$dirName${File.separator}" +
                    "$fileName.$suffix"
        }
    }

    /**
     * 外部缓存的路径
     */
    fun buildExternalCachePath(
        dirName: String?,
        fileName: String,
        suffix: String
    ): String {
        val context = contextWeakReference?.get() ?: throw IllegalStateException(CONTEXT_NULL_HINT)
        // externalCacheDir is null when external storage is unavailable, so that case throws
        // instead of building a path.
        return when (val externalCacheDir = context.externalCacheDir) {
            null ->
                throw IllegalStateException("shared storage is not currently available")
            else ->
                if (dirName.isNullOrEmpty()) {
                    "${externalCacheDir.absolutePath}${File.separator}" +
                            "$fileName.$suffix"
                } else {
                    "${externalCacheDir.absolutePath}${File.separator}" +
                            "$dirName${File.separator}" +
                            "$fileName.$suffix"
                }
        }
    }

    /**
     * 外部公共目录中文件存储的路径
     */
    fun buildExternalPublicFilePath(
        type: String,
        dirName: String?,
        fileName: String,
        suffix: String?
    ): String {
        // Needs no Context, so it works even before init.
        val externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(type)
        return if (dirName.isNullOrEmpty()) {
            // Only this builder drops the dot for a null or empty suffix. fileName "photo" with
            // suffix "" gives <public dir>/photo.
            if (suffix.isNullOrEmpty()) {
                "${externalStoragePublicDirectory.absolutePath}${File.separator}" +
                        "$fileName"
            } else {
                "${externalStoragePublicDirectory.absolutePath}${File.separator}" +
                        "$fileName.$suffix"
            }
        } else {
            if (suffix.isNullOrEmpty()) {
                "${externalStoragePublicDirectory.absolutePath}${File.separator}" +
                        "$dirName${File.separator}" +
                        "$fileName"
            } else {
                "${externalStoragePublicDirectory.absolutePath}${File.separator}" +
                        "$dirName${File.separator}" +
                        "$fileName.$suffix"
            }
        }
    }

}
