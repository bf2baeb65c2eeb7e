/*
 * Records microphone audio as raw 16-bit PCM into numbered segment files and reports each
 * channel's sample peaks for every time window. startRecording requests permissions, then creates
 * and starts an AudioRecord. It posts a blocking read loop to a private HandlerThread. That loop
 * writes each buffer to segment "base-index" and passes the same bytes to the range calculators,
 * which call GetAudioSampleRange once per window. stopRecording releases the recorder from the
 * caller's thread, and the loop's state checks or read error codes then end the loop.
 * mergePcmFiles later joins segments 0..index on that same thread, and release() stops the thread,
 * so it must be called last.
 */
package com.veltadex.mentor.feature.audio.controller

import android.Manifest
import android.media.AudioFormat.CHANNEL_IN_MONO
import android.media.AudioFormat.CHANNEL_IN_STEREO
import android.media.AudioFormat.ENCODING_PCM_16BIT
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Handler
import android.os.HandlerThread

import com.veltadex.mentor.common.GKLog
import com.veltadex.mentor.common.controller.helper.PermissionsRequestHelper
import com.veltadex.mentor.common.view.fragment.GKFragment
import com.veltadex.mentor.feature.file.controller.util.FilePathBuilder
import com.veltadex.mentor.feature.file.controller.util.FileUtils

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.functions.Func1

//音频录制辅助类
class AudioRecordHelper(private val sampleRateInHz: Int, private val channelCount: Int) {

    /**
     * Used both as the HandlerThread's name and as the log tag.
     */
    private val tag: String = AudioRecordHelper::class.java.simpleName

    //声音源
    private val audioSource: Int = MediaRecorder.AudioSource.MIC
    //声道配置(默认为双声道)
    private val channelConfig: Int = if (channelCount == 1) CHANNEL_IN_MONO else CHANNEL_IN_STEREO
    //音频编码格式(默认为16位固定大小)
    private val audioFormat: Int = ENCODING_PCM_16BIT
    //缓冲区大小
    private val bufferSizeInBytes: Int

    //音频录制对象
    var audioRecord: AudioRecord? = null
        /**
         * Set by startRecording's permission callback and cleared to null on a failed start or by
         * stopRecording.
         */
        private set

    //音频录制辅助线程
    private val handlerThread: HandlerThread = HandlerThread(tag)

    /**
     * Bound to handlerThread's looper, so every posted write loop and merge runs off the caller's
     * thread, one task at a time in post order.
     */
    private val handler: Handler

