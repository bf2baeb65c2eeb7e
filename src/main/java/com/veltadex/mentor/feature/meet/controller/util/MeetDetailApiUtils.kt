/*
 * Wraps the meet detail actions as RxJava 1 Observables. Each network method builds a request
 * through the v1 or v2 net manager's API interface and subscribes on the IO scheduler, so the
 * caller chooses where results are observed. The refund negotiation path picks a mentor or student
 * confirmation dialog from the meet's isMentor flag. It reports the clicked button to Sensors in
 * doOnNext and then passes on only true values. Request bodies such as the reject reason, mobile
 * and refund application are built inline with apply blocks.
 */
package com.veltadex.mentor.feature.meet.controller.util

import com.veltadex.mentor.feature.meet.model.MeetDetailDataHelper
import com.veltadex.mentor.feature.meet.view.dialogfragment.MentorAgreeRefundMeetConfirmDialogFragment
import com.veltadex.mentor.feature.meet.view.dialogfragment.MentorRefundMeetConfirmDialogFragment
import com.veltadex.mentor.feature.meet.view.dialogfragment.MentorRejectRefundMeetConfirmDialogFragment
import com.veltadex.mentor.feature.meet.view.dialogfragment.StudentRefundMeetConfirmDialogFragment
import com.veltadex.mentor.feature.meet.view.dialogfragment.StudentRejectRefundMeetConfirmDialogFragment
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils
import com.veltadex.mentor.mentormeetv1.Mentormeetv1NetManager
import com.veltadex.mentor.mentormeetv1.api.MEETApi
import com.veltadex.mentor.mentormeetv1.api.PSTNApi
import com.veltadex.mentor.mentormeetv1.model.Meet
import com.veltadex.mentor.mentormeetv1.model.MeetProcessResult
import com.veltadex.mentor.mentormeetv1.model.Mobile
import com.veltadex.mentor.mentormeetv1.model.PstnNumber
import com.veltadex.mentor.mentormeetv1.model.RejectReason
import com.veltadex.mentor.mentormeetv1.model.Success
import com.veltadex.mentor.mentormeetv2.Mentormeetv2NetManager
import com.veltadex.mentor.mentormeetv2.model.MeetLite
import com.veltadex.mentor.mentormeetv2.model.RefundApplication
import rx.Observable
import rx.schedulers.Schedulers

/**
 * Meet 详情页 API 相关方法
 */
object MeetDetailApiUtils {

    /**
     * 获取取消咨询的 Observable 实例
     */
    fun getCancelMeetObservable(meetId: String, rejectReason: String? = null): Observable<MeetProcessResult> =
            Mentormeetv1NetManager.getInstance().create(MEETApi::class.java)
                    .putMeetsCancel(null, meetId, getRejectReasonModel(rejectReason))
                    .subscribeOn(Schedulers.io())

    /**
     * 获取 退款协商弹窗 的 Observable 实例
     */
    fun getRefundCommunicationDialogObservable(dataHelper: MeetDetailDataHelper?,
                                               isApply: Boolean,
                                               isAgree: Boolean,
                                               saAppViewScreenHelper: SaAppViewScreenHelper?): Observable<Boolean> =
            when (dataHelper?.meet?.isMentor) {
                // A null dataHelper, meet or isMentor falls to the else branch and yields an error
                // Observable, which the trailing filter lets through to onError. A false from a
                // cancelled dialog is dropped by the filter, so nothing is emitted.
                true -> getRefundConfirmDialogObservableForMentor(isApply, isAgree, saAppViewScreenHelper)
                false -> getRefundConfirmDialogObservableForStudent(isApply, isAgree, saAppViewScreenHelper)
                else -> Observable.error(IllegalStateException("error: isMentor is null"))
            }.filter { it == true }

    /**
     * 获取 导师版本 退款信息协商弹窗 的 Observable 实例
     */
    private fun getRefundConfirmDialogObservableForMentor(isApply: Boolean,
                                                          isAgree: Boolean,
                                                          saAppViewScreenHelper: SaAppViewScreenHelper?): Observable<Boolean> =
            when {
                // isApply is checked first, so when both flags are true the apply dialog is shown.
                // isAgree only chooses between the agree and reject dialogs when isApply is false.
                isApply -> MentorRefundMeetConfirmDialogFragment.newInstance().showObservable()
                // isAgree is a non-null Boolean, so isAgree == true is the same as isAgree.
                isAgree == true -> MentorAgreeRefundMeetConfirmDialogFragment.newInstance().showObservable()
                else -> MentorRejectRefundMeetConfirmDialogFragment.newInstance().showObservable()
            }
                    .doOnNext { postSensorsClickEvent(isApply, isAgree, true, it == true, saAppViewScreenHelper) }

