package com.veltadex.mentor.feature.me.view.fragment

import android.net.Uri

import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler
import com.veltadex.mentor.feature.common.model.helper.AccountHelper
import com.veltadex.mentor.feature.file.controller.helper.FileUploadHelper
import com.veltadex.mentor.feature.me.utils.containLocalImage
import com.veltadex.mentor.feature.me.view.dialogfragment.CommitInformationProgressDialogFragment
import com.veltadex.mentor.mentorv1.model.AccountDetail
import com.veltadex.mentor.mentorv2.Mentorv2NetManager
import com.veltadex.mentor.mentorv2.api.MENTORApi
import com.veltadex.mentor.mentorv2.model.Mentor
import com.veltadex.mentor.mentorv2.model.UpdateMentor

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

abstract class BaseUpdateMentorFragment : BaseEditorFragment() {


    /**
     * 在本地所有内容检查通过之后，保存
     */
    override fun saveAfterCheckPassed() {
        val progressDialogFragment = CommitInformationProgressDialogFragment.newInstance()
        progressDialogFragment.show()

        // map runs only after every image is resolved, so setUpdateMentor receives the final URL
        // list. observeOn moves the dismiss calls, postUpdateEvent and popBackStack onto the main
        // thread.
        addSubscription(bindFragment(getHttpImageList(imageList))
                .map { urlList: List<String>? ->
                    val updateMentor = draftMentor
                    setUpdateMentor(updateMentor, urlList)
                    updateMentor
                }
                .flatMap { updateMentor: UpdateMentor -> putUpdateMentorObservable(updateMentor) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { progressDialogFragment.dismiss() }
                .doOnNext { progressDialogFragment.dismiss() }
                .subscribe({ mentor: Mentor ->
                    postUpdateEvent(mentor)
                    // Reached only after a successful request, so a failed save leaves the editor
                    // open.
                    popBackStack(1)
                }, SimpleGKErrorHandler(this)))
    }

    private val draftMentor: UpdateMentor
        get() {
            // A new object on each access, so no draft state carries over between saves.
            val updateMentor =  UpdateMentor()
            updateMentor.action = "draft"
            return updateMentor
        }

    /**
     * 获得网络的图片列表。
     * 检查并生成 HTTP 类型图片列表
     *
     * @param imageList
     * 图片列表
     */
    private fun getHttpImageList(imageList: List<String>?): Observable<List<String>?> {
        // When containLocalImage reports a local image, the list is uploaded; otherwise it is
        // emitted unchanged, even if null.
        val images: Observable<List<String>?> =
                if (containLocalImage(imageList))
                    uploadPicturesObservable(imageList!!)
                else
                    Observable.just(imageList)

        images.subscribeOn(Schedulers.io())
        return images
    }

    /**
     * 上传所有图片，在这之前确保列表中存在 file:// 图片。
     *
     * @return 全部是 HTTP 的列表
     */
    private fun uploadPicturesObservable(pictures: List<String>): Observable<List<String>?> {
        return Observable.from(pictures)
                .subscribeOn(Schedulers.io())
                .concatMap { url ->
                    when {
                        // A null entry becomes an empty string, which the filter below removes. An
                        // upload that returns an empty URL is dropped the same way.
                        url == null -> Observable.just("")
                        url.startsWith("file://") -> {
                            val uri: Uri = Uri.parse(url)
                            // The `!!` throws if the file URI has no path.
                            FileUploadHelper.upload(null, uri.path!!)
                                    .map { completionOK -> completionOK.url }
                        }
                        else -> Observable.just(url)
                    }
                }
                .filter { url -> url.isNotEmpty() }
                .toList()
    }

    /**
     * 发布申请信息
     */
    private fun putUpdateMentorObservable(updateMentor: UpdateMentor): Observable<Mentor> {
        val accountHelper = AccountHelper.getInstance()
        // Declared non-null, so this throws if the helper has no account detail.
        val accountDetail: AccountDetail = accountHelper.accountDetail
        val uid = accountDetail.uid
        return Mentorv2NetManager.getInstance()
                .create(MENTORApi::class.java)
                .putMentors(null, uid, updateMentor)
                .subscribeOn(Schedulers.io())
    }

    /**
     * Called on the IO thread inside map, before the request is sent.
     */
    protected abstract fun setUpdateMentor(updateMentor: UpdateMentor, imageList: List<String>?)

    /**
     * Defaults to null. Subclasses that send images override it.
     */
    protected open val imageList: List<String>?
        get() = null

    /**
     * Called on the main thread after the update succeeds, just before the fragment pops itself.
     */
    protected abstract fun postUpdateEvent(mentor: Mentor)
}