    init {
        // The thread must be started before its looper is read, because getLooper returns null for
        // a thread that isn't alive.
        handlerThread.start()
        handler = Handler(handlerThread.looper)

        // Twice the minimum reported for this rate, channel mask and 16-bit encoding. The same
        // value sizes the AudioRecord and the per-read byte array in writePcmFile.
        bufferSizeInBytes =
            AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat) * 2
    }

    companion object {
        private const val DEFAULT_FILE_NAME: String = ""
        private const val DEFAULT_FILE_INDEX: Int = 0

        /**
         * Shown as a toast on every start failure, not only when permission is denied.
         */
        const val NO_PERMISSION_HINT: String = "授权失败，请到设置页面打开录音权限"

        /**
         * Gives a new base name for each fresh (non-continue) recording; each segment appends
         * -index to it.
         */
        fun buildFileName(): String {
            return FilePathBuilder.buildSimpleDateFileName()
        }

        /**
         * Segments use this path with "base-index", while the merged file uses the bare base name,
         * so it doesn't overwrite segment 0.
         */
        fun buildPcmFilePath(fileName: String): String {
            return FilePathBuilder.buildExternalCachePath("audio" + File.separator + "record", fileName, "PCM")
        }

        fun buildWavFilePath(fileName: String): String {
            return FilePathBuilder.buildExternalCachePath("audio" + File.separator + "record", fileName, "wav")
        }
    }

    //构建音频录制对象
    private fun buildAudioRecord(): AudioRecord {
        return AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes)
    }

    //录音时采样范围统计
    private var audioSampleCounter: Int = 0
    /**
     * Running extremes start at the opposite limits so the first sample replaces both;
     * clearAudioSampleRange restores these values.
     */
    private var firstChannelMaxAudioSample: Int = Int.MIN_VALUE
    private var firstChannelMinAudioSample: Int = Int.MAX_VALUE
    private var secondChannelMaxAudioSample: Int = Int.MIN_VALUE
    private var secondChannelMinAudioSample: Int = Int.MAX_VALUE

    //录音时文件信息
    private var currentFileName: String = DEFAULT_FILE_NAME
    /**
     * Index of the segment being written; together with currentFileName it tells mergePcmFiles
     * which files to join.
     */
    private var currentFileIndex: Int = DEFAULT_FILE_INDEX

    //开始录制
    fun startRecording(fragment: GKFragment,
                       isContinue: Boolean,
                       getAudioSampleRange: GetAudioSampleRange,
                       onStartedListener: OnStartedListener? = null
    ) {
        // A continued start keeps the base name and moves to the next segment, e.g. index 0
        // becomes 1 and the file is base-1. This happens before the permission result arrives, so
        // a failed start still advances the index.
        if(isContinue) {
            ++currentFileIndex
        } else {
            // A fresh start picks a new base name and resets to segment 0.
            currentFileName = buildFileName()
            currentFileIndex = DEFAULT_FILE_INDEX
        }

        PermissionsRequestHelper.requestPermissions(
            fragment,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
        ).subscribe(
            object : Action1<Boolean> {
                override fun call(t: Boolean?) {
                    // Only an explicit true proceeds; false or null takes the failure branch.
                    if(t == true) {
                        audioRecord = buildAudioRecord()
                        if (audioRecord?.state == AudioRecord.STATE_INITIALIZED) {
                            audioRecord?.startRecording()
                            // startRecording can return without actually recording, so the
                            // recording state is checked before reporting success.
                            if(audioRecord?.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
                                onStartedListener?.onStarted(true)
                                audioRecord?.run {
                                    // The captured recorder instance is passed in, so the loop
                                    // keeps using it after the field is cleared.
                                    writeFiles(this, isContinue, "${currentFileName}-${currentFileIndex}", getAudioSampleRange)
                                }
                            } else {
                                // A recorder that was created but didn't start is released and
                                // cleared, so audioRecord stays non-null only after a successful
                                // start.
                                audioRecord?.release()
                                audioRecord = null
                                onStartedListener?.onStarted(false)

                                fragment.showShortToast(NO_PERMISSION_HINT)
                            }
                        } else {
                            audioRecord?.release()
                            audioRecord = null
                            onStartedListener?.onStarted(false)

                            fragment.showShortToast(NO_PERMISSION_HINT)
                        }
                    } else {
                        onStartedListener?.onStarted(false)

                        fragment.showShortToast(NO_PERMISSION_HINT)
                    }
                }
            },
            object: Action1<Throwable?> {
                // An error from the permission request is handled the same way as a denial.
                override fun call(t: Throwable?) {
                    onStartedListener?.onStarted(false)

                    fragment.showShortToast(NO_PERMISSION_HINT)
                }
            }
        )
    }

    //停止录制
    fun stopRecording(onStoppedListener: OnStoppedListener? = null) {
        // The listener is called at once, without waiting for the write loop on handlerThread to
        // finish its last buffer or close the file.
        audioRecord?.release()
        audioRecord = null

        onStoppedListener?.onStopped()
    }

    fun release() {
        // quitSafely lets messages that are already due run, then stops the looper. Later
        // writeFiles or mergePcmFiles work on this thread will not run.
        handlerThread.quitSafely()
    }

    //Pcm采样
    private fun writeFiles(audioRecord: AudioRecord, isContinue: Boolean, fileName: String, getAudioSampleRange: GetAudioSampleRange) {
        handler.post(object : Runnable {
            override fun run() {
                writePcmFile(audioRecord, isContinue, fileName, getAudioSampleRange)
            }
        })
    }

    /**
     * Resets the window counter and extremes; called after each reported window and before a fresh
     * recording.
     */
    private fun clearAudioSampleRange() {
        audioSampleCounter = 0

        firstChannelMaxAudioSample = Int.MIN_VALUE
        firstChannelMinAudioSample = Int.MAX_VALUE

        secondChannelMaxAudioSample = Int.MIN_VALUE
        secondChannelMinAudioSample = Int.MAX_VALUE
    }

    /**
     * Bytes are split into frames of 2 bytes for mono and 4 bytes for stereo, so 4096 bytes give
     * 2048 or 1024 iterations. Leftover bytes of a partial frame are skipped.
     */
    private fun calcAudioSampleRange(audioData: ByteArray, totalNumber: Int, getAudioSampleRange: GetAudioSampleRange) {
        val audioSampleDurationMs = getAudioSampleRange.getAudioSampleDurationMs()
        // A duration of zero or less turns range reporting off; the duration is read again for
        // every buffer.
        if(audioSampleDurationMs > 0) {
            // Window length in frames, e.g. 44100 Hz and 50 ms give 44100 * 50 / 1000 = 2205
            // frames per report; integer division truncates.
            val audioSampleLength = sampleRateInHz * audioSampleDurationMs/1000
            if (this.channelConfig == CHANNEL_IN_MONO) {   //单声道
                for (index in 0 until (totalNumber/2)) {
                    calcMonoChannelAudioSample(
                        audioData,
                        index,
                        audioSampleLength,
                        getAudioSampleRange
                    )
                }
            } else {    //双声道
                for(index in 0 until (totalNumber/4)) {
                    calcStereoChannelAudioSample(
                        audioData,
                        index,
                        audioSampleLength,
                        getAudioSampleRange
                    )
                }
            }
        }
    }

    private fun calcMonoChannelAudioSample(audioData: ByteArray,
                                           index: Int,
                                           audioSampleLength: Int,
                                           getAudioSampleRange: GetAudioSampleRange) {
        // Little-endian 16-bit sample: the high byte keeps its sign through shl 8 and the low byte
        // is masked to 0..255. For example, bytes 0x34, 0x12 give 4660, and 0x00, 0xFF give -256.
        val firstChannelSampleOriginData =
            (audioData[2 * index + 1].toInt() shl 8) or (audioData[2 * index].toInt() and 0xff)

        if(firstChannelSampleOriginData > firstChannelMaxAudioSample) {
            firstChannelMaxAudioSample = firstChannelSampleOriginData
        }
        if(firstChannelSampleOriginData < firstChannelMinAudioSample) {
            firstChannelMinAudioSample = firstChannelSampleOriginData
        }

        audioSampleCounter += 1
        // The counter spans buffers, so a window can end partway through one read and carry on
        // into the next; each full window gives one callback and a reset.
        if(audioSampleCounter == audioSampleLength) {
            getAudioSampleRange.getFirstChannelAudioSampleRange(
                firstChannelMaxAudioSample,
                firstChannelMinAudioSample
            )
            clearAudioSampleRange()
        }
    }

    private fun calcStereoChannelAudioSample(audioData: ByteArray,
                                             index: Int,
                                             audioSampleLength: Int,
                                             getAudioSampleRange: GetAudioSampleRange) {
        // Each stereo frame holds the first channel in bytes 0-1 and the second in bytes 2-3, both
        // little-endian.
        val firstChannelSampleOriginData =
            (audioData[4 * index + 1].toInt() shl 8) or (audioData[4 * index].toInt() and 0xff)
        val secondChannelSampleOriginData =
            (audioData[4 * index + 3].toInt() shl 8) or (audioData[4 * index + 2].toInt() and 0xff)

        if(firstChannelSampleOriginData > firstChannelMaxAudioSample) {
            firstChannelMaxAudioSample = firstChannelSampleOriginData
        }
        if(firstChannelSampleOriginData < firstChannelMinAudioSample) {
            firstChannelMinAudioSample = firstChannelSampleOriginData
        }
        if(secondChannelSampleOriginData > secondChannelMaxAudioSample) {
            secondChannelMaxAudioSample = secondChannelSampleOriginData
        }
        if(secondChannelSampleOriginData < secondChannelMinAudioSample) {
            secondChannelMinAudioSample = secondChannelSampleOriginData
        }

        audioSampleCounter += 1
        // Both channels report for the same window, first channel then second, before the shared
        // reset.
        if(audioSampleCounter == audioSampleLength) {
            getAudioSampleRange.getFirstChannelAudioSampleRange(
                firstChannelMaxAudioSample,
                firstChannelMinAudioSample
            )
            getAudioSampleRange.getSecondChannelAudioSampleRange(
                secondChannelMaxAudioSample,
                secondChannelMinAudioSample
            )
            clearAudioSampleRange()
        }
    }

    private fun writePcmFile(audioRecord: AudioRecord, isContinue: Boolean, fileName: String, getAudioSampleRange: GetAudioSampleRange) {
        // A continued recording keeps the partial window from the previous segment, while a fresh
        // one starts counting from zero.
        if(!isContinue) {
            clearAudioSampleRange()
        }
        val pcmFilePath = buildPcmFilePath(fileName)
        // If the file check fails, nothing is read, written or measured, even though the recorder
        // keeps running.
        if(FileUtils.checkFileExistsOrSuccess(pcmFilePath, true)) {
            val pcmFile = File(pcmFilePath)         //自定pcm文件存储目录和文件名
            var fileOutputStream: FileOutputStream? = null
            try {
                // Opens without append, so an existing file with this name is overwritten.
                fileOutputStream = FileOutputStream(pcmFile)    //构建文件输出流

                // 采样的数据
                val audioData = ByteArray(bufferSizeInBytes)

                // Loops while the recorder stays initialized and recording; read blocks until data
                // arrives.
                while (audioRecord.state == AudioRecord.STATE_INITIALIZED &&
                    audioRecord.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
                    //循环读取数据，写入到输出流中
                    //当无数据时，read会发生堵塞，直到有新的数据返回(循环读取至最新的音频数据)
                    val readSize = audioRecord.read(audioData, 0, bufferSizeInBytes)
                    // Any of these platform error codes ends the loop, and the data written so far
                    // is then flushed.
                    if (AudioRecord.ERROR_INVALID_OPERATION == readSize ||
                        AudioRecord.ERROR_BAD_VALUE == readSize ||
                        AudioRecord.ERROR_DEAD_OBJECT == readSize ||
                        AudioRecord.ERROR == readSize) {
                        break
                    }
                    // Any other negative or oversized count is skipped and reading continues.
                    if (readSize < 0 || readSize > bufferSizeInBytes) {
                        continue
                    }
                    fileOutputStream.write(audioData, 0, readSize)
                    calcAudioSampleRange(audioData, readSize, getAudioSampleRange)
                }
                fileOutputStream.flush()
            } catch (e: FileNotFoundException) {
                // Errors are only logged; the caller is not told that writing failed.
                GKLog.d(tag, e.message)
            } catch (e: IOException) {
                GKLog.d(tag, e.message)
            } finally {
                try {
                    fileOutputStream?.close()
                } catch (e: IOException) {
                    GKLog.d(tag, e.message)
                }
            }
        }
    }

    private fun writeWaveFile(pcmFile: File, fileName: String) {
        val wavFilePath = buildWavFilePath(fileName)
        if(FileUtils.checkFileExistsOrSuccess(wavFilePath, true)) {
            val wavFile = File(wavFilePath)         //自定wav文件存储目录和文件名
            var pcmFileInputStream: FileInputStream? = null
            var wavFileOutputStream: FileOutputStream? = null

            try {
                pcmFileInputStream = FileInputStream(pcmFile)
                wavFileOutputStream = FileOutputStream(wavFile)

                val pcmFileSize = pcmFile.length()

                val pcmWaveHeader = PcmWaveHeader(
                    channelCount.toShort(),
                    sampleRateInHz,
                    subChunk2Size = pcmFileSize.toInt()
                )

                wavFileOutputStream.write(pcmWaveHeader.getByteArray())

                val data = ByteArray(1024 * 4)
                var offset: Int
                while (pcmFileInputStream.read(data).also { offset = it } != -1) {
                    wavFileOutputStream.write(data, 0, offset)
                }
                wavFileOutputStream.flush()

            } catch (e: FileNotFoundException) {
                GKLog.d(tag, e.message)
            } catch (e: IOException) {
                GKLog.d(tag, e.message)
            } finally {
                try {
                    pcmFileInputStream?.close()
                } catch (e: IOException) {
                    GKLog.d(tag, e.message)
                }
                try {
                    wavFileOutputStream?.close()
                } catch (e: IOException) {
                    GKLog.d(tag, e.message)
                }
            }
        }
    }

    /**
     * Observes on handlerThread's looper, so the merge runs only after any write loop already
     * posted there has returned. The base name and index are read then, not when this method is
     * called.
     */
    fun mergePcmFiles(): Observable<String?> {
        return Observable.just(null).observeOn(AndroidSchedulers.from(handlerThread.looper))
            .map(object : Func1<Void?, String?> {
                override fun call(v: Void?): String? {
                    // With no base name set, null is emitted instead of merging.
                    return if(currentFileName.isNotEmpty()) {
                        mergePcmFiles(currentFileName, currentFileIndex)
                    } else {
                        null
                    }
                }
            })
    }

    /**
     * Returns the merged file's path, or null when the file check, a copy or the flush fails.
     */
    private fun mergePcmFiles(fileName: String, lastFileIndex: Int): String? {
        val mergePcmFilePath = buildPcmFilePath(fileName)
        if(FileUtils.checkFileExistsOrSuccess(mergePcmFilePath, true)) {
            val mergePcmFile = File(mergePcmFilePath)
            val fileOutputStream = FileOutputStream(mergePcmFile)
            try {
                // Inclusive range: a lastFileIndex of 2 joins base-0, base-1 and base-2 in that
                // order.
                for (index in DEFAULT_FILE_INDEX .. lastFileIndex) {
                    val pcmFilePath = buildPcmFilePath("${fileName}-${index}")
                    copyFile2FOS(File(pcmFilePath), fileOutputStream)
                }
            } catch (e: IOException) {
                // flushFOS also closes the stream, so it is called on this failure path too.
                flushFOS(fileOutputStream)
                return null
            }
            return if(flushFOS(fileOutputStream)) {
                mergePcmFilePath
            } else {
                null
            }
        }
        return null
    }

    private fun copyFile2FOS(file: File, fileOutputStream: FileOutputStream) {
        // A missing segment is skipped silently, so the merge still succeeds without it.
        if(file.exists()) {
            val readStream = file.inputStream()
            val data = ByteArray(1024 * 4)
            try {
                while (true) {
                    val dataSize = readStream.read(data)
                    if(dataSize == -1) {
                        break
                    } else {
                        fileOutputStream.write(data, 0, dataSize)
                    }
                }
            } catch (e: IOException) {
                GKLog.d(tag, e.message)
                // Rethrown after logging so that mergePcmFiles abandons the merge and returns
                // null.
                throw e
            } finally {
                try {
                    readStream.close()
                } catch (e: IOException) {
                    GKLog.d(tag, e.message)
                }
            }
        }
    }

    /**
     * Always closes the stream, and returns true whenever flush succeeded, even if close then
     * fails.
     */
    private fun flushFOS(fileOutputStream: FileOutputStream): Boolean {
        var isSuccess = false
        try {
            fileOutputStream.flush()
            isSuccess = true
        } catch (e: IOException) {
            GKLog.d(tag, e.message)
        } finally {
            try {
                fileOutputStream.close()
            } catch (e: IOException) {
                GKLog.d(tag, e.message)
            }
        }
        return isSuccess
    }

    /**
     * Receives true only when the recorder reached the recording state, and false on every failure
     * path.
     */
    interface OnStartedListener {
        fun onStarted(started: Boolean)
    }

    interface OnStoppedListener {
        fun onStopped()
    }
}
