/*
 * Shows a dialog that collects a phone number and a question, then posts them as a company meet
 * request together with the mentor, topic and price taken from its arguments. newInstance packs
 * the optional inputs into the arguments Bundle. initData and initView read them back, prefill the
 * phone field with the account mobile and wire the two buttons. The positive button runs
 * performSubmit, which validates with check, builds a CreateCompanyMeet and subscribes to the POST
 * on the io scheduler, guarded by isUploading. Callers that open the dialog through showObservable
 * receive one Boolean on dismiss: true after a successful post, false after the negative button.
 */
package com.veltadex.mentor.feature.mentor.view.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.google.gson.Gson
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.view.dialogfragment.ZHBaseDialogFragment
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler
import com.veltadex.mentor.feature.common.model.helper.AccountHelper
import com.veltadex.mentor.feature.common.model.util.ImageUtil
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils
import com.veltadex.mentor.mentormeetv1.Mentormeetv1NetManager
import com.veltadex.mentor.mentormeetv1.api.MEETApi
import com.veltadex.mentor.mentormeetv1.model.CreateCompanyMeet
import com.veltadex.mentor.mentormeetv1.model.Success
import com.nostra13.universalimageloader.core.ImageLoader
import rx.Observable
import rx.functions.Action1
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject
import rx.subjects.SerializedSubject

/**
 * A dialog with two editText, that is used to create appointment for enterprise service.
 */
class CreateEnterpriseMeetDialog : ZHBaseDialogFragment() {

    private var editTextPhoneNum: EditText? = null

    private var editTextQuestion: EditText? = null

    /**
     * The value that onDismiss reports to the subject: true after a successful post, false after
     * the negative button, and still null if the dialog is dismissed any other way.
     */
    private var confirm: Boolean? = null

    /**
     * Created only by showObservable; while it is null, onDismiss reports nothing.
     */
    private var subject: SerializedSubject<Boolean, Boolean>? = null

    private var fragmentSaAppViewScreenHelper: SaAppViewScreenHelper? = null

