/*
 * Sets the range-report window in milliseconds and receives each channel's max and min samples.
 */
package com.veltadex.mentor.feature.audio.controller

interface GetAudioSampleRange {

    fun getAudioSampleDurationMs(): Int

    fun getFirstChannelAudioSampleRange(maxAudioSample: Int, minAudioSample: Int)
    fun getSecondChannelAudioSampleRange(maxAudioSample: Int, minAudioSample: Int)
}
