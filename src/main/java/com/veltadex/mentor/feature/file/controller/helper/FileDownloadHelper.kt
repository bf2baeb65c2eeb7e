/*
 * Downloads a URL through the Retrofit FileService and returns RxJava Observables that either save
 * the body to a local file or collect it in memory. The two downloadFile overloads get the
 * response through the Rx call adapter and copy the body inside flatMap. downloadFileWithProgress
 * runs a synchronous call inside its own Observable so that each copied chunk reaches the
 * subscriber. Every network and copy step is subscribed on Schedulers.io(). Failures reach
 * subscribers as HttpException for non-2xx responses or IllegalStateException carrying one of the
 * hint messages.
 */
package com.veltadex.mentor.feature.file.controller.helper

import com.veltadex.mentor.common.GKLog
import com.veltadex.mentor.feature.file.controller.util.FileUtils
import com.veltadex.mentor.feature.file.model.service.FileService
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import okhttp3.ResponseBody
import retrofit2.HttpException
import rx.Observable
import rx.Subscriber
import rx.schedulers.Schedulers

@Suppress("MemberVisibilityCanPrivate")
object FileDownloadHelper {

    private val tag = FileDownloadHelper::class.java.simpleName

    /**
     * Message for the error emitted when checkParams rejects the url or path, before any request
     * is sent.
     */
    private const val FILE_CREATE_FAILED_HINT = "文件创建失败"

    /**
     * Message for the error emitted when the body cannot be copied; the progress variant appends
     * the IOException's message after a space.
     */
    private const val FILE_DOWNLOAD_FAILED_HINT = "文件下载失败"

    /**
     * Copies the body to filePath in 4096-byte chunks and returns true only after all bytes are
     * written and flushed. It returns false after logging on a null body, a file that cannot be
     * opened, or any read/write IOException. A non-null subscriber gets one DownloadInfo per
     * chunk, and the caller must send the terminal event.
     */
    private fun saveResponseBody2File(responseBody: ResponseBody?, filePath: String,
                                      subscriber: Subscriber<in DownloadInfo>?): Boolean {
        if (responseBody != null) {
            val file = File(filePath)
            var inputStream: InputStream? = null
            var outputStream: OutputStream? = null
            try {
                inputStream = responseBody.byteStream()
                outputStream = FileOutputStream(file)
                // Passed through unchanged; OkHttp reports -1 when the length is unknown, so
                // progress consumers must allow for that.
                val fileSize = responseBody.contentLength()
                var fileDownloaded = 0
                val data = ByteArray(4096)
                var readCount = inputStream.read(data)
                while (readCount != -1) {
                    outputStream.write(data, 0, readCount)
                    fileDownloaded += readCount
                    // For example, a 10,000-byte body whose reads fill the buffer emits 4096, then
                    // 8192, then 10000 as fileSizeDownloaded.
                    subscriber?.onNext(DownloadInfo(filePath, fileSize, fileDownloaded))
                    readCount = inputStream.read(data)
                }
                outputStream.flush()
                return true
            } catch (e: FileNotFoundException) {
                GKLog.d(tag, e.localizedMessage)
            } catch (e: IOException) {
                GKLog.d(tag, e.localizedMessage)
            } finally {
                // Runs on both the success and the failure path, so the streams are closed even
                // after return true.
                closeStream(inputStream, outputStream)
            }
        }
        return false
    }

    /**
     * The same chunked copy as saveResponseBody2File, but into memory, so the whole body is held
     * at once; it returns null on a null body or an IOException.
     */
    private fun saveResponseBody2ByteArray(responseBody: ResponseBody?): ByteArray? {
        if (responseBody != null) {
            var inputStream: InputStream? = null
            var outputStream: ByteArrayOutputStream? = null
            try {
                inputStream = responseBody.byteStream()
                outputStream = ByteArrayOutputStream()
                val data = ByteArray(4096)
                var readCount = inputStream.read(data)
                while (readCount != -1) {
                    outputStream.write(data, 0, readCount)
                    readCount = inputStream.read(data)
                }
                outputStream.flush()
                return outputStream.toByteArray()
            } catch (e: IOException) {
                GKLog.d(tag, e.localizedMessage)
            } finally {
                closeStream(inputStream, outputStream)
            }
        }
        return null
    }