    /**
     * Set just before the request is subscribed and cleared in doAfterTerminate, so a second tap
     * on the positive button while a request is in flight is ignored.
     */
    private var isUploading = false

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        val arguments = arguments
        // The analytics helper arrives as a JSON string written by newInstance and is parsed back
        // here; without the key it stays null.
        val saKey = arguments?.getString(SA_KEY)
        fragmentSaAppViewScreenHelper = if (saKey != null) {
            Gson().fromJson(saKey, SaAppViewScreenHelper::class.java)
        } else {
            null
        }
    }

    override fun initView(savedInstanceState: Bundle?) {

        initHeaderImage()
        initEditTextTitle()
        editTextPhoneNum = findViewById(R.id.et_mobile)
        editTextQuestion = findViewById(R.id.et_question)

        val buttonNegative = findViewById<TextView>(R.id.btn_negative)
        // Uses the helper filled in by initData and the button's current label, so it needs the
        // button as found in the inflated layout.
        setButtonSaProperties(buttonNegative)
        buttonNegative?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(id: Int, v: View) {
                confirm = false
                dismissAllowingStateLoss()
            }
        })

        val buttonPositive = findViewById<TextView>(R.id.btn_positive)
        setButtonSaProperties(buttonPositive)
        buttonPositive?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(id: Int, v: View) {
                performSubmit()
            }
        })

        // Prefills the phone field with the account's mobile; when there is no account detail,
        // setText receives null and the field shows empty text.
        val accountDetail = AccountHelper.getInstance().accountDetail
        val mobile = accountDetail?.mobile
        editTextPhoneNum?.setText(mobile)
    }

    private fun initHeaderImage() {
        val headerImage = findViewById<ImageView>(R.id.iv_header_image)
        val arguments = arguments
        val headerImageURL = arguments?.getString(HEADER_IMAGE_KEY)
        val displayImageOptions = ImageUtil.getDefaultDisplayImageOptions()
        ImageLoader.getInstance().displayImage(headerImageURL, headerImage, displayImageOptions)
    }

    private fun initEditTextTitle() {
        val editTextPhoneNumTitle = findViewById<TextView>(R.id.tv_phone_num_title)
        // The title strings hold HTML markup; flag 0 is HtmlCompat's legacy mode, which turns that
        // markup into styled text.
        editTextPhoneNumTitle.text = HtmlCompat.fromHtml(getString(R.string.create_enterprise_meet_dialog_mobile_title), 0)

        val editTextQuestionTitle = findViewById<TextView>(R.id.tv_question_title)
        editTextQuestionTitle.text = HtmlCompat.fromHtml(getString(R.string.create_enterprise_meet_dialog_question_title), 0)
    }

    private fun setButtonSaProperties(btn : TextView?){
        btn?.let {
            val propertiesMap: MutableMap<String, Any> = HashMap()
            propertiesMap["element_content"] = "预约服务弹窗"
            // The button's own label is sent as the category, so each of the two buttons reports
            // its own text.
            propertiesMap["category_content"] = btn.text
            AppClickUtils.bindSaAppViewScreenHelper(it, fragmentSaAppViewScreenHelper,propertiesMap)
        }
    }

    private fun performSubmit(){
        if (isUploading) {
            return
        }

        if (check()) {

            val arguments = arguments
            val mentorID = arguments?.getString(MENTOR_ID_KEY)
            // Bundle.getInt returns 0 for a missing key, so a topic or price passed as null to
            // newInstance is sent as 0, not null.
            val topicID = arguments?.getInt(TOPIC_ID_KEY)
            val price = arguments?.getInt(PRICE_KEY)

            val mobile = editTextPhoneNum?.text?.toString()

            val requestParam = CreateCompanyMeet()
            requestParam.mentorUid = mentorID
            requestParam.topicId = topicID
            requestParam.price = price
            requestParam.mobile = mobile
            requestParam.description = editTextQuestion?.text?.toString()

            isUploading = true
            // doAfterTerminate clears the flag after success or error alike; on success confirm is
            // set before dismissing so onDismiss reports true, while errors go to
            // SimpleGKErrorHandler and that path calls no dismiss.
            addSubscription(this
                    .bindFragment(this.createMeetObservable(requestParam))
                    .doAfterTerminate { isUploading = false }
                    .subscribe(Action1 {
                        confirm = true
                        showShortToast(getString(R.string.enterprise_service_appointment_success))
                        dismissAllowingStateLoss()
                    }, SimpleGKErrorHandler(context)))
        }

    }

    private fun check() : Boolean{
        // Only the length is compared with R.integer.phone_num_length, and it must match exactly:
        // any characters of that length pass, and one character fewer or more fails with a toast.
        if (editTextPhoneNum == null || editTextPhoneNum?.text?.length != resources.getInteger(R.integer.phone_num_length)) {
            showShortToast("手机号格式不正确")
            return false
        }

        // Trimming first means a question made only of whitespace counts as empty.
        if (editTextQuestion?.text?.trim().isNullOrEmpty()) {
            showShortToast("请填写问题描述")
            return false
        }

        return true
    }

    private fun createMeetObservable(createCompanyMeet : CreateCompanyMeet) : Observable<Success> {
        // subscribeOn(io) moves the POST off the calling thread; the first argument of
        // postCompanyMeets is passed as null.
        return Mentormeetv1NetManager
                .getInstance()
                .create(MEETApi::class.java)
                .postCompanyMeets(null,createCompanyMeet)
                .subscribeOn(Schedulers.io())
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_create_enterprise_meet
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // The subject gets exactly one value and then completes; a dialog opened with plain show()
        // has no subject and skips this.
        if (subject != null) {
            subject?.onNext(confirm)
            subject?.onCompleted()
        }
    }


    fun showObservable() : Observable<Boolean> {
        // The subject is created before show(), so it already exists when onDismiss runs; the same
        // instance is returned to the caller.
        subject = SerializedSubject(PublishSubject.create())
        show()
        return subject!!
    }

    companion object {
        private val HEADER_IMAGE_KEY = "header_image_key"
        private val MENTOR_ID_KEY = "mentor_id_key"
        private val TOPIC_ID_KEY = "topic_id_key"
        private val PRICE_KEY = "price_key"
        private val SA_KEY = "sa_key"

        /**
         * Only non-null inputs are stored, so missing strings read back as null and missing ints
         * as 0; the analytics helper is stored as a Gson JSON string and parsed back in initData.
         */
        fun newInstance(mentorId: String?,
                        topicId: Int?,
                        price: Int?,
                        headerImage: String?,
                        fragmentSaAppViewScreenHelper: SaAppViewScreenHelper?): CreateEnterpriseMeetDialog {
            val instance = CreateEnterpriseMeetDialog()
            val arguments = Bundle()
            instance.setDialogStyle(arguments, 0, 0.88f)
            if (mentorId != null) {
                arguments.putString(MENTOR_ID_KEY, mentorId)
            }
            if (topicId != null) {
                arguments.putInt(TOPIC_ID_KEY, topicId)
            }
            if (price != null) {
                arguments.putInt(PRICE_KEY, price)
            }
            if (headerImage != null) {
                arguments.putString(HEADER_IMAGE_KEY, headerImage)
            }
            if (fragmentSaAppViewScreenHelper != null){
                arguments.putString(SA_KEY,Gson().toJson(fragmentSaAppViewScreenHelper))
            }
            instance.arguments = arguments
            return instance
        }
    }

}
