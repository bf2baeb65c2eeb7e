/*
 * The encoder is set to AAC-LC at 64 kbit/s, and the muxer writes to the target path. One loop
 * alternates between feeding file chunks into the codec, each stamped with a time worked out from
 * the bytes fed so far, and draining encoded output into the muxer. The muxer gets its track and
 * starts only when the codec reports its output format. The loop ends when the codec's
 * end-of-stream output arrives. Any exception logs and returns false, and the finally block
 * releases the codec and muxer in every case.
 */
package com.veltadex.mentor.feature.audio.controller

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMuxer
import com.veltadex.mentor.common.GKLog
import java.io.File
import java.io.FileInputStream

/**
 * Encodes a raw 16-bit PCM file to AAC in an MPEG-4 (m4a) container. Blocking: call it off the
 * main thread.
 */
class AudioEncodeHelper {

    private val tag = AudioEncodeHelper::class.java.simpleName

    /** Returns true when [m4aFilePath] was written. */
    fun encode(pcmFilePath: String, sampleRate: Int, channelCount: Int, m4aFilePath: String): Boolean {
        // The result of mkdirs is ignored; if the folder can't be made, the MediaMuxer constructor
        // throws and the catch returns false.
        File(m4aFilePath).parentFile?.mkdirs()
        var codec: MediaCodec? = null
        var muxer: MediaMuxer? = null
        // Tracked because stopping a muxer that never started throws, and because this flag is the
        // method's result.
        var muxerStarted = false
        try {
            val format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channelCount)
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
            format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE)
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, BUFFER_SIZE)
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC)
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            codec.start()
            muxer = MediaMuxer(m4aFilePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)

            // 16-bit PCM takes 2 bytes per sample per channel. For example, 44100 Hz stereo gives
            // 2 × 44100 × 2 = 176400 bytes a second.
            val bytesPerSecond = 2L * sampleRate * channelCount
            val info = MediaCodec.BufferInfo()
            var trackIndex = -1
            var totalBytes = 0L
            var inputDone = false
            FileInputStream(pcmFilePath).use { input ->
                val chunk = ByteArray(BUFFER_SIZE)
                while (true) {
                    // Once end-of-stream is queued, no more input is given; the loop then only
                    // drains output.
                    if (!inputDone) {
                        val inIndex = codec.dequeueInputBuffer(TIMEOUT_US)
                        if (inIndex >= 0) {
                            val buffer = codec.getInputBuffer(inIndex)!!
                            buffer.clear()
                            // Reading no more than the buffer's free space keeps the put below
                            // from overflowing it.
                            val read = input.read(chunk, 0, minOf(chunk.size, buffer.remaining()))
                            // Worked out before totalBytes grows, so the time marks the chunk's
                            // start. At 44100 Hz stereo, after 176400 bytes it is 1,000,000 µs.
                            val ptsUs = totalBytes * 1_000_000L / bytesPerSecond
                            // read gives -1 at end of file, so an empty buffer flagged
                            // end-of-stream is queued. For an empty PCM file this happens at time
                            // 0.
                            if (read <= 0) {
                                codec.queueInputBuffer(inIndex, 0, 0, ptsUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                                inputDone = true
                            } else {
                                buffer.put(chunk, 0, read)
                                codec.queueInputBuffer(inIndex, 0, read, ptsUs, 0)
                                totalBytes += read
                            }
                        }
                    }
                    // Output is polled on every pass, even when no input buffer was free, so the
                    // codec is not left stalled with full output. Other negative indices match no
                    // branch and just loop again.
                    val outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US)
                    when {
                        outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                            // The track needs the format the codec reports here, and the muxer may
                            // start only after its tracks are added.
                            trackIndex = muxer.addTrack(codec.outputFormat)
                            muxer.start()
                            muxerStarted = true
                        }
                        outIndex >= 0 -> {
                            val out = codec.getOutputBuffer(outIndex)!!
                            // Codec-config data is already in the format passed to addTrack, so
                            // zeroing its size skips writing it while still releasing the buffer.
                            if (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
                                info.size = 0
                            }
                            // Output that arrives before the muxer has started is dropped.
                            if (info.size > 0 && muxerStarted) {
                                out.position(info.offset)
                                out.limit(info.offset + info.size)
                                muxer.writeSampleData(trackIndex, out, info)
                            }
                            // Every dequeued output buffer must go back to the codec, or it runs
                            // out of buffers.
                            codec.releaseOutputBuffer(outIndex, false)
                            if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                                // Returning from inside use closes the input stream and still runs
                                // finally. The result is false if the format change never came.
                                return muxerStarted
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure in setup or in the loop ends here, with false as the result.
            GKLog.e(tag, "encode failed: ${e.message}")
            return false
        } finally {
            try {
                codec?.stop()
                codec?.release()
                // A muxer that was never started is only released, since stop() would throw.
                if (muxerStarted) muxer?.stop()
                muxer?.release()
            } catch (e: Exception) {
                GKLog.e(tag, "release failed: ${e.message}")
            }
        }
    }

    companion object {
        private const val BIT_RATE = 64000
        /**
         * Used both as the chunk size read from the file and as the codec's maximum input size.
         */
        private const val BUFFER_SIZE = 8192
        /**
         * Each dequeue waits at most 10 ms, so the loop polls and never blocks indefinitely on one
         * call.
         */
        private const val TIMEOUT_US = 10_000L
    }
}