    /**
     * Each stream is closed in its own try, so an error closing the input still lets the output
     * close; close errors are only logged.
     */
    private fun closeStream(inputStream: InputStream?, outputStream: OutputStream?) {
        if (inputStream != null) {
            try {
                inputStream.close()
            } catch (e: IOException) {
                GKLog.d(tag, e.localizedMessage)
            }
        }
        if (outputStream != null) {
            try {
                outputStream.close()
            } catch (e: IOException) {
                GKLog.d(tag, e.localizedMessage)
            }
        }
    }

    /**
     * Because of the && ordering, FileUtils is reached only with a non-empty path, and a true
     * result means the later filePath!! and url!! cannot throw.
     */
    private fun checkParams(url: String?, filePath: String?): Boolean {
        return (!url.isNullOrEmpty() && !filePath.isNullOrEmpty()
                && FileUtils.checkFileExistsOrSuccess(filePath, true))
    }

    /**
     * Nothing is requested until subscription; the call then runs on the io scheduler and emits
     * the saved File once.
     */
    fun downloadFile(url: String?, filePath: String?): Observable<File> {
        return if (checkParams(url, filePath)) {
            FileDownloadRetrofitHelper.create(FileService::class.java).downloadFileWithDynamicUrl(url!!)
                    .subscribeOn(Schedulers.io())
                    .flatMap { response ->
                        if (response.isSuccessful) {
                            if (saveResponseBody2File(response.body(), filePath!!, null)) {
                                Observable.just(File(filePath))
                            } else {
                                Observable.error(IllegalStateException(FILE_DOWNLOAD_FAILED_HINT))
                            }
                        } else {
                            // The exception keeps the response, so subscribers can read its status
                            // code.
                            Observable.error(HttpException(response))
                        }
                    }
        } else {
            Observable.error(IllegalStateException(FILE_CREATE_FAILED_HINT))
        }
    }

    /**
     * Has no checkParams step, and it emits the whole body as one ByteArray.
     */
    fun downloadFile(url: String?): Observable<ByteArray> {
        return FileDownloadRetrofitHelper.create(FileService::class.java).downloadFileWithDynamicUrl(url!!)
                .subscribeOn(Schedulers.io())
                .flatMap { response ->
                    if (response.isSuccessful) {
                        val bytes = saveResponseBody2ByteArray(response.body())
                        if (bytes != null) {
                            Observable.just(bytes)
                        } else {
                            Observable.error(IllegalStateException(FILE_DOWNLOAD_FAILED_HINT))
                        }
                    } else {
                        Observable.error(HttpException(response))
                    }
                }
    }


    /**
     * execute() blocks inside the Observable body on the io thread, so chunk events go straight
     * from the copy loop to the subscriber, followed by onCompleted or onError.
     */
    fun downloadFileWithProgress(url: String?, filePath: String?): Observable<DownloadInfo> {
        return if (checkParams(url, filePath)) {
            Observable.unsafeCreate<DownloadInfo> { subscriber ->
                try {
                    val response = FileDownloadRetrofitHelper.create(FileService::class.java)
                            .downloadFileWithDynamicUrl2(url!!).execute()
                    if (response.isSuccessful) {
                        val responseBody = response.body()
                        if (saveResponseBody2File(responseBody, filePath!!, subscriber)) {
                            subscriber.onCompleted()
                        } else {
                            subscriber.onError(IllegalStateException(FILE_DOWNLOAD_FAILED_HINT))
                        }
                    } else {
                        subscriber.onError(HttpException(response))
                    }
                } catch (e: IOException) {
                    // The copy helper catches its own IOExceptions, so this catch handles those
                    // thrown by execute().
                    subscriber.onError(IllegalStateException(FILE_DOWNLOAD_FAILED_HINT + " " + e.localizedMessage))
                }
            }.subscribeOn(Schedulers.io())
        } else {
            Observable.error(IllegalStateException(FILE_CREATE_FAILED_HINT))
        }
    }

    /**
     * fileSize is the reported total as a Long, and fileSizeDownloaded is the running byte count
     * as an Int.
     */
    data class DownloadInfo(val filePath: String,
                            val fileSize: Long,
                            val fileSizeDownloaded: Int)
}