    /**
     * 获取 用户版本 退款信息协商弹窗 的 Observable 实例
     */
    private fun getRefundConfirmDialogObservableForStudent(isApply: Boolean,
                                                           isAgree: Boolean,
                                                           saAppViewScreenHelper: SaAppViewScreenHelper?): Observable<Boolean> =
            when {
                isApply -> StudentRefundMeetConfirmDialogFragment.newInstance().showObservable()
                // A student agreeing skips any dialog and emits true at once. The doOnNext still
                // runs, but postSensorsClickEvent tracks nothing because isApply is false and
                // isAgree is true.
                isAgree == true -> Observable.just(true)
                else -> StudentRejectRefundMeetConfirmDialogFragment.newInstance().showObservable()
            }
                    .doOnNext { postSensorsClickEvent(isApply, isAgree, false, it == true, saAppViewScreenHelper) }

    /**
     * 静默上传 Sensors 的弹窗点击事件
     */
    private fun postSensorsClickEvent(isApply: Boolean, isAgree: Boolean, isMentor: Boolean, isPositive: Boolean, saAppViewScreenHelper: SaAppViewScreenHelper?) {
        // Only the apply and reject dialogs are tracked. For example, isApply=false with
        // isAgree=true, which covers the mentor agree dialog and the student's direct agree, skips
        // tracking entirely.
        if (isApply || !isAgree) {
            val elementContent = when {
                // The apply label depends on the role, while a reject uses the same label for
                // mentor and student.
                isApply -> if (isMentor) "协商取消确认弹窗" else "申请退款确认弹窗"
                else -> "拒绝退款确认弹窗"
            }
            val categoryContent = when {
                // isPositive comes from the dialog's emitted value, so true maps to the confirm
                // label and false to the cancel label.
                isPositive -> "确认"
                else -> "取消"
            }
            // Sized for the two keys put below.
            val source: HashMap<String, Any> = HashMap(2)
            source["element_content"] = elementContent
            source["category_content"] = categoryContent
            // The helper may be null here and is handed to AppClickUtils.track as is.
            AppClickUtils.track(saAppViewScreenHelper, source)
        }
    }

    /**
     * 获取 "申请退款(退款协商)" 的 Observable 实例
     */
    fun getPutRefundCommunication(meetId: String, isApply: Boolean, isAgree: Boolean): Observable<MeetLite> =
            Mentormeetv2NetManager.getInstance().create(com.veltadex.mentor.mentormeetv2.api.MEETApi::class.java)
                    .putMeetsRefund(null, meetId, RefundApplication().apply {
                        // Both flags are copied unchanged into the body sent through the v2
                        // MEETApi. That API is written fully qualified because the v1 MEETApi is
                        // imported under the same name.
                        this.isApply = isApply
                        this.isAgree = isAgree
                    })
                    .subscribeOn(Schedulers.io())

    /**
     * 获取 RejectReason 模型
     */
    private fun getRejectReasonModel(reason: String?): RejectReason =
            RejectReason().apply { this.reason = reason }

    /**
     * 获取 "导师接受咨询" 的 Observable 实例
     */
    fun getMentorAcceptMeetObservable(meetId: String): Observable<Meet> =
            Mentormeetv1NetManager.getInstance().create(MEETApi::class.java)
                    .putMeetsAccept(null, meetId)
                    .subscribeOn(Schedulers.io())

    /**
     * 获取 "完成咨询" 的 Observable 实例
     */
    fun getConfirmMeetCompleteObservable(meetId: String): Observable<Meet> =
            Mentormeetv1NetManager.getInstance().create(MEETApi::class.java)
                    .putMeetsConfirm(null, meetId)
                    .subscribeOn(Schedulers.io())

    /**
     * 获取 "安全拨打" 的 Observable 实例
     */
    fun getPostPstnObservable(meetId: String, mobile: String?): Observable<PstnNumber> =
            Mentormeetv1NetManager.getInstance().create(PSTNApi::class.java)
                    .postMeetsPstn(null, meetId, Mobile().apply { this.mobile = mobile })
                    .subscribeOn(Schedulers.io())

    /**
     * 获取 "提醒" 的 Observable 实例
     */
    fun getPostRemindObservable(meetId: String): Observable<Success> =
            Mentormeetv1NetManager.getInstance().create(MEETApi::class.java)
                    .postMeetsReminding(null, meetId)
                    .subscribeOn(Schedulers.io())

}
