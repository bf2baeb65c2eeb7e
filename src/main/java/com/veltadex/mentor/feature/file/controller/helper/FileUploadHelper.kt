/*
 * Uploads a byte array or a file to Qiniu storage and returns an RxJava 1 Observable of the
 * result. Each upload first fetches a QiniuConfig (token, optional upload host, domain) on the io
 * scheduler. It then flatMaps into an Observable that builds an UploadManager and calls put. The
 * SDK's completion callback becomes one onNext followed by onCompleted, or a single onError. The
 * file-path overload only wraps the path in a File, and no state is kept between uploads.
 */
package com.veltadex.mentor.feature.file.controller.helper

import com.veltadex.mentor.feature.file.model.UploadCompletionOK
import com.veltadex.mentor.mentorv1.Mentorv1NetManager
import com.veltadex.mentor.mentorv1.api.OPENCONFIGApi
import com.veltadex.mentor.mentorv1.model.QiniuConfig
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UpProgressHandler
import com.qiniu.android.common.FixedZone
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions
import java.io.File
import org.json.JSONObject
import rx.Observable
import rx.Subscriber
import rx.schedulers.Schedulers

object FileUploadHelper {

    /**
     * The bucket is passed through unchanged, so a null bucket reaches the API as null; the first
     * argument is always null here.
     */
    private fun retrieveQiniuConfig(bucket: String? = null): Observable<QiniuConfig> {
        return Mentorv1NetManager
                .getInstance()
                .create(OPENCONFIGApi::class.java)
                .getQiniuConfig(null, bucket)
                .subscribeOn(Schedulers.io())
    }

    /** Uploads go to the host the config names, else to the zone the SDK looks up. */
    private fun uploadManager(qiniuConfig: QiniuConfig): UploadManager = qiniuConfig.upHost?.let {
        // With a configured host, uploads target only that single host and go over plain HTTP,
        // since useHttps is false.
        UploadManager(Configuration.Builder().zone(FixedZone(arrayOf(it))).useHttps(false).build())
    } ?: UploadManager()

    private fun handleUpCompletion(subscriber: Subscriber<in UploadCompletionOK>, key: String? = null, responseInfo: ResponseInfo, response: JSONObject? = null, domain: String? = null) {
        // Once the subscriber has unsubscribed, nothing is delivered to it, neither a result nor
        // an error.
        if (!subscriber.isUnsubscribed) {
            if (responseInfo.isOK) {
                subscriber.onNext(UploadCompletionOK(key, response, domain))
                subscriber.onCompleted()
            } else {
                // The message includes the SDK's error text from responseInfo, so callers see why
                // the upload failed.
                subscriber.onError(IllegalStateException("文件上传失败：${responseInfo.error}"))
            }
        }
    }

    // byteArray
    fun upload(bucket: String? = null, data: ByteArray, key: String? = null, upProgressHandler: UpProgressHandler? = null): Observable<UploadCompletionOK> {
        return retrieveQiniuConfig(bucket = bucket)
                .flatMap { qiniuConfig ->
                    Observable.unsafeCreate(Observable.OnSubscribe<UploadCompletionOK> {
                        // This lambda's key shadows the method parameter, so the key emitted is
                        // the one the SDK reports back.
                        val upCompletionHandler = UpCompletionHandler { key, responseInfo, response ->
                            handleUpCompletion(subscriber = it, responseInfo = responseInfo, key = key, response = response, domain = qiniuConfig.domain)
                        }
                        // A fresh UploadManager is built on every subscription, and put returns at
                        // once with the outcome arriving through the handler. The options leave
                        // params and mime type null, turn CRC checking off and attach the optional
                        // progress handler.
                        uploadManager(qiniuConfig)
                                .put(data, key, qiniuConfig.token, upCompletionHandler, UploadOptions(null, null, false, upProgressHandler, null))
                    }).subscribeOn(Schedulers.io())
                }
    }

    // file
    fun upload(bucket: String? = null, file: File, key: String? = null, upProgressHandler: UpProgressHandler? = null): Observable<UploadCompletionOK> {
        return retrieveQiniuConfig(bucket = bucket)
                .flatMap { qiniuConfig ->
                    Observable.unsafeCreate(Observable.OnSubscribe<UploadCompletionOK> {
                        val upCompletionHandler = UpCompletionHandler { key, responseInfo, response ->
                            handleUpCompletion(subscriber = it, responseInfo = responseInfo, key = key, response = response, domain = qiniuConfig.domain)
                        }
                        // Same flow as the byte-array overload, with the file as the upload
                        // source.
                        uploadManager(qiniuConfig)
                                .put(file, key, qiniuConfig.token, upCompletionHandler, UploadOptions(null, null, false, upProgressHandler, null))
                    }).subscribeOn(Schedulers.io())
                }
    }

    // filePath
    fun upload(bucket: String? = null, filePath: String, key: String? = null, upProgressHandler: UpProgressHandler? = null): Observable<UploadCompletionOK> {
        // The path is not checked here, so a missing file fails only when the upload runs.
        return upload(bucket = bucket, file = File(filePath), key = key, upProgressHandler = upProgressHandler)
    }

}
