/*
 * Turns a recorded 16-bit PCM file into an uploaded m4a. It checks the PCM length, encodes to m4a,
 * checks the encoded duration, then uploads, sending hint text to the optional listener at each
 * stage. All of this runs on a HandlerThread started at construction, so release() should come
 * only after the last pipeline ends. The result is (m4a path, upload response, duration in ms), a
 * null item when encoding fails or the upload gives no response, or IllegalStateException when the
 * recording is too short.
 */
package com.veltadex.mentor.feature.audio.controller

import android.media.MediaExtractor
import android.media.MediaFormat
import android.os.HandlerThread
import com.veltadex.mentor.common.GKLog
import com.veltadex.mentor.common.model.ZipData3
import com.veltadex.mentor.feature.file.controller.helper.FileUploadHelper
import com.veltadex.mentor.feature.file.controller.util.FilePathBuilder
import com.veltadex.mentor.feature.file.model.UploadCompletionOK
import com.qiniu.android.storage.UpProgressHandler
import java.io.File
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

class AudioHandleHelper(private val onHintChangedListener: OnHintChangedListener? = null) {

    private val tag = AudioHandleHelper::class.java.simpleName
    private val handlerThread = HandlerThread(tag)

    init {
        handlerThread.start()
    }

    fun handlePcmFile(pcmFilePath: String, sampleRate: Int, channelCount: Int): Observable<ZipData3<String, UploadCompletionOK, Long>> {
        // observeOn moves encode and upload off the caller's thread onto the handler thread's
        // looper, so listener hints also arrive there rather than on the main thread.
        return Observable.just(ZipData3(pcmFilePath, sampleRate, channelCount))
                .observeOn(AndroidSchedulers.from(handlerThread.looper))
                .flatMap { zipData3 ->
                    encode(zipData3.data1, zipData3.data2, zipData3.data3)
                }.flatMap { m4aFilePath ->
                    m4aFilePath?.let { upload(it) } ?: Observable.just(null)
                }
    }

    private fun encode(pcmFilePath: String, sampleRate: Int, channelCount: Int): Observable<String> {
        onHintChangedListener?.onHintChanged("正在压缩音频")

        // 检验文件有效性
        val pcmFile = File(pcmFilePath)
        // For 16000 Hz stereo the minimum is 2 * 16000 * 2 = 64000 bytes, so anything shorter
        // fails before encoding.
        if (!pcmFile.exists() || pcmFile.length() < 2 * sampleRate * channelCount /* 两字节(对应 16-bit) * 采样率 * 声道数 */) {
            // 文件不存在或文件只有一秒以内的音频, 报错
            onHintChangedListener?.onHintChanged("录音时间太短")
            return Observable.error(IllegalStateException("录音时间太短"))
        }

        // 压缩音频文件
        val m4aFilePath = FilePathBuilder.buildExternalFilePath("audio", FilePathBuilder.buildRandomUUIDFileName(), "m4a")
        val encodeHelper = AudioEncodeHelper()
        val result = encodeHelper.encode(pcmFilePath, sampleRate, channelCount, m4aFilePath)
        // A failed encode becomes a null item, which handlePcmFile passes through as null rather
        // than as an error.
        return Observable.just(if (!result) null else m4aFilePath)
    }

    private fun upload(m4aFilePath: String): Observable<ZipData3<String, UploadCompletionOK, Long>> {
        // 检验音频时长
        val durationMillis = getDurationUs(m4aFilePath) / 1000
        if (durationMillis < 1000) {
            // 音频太短, 报错
            onHintChangedListener?.onHintChanged("录音时间太短")
            return Observable.error(IllegalStateException("录音时间太短"))
        }

        // 上传音频文件
        onHintChangedListener?.onHintChanged("正在上传音频")
        // A null upload response maps to a null item instead of a ZipData3.
        return upload2Qiniu(m4aFilePath).map { response ->
            response?.let { ZipData3(m4aFilePath, response, durationMillis) }
        }
    }

    private fun getDurationUs(audioFilePath: String): Long {
        val mediaExtractor = MediaExtractor()
        mediaExtractor.setDataSource(audioFilePath)
        var format: MediaFormat? = null
        // Keeps the format of the first track whose mime starts with audio/; non-audio formats are
        // reset to null so their duration is never used.
        for (index in 0 until mediaExtractor.trackCount) {
            format = mediaExtractor.getTrackFormat(index)
            if (format.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                break
            } else {
                format = null
            }
        }
        mediaExtractor.release()
        return format?.getLong(MediaFormat.KEY_DURATION) ?: 0
    }

    private fun upload2Qiniu(m4aFilePath: String): Observable<UploadCompletionOK?> {
        val fileNameWithoutExtension = File(m4aFilePath).nameWithoutExtension
        return FileUploadHelper.upload(
                "audio",
                m4aFilePath,
                fileNameWithoutExtension,
                UpProgressHandler { key, percent ->
                    GKLog.d("upload2Qiniu", "$key $percent")
                    // percent runs from 0 to 1 and is shown rounded, e.g. 0.456 becomes 46%.
                    val hint = String.format("正在上传音频%.0f%%", percent * 100)
                    onHintChangedListener?.onHintChanged(hint)
                }).observeOn(AndroidSchedulers.from(handlerThread.looper))
    }

    fun release() {
        // quitSafely lets messages already due finish, then stops the looper, so pipelines started
        // afterwards cannot run on it.
        handlerThread.quitSafely()
    }

    // 提示文字变化回调
    interface OnHintChangedListener {
        fun onHintChanged(hint: CharSequence)
    }

}
