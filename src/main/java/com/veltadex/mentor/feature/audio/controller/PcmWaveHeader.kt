/*
 * Builds the standard 44-byte RIFF/WAVE header for uncompressed PCM audio, to sit before
 * subChunk2Size bytes of sample data. The constructor fixes the audio format. The tags and fmt
 * fields are constants, and chunkSize, byteRate and blockAlign are derived from them once, at
 * construction. getByteArray writes every field in WAV order into a ByteArrayOutputStream, and
 * writeShort and writeInt emit the numbers little-endian.
 */
package com.veltadex.mentor.feature.audio.controller

import java.io.ByteArrayOutputStream
import java.io.IOException

class PcmWaveHeader(
    private val numChannels: Short = 1,
    private val sampleRate: Int = 44100,
    private val bitsPerSample: Short = 16,
    private val subChunk2Size: Int,
) {

  private val chunkId = charArrayOf('R', 'I', 'F', 'F')
  private val format = charArrayOf('W', 'A', 'V', 'E')

  //subchunk1
  private val subChunk1ID = charArrayOf('f', 'm', 't', ' ')
  /**
   * Length of the PCM fmt body, in bytes. It makes chunkSize = 4 + 24 + 8 + subChunk2Size = 36 +
   * subChunk2Size.
   */
  private val subChunk1Size = 16
  /**
   * The value 1 marks linear PCM in the WAV fmt chunk.
   */
  private val audioFormat: Short = 1

  //subchunk2
  private val subChunk2ID = charArrayOf('d', 'a', 't', 'a')

  //derived variables
  private var chunkSize = 4 + (8 + subChunk1Size) + (8 + subChunk2Size)
  /**
   * Bytes of audio per second. With the defaults this is 44100 * 1 * 16 / 8 = 88200.
   */
  private var byteRate = sampleRate * numChannels.toInt() * bitsPerSample.toInt() / 8
  /**
   * Bytes per sample frame across all channels. With the defaults this is 1 * 16 / 8 = 2.
   */
  private var blockAlign: Short = (numChannels.toInt() * bitsPerSample.toInt() / 8).toShort()

  /**
   * Writes the low 16 bits, least significant byte first. Any higher bits are dropped.
   */
  private fun writeShort(byteArrayOutputStream: ByteArrayOutputStream, data: Int) {
    byteArrayOutputStream.write(data and 0x00FF)
    byteArrayOutputStream.write((data shr 8) and 0x00FF)
  }

  /**
   * Writes all 32 bits, least significant byte first, so 0x12345678 becomes 78 56 34 12.
   */
  private fun writeInt(byteArrayOutputStream: ByteArrayOutputStream, data: Int) {
    byteArrayOutputStream.write(data and 0x000000FF)
    byteArrayOutputStream.write((data shr 8) and 0x000000FF)
    byteArrayOutputStream.write((data shr 16) and 0x000000FF)
    byteArrayOutputStream.write((data shr 24) and 0x000000FF)
  }

  /**
   * Returns the 44 header bytes, or null if an IOException is caught. The finally block closes the
   * stream in every case.
   */
  fun getByteArray() = ByteArrayOutputStream().run {
    try {
      write(chunkId[0].code)
      write(chunkId[1].code)
      write(chunkId[2].code)
      write(chunkId[3].code)
      writeInt(this, chunkSize)
      write(format[0].code)
      write(format[1].code)
      write(format[2].code)
      write(format[3].code)
      write(subChunk1ID[0].code)
      write(subChunk1ID[1].code)
      write(subChunk1ID[2].code)
      write(subChunk1ID[3].code)
      writeInt(this, subChunk1Size)
      writeShort(this, audioFormat.toInt())
      writeShort(this, numChannels.toInt())
      writeInt(this, sampleRate)
      writeInt(this, byteRate)
      writeShort(this, blockAlign.toInt())
      writeShort(this, bitsPerSample.toInt())
      write(subChunk2ID[0].code)
      write(subChunk2ID[1].code)
      write(subChunk2ID[2].code)
      write(subChunk2ID[3].code)
      writeInt(this, subChunk2Size)
      flush()
      toByteArray()

    } catch (ignore: IOException) {
      null

    } finally {
      try {
        close()
      } catch (ignore: IOException) {
        // ignore
      }
    }
  }

}
