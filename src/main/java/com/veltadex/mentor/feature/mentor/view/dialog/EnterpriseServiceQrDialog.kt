/*
 * Shows a dialog with a QR image loaded from a URL and an id string that the user can copy to the
 * clipboard. newInstance stores the id, the QR URL and the analytics helper in the arguments.
 * initView starts the image load with the dialog itself as the ImageLoadingListener, then wires
 * the close and copy buttons. The save button is wired only in onLoadingComplete, so saving
 * becomes available once the image has loaded. Saving checks or requests storage permissions,
 * copies the picture from the loader's disk cache, its memory cache or the shown bitmap, registers
 * the file with the media scanner and dismisses; showObservable callers then receive one Boolean:
 * true after a save, false after close.
 */
package com.veltadex.mentor.feature.mentor.view.dialog

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.media.MediaScannerConnection
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKLog
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.controller.helper.PermissionsRequestHelper
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.view.dialogfragment.ZHBaseDialogFragment
import com.veltadex.mentor.feature.common.model.util.ImageUtil
import com.veltadex.mentor.feature.mentor.util.copyFromUILDiskCache
import com.veltadex.mentor.feature.mentor.util.copyFromUILMemoryCache
import com.veltadex.mentor.feature.mentor.util.saveBitmap2Picture
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import java.io.File
import rx.Observable
import rx.subjects.PublishSubject
import rx.subjects.SerializedSubject

class EnterpriseServiceQrDialog : ZHBaseDialogFragment(), ImageLoadingListener {

    private var qrImageView: ImageView? = null

    /**
     * Null unless close or a successful save has set it; that value, null included, is what
     * onDismiss emits.
     */
    private var confirm: Boolean? = null

    private var subject: SerializedSubject<Boolean, Boolean>? = null

    private var fragmentSaAppViewScreenHelper: SaAppViewScreenHelper? = null

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        val arguments = arguments
        val saKey = arguments?.getString(SA_KEY)
        fragmentSaAppViewScreenHelper = if (saKey != null) {
            Gson().fromJson(saKey, SaAppViewScreenHelper::class.java)
        } else {
            null
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        
        qrImageView = findViewById(R.id.iv_qr)
        // Passing this as the listener makes onLoadingComplete wire the save button once the image
        // arrives.
        ImageLoader
                .getInstance()
                .displayImage(arguments?.getString(QR_URL_KEY),
                        qrImageView,
                        ImageUtil.getDefaultDisplayImageOptions(),
                        this)

        val wxID = findViewById<TextView>(R.id.tv_wx_id)
        val arguments = arguments
        val idString = arguments?.getString(WX_ID_KEY)
        // With no id, let yields null and the text view is set to null; otherwise the prefix
        // string is joined directly in front of the id.
        wxID.text = idString?.let { getString(R.string.wx_id_prefix) + it }

        findViewById<ImageView>(R.id.iv_close).setOnClickListener(object : GKOnClickListener() {
            override fun onClick(id: Int, v: View) {
                confirm = false
                dismissAllowingStateLoss()
            }
        })
        val buttonCopy = findViewById<TextView>(R.id.tv_btn_copy)
        // The category here is a fixed label, not the button's text.
        setButtonSaProperties(buttonCopy,"复制")
        buttonCopy?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(id: Int, v: View) {
                performCopy()
            }
        })
    }

    private fun setButtonSaProperties(btn : TextView?, categoryContent: String?){
        btn?.let {
            val propertiesMap: MutableMap<String, Any?> = HashMap()
            propertiesMap["element_content"] = "添加专属顾问弹窗"
            propertiesMap["category_content"] = categoryContent
            AppClickUtils.bindSaAppViewScreenHelper(it, fragmentSaAppViewScreenHelper,propertiesMap)
        }
    }

    private fun performCopy(){
        val wxID = arguments?.getString(WX_ID_KEY)
        // Null or empty ids are skipped, so nothing is written to the clipboard and no toast
        // appears.
        if (!wxID.isNullOrEmpty()) {
            copy2Clipboard(wxID)
        }
    }

    private fun copy2Clipboard(id: String?) {
        // The as? cast yields null when there is no activity; in that case nothing is copied and
        // no toast shows.
        val clipboard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        if (clipboard != null) {
            val clip = ClipData.newPlainText(null, id)
            clipboard.setPrimaryClip(clip)
            showShortToast("微信号已复制")
        }
    }

    private fun performSaveQR() {
        // When both storage permissions are already held, the save runs at once; otherwise they
        // are requested, and the save runs only if the result emits true, with errors swallowed by
        // IgnoreThrowableAction1.
        if (PermissionsRequestHelper
                        .checkPermissions(
                                activity,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            saveQr()
        } else {

            PermissionsRequestHelper
                    .requestPermissions(
                            activity,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(
                            {
                                if (it) {
                                    saveQr()
                                }
                            }, IgnoreThrowableAction1()
                    )
        }
    }


    private fun saveQr() {
        // Does nothing when there is no URL or no file could be produced: no toast appears,
        // confirm is unchanged and the dialog stays open.
        arguments?.getString(QR_URL_KEY)?.let { url ->
            saveQrPicture(url)?.let { filePath ->
                notifyMediaStoreRefresh(filePath = filePath.absolutePath)
                showShortToast("保存成功")

                confirm = true
                dismissAllowingStateLoss()
            }
        }

    }

    private fun notifyMediaStoreRefresh(filePath: String) {
        // Scanning the new file adds it to the media store; no mime types and no completion
        // callback are given.
        MediaScannerConnection.scanFile(context, arrayOf(filePath), null, null)
    }

    /**
     * Tries three sources in order and returns the first file produced: a copy from the loader's
     * disk cache, then one from its memory cache, then the drawable's bitmap saved through
     * saveBitmap2Picture; returns null if all three fail.
     */
    private fun saveQrPicture(url: String): File? {
        copyFromUILDiskCache(url)?.let {
            GKLog.d("saveQrPicture", "copy from disk cache")
            return it
        }

        copyFromUILMemoryCache(url)?.let {
            GKLog.d("saveQrPicture", "copy from memory cache")
            return it
        }

         // Only a BitmapDrawable yields a bitmap; any other drawable type, or no drawable at all,
         // ends in null.
         return qrImageView?.drawable
                 ?.let { drawable ->
                     (drawable as? BitmapDrawable)
                             ?.bitmap
                             ?.let { bitmap ->
                                 saveBitmap2Picture(url, bitmap)
                                         ?.let { file ->
                                             GKLog.d("saveQrPicture", "save from drawable")
                                             file
                                         }
                             }
                 }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_enterprise_service_qr
    }

    override fun onLoadingStarted(imageUri: String?, view: View?) {

    }

    /**
     * A failed load leaves the save button without a click listener, while close and copy still
     * work.
     */
    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {

    }

    override fun onLoadingCancelled(imageUri: String?, view: View?) {

    }

    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
        // 生成二维码成功后方可提供保存功能
        this.view ?: return
        // The return above skips the wiring when the fragment no longer has a view, for example if
        // the dialog was dismissed before loading finished.
        val buttonSave = findViewById<TextView>(R.id.tv_btn_save)
        setButtonSaProperties(buttonSave,"保存二维码")
        buttonSave?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(id: Int, v: View) {
                performSaveQR()
            }
        })

    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        if (subject != null) {
            // Emits the stored result once and completes; without showObservable the subject is
            // null and nothing is sent.
            subject?.onNext(confirm)
            subject?.onCompleted()
        }
    }


    fun showObservable() : Observable<Boolean> {
        // Creating the subject before show() gives the dismissal value a receiver whenever the
        // dialog is opened this way.
        subject = SerializedSubject(PublishSubject.create())
        show()
        return subject!!
    }

    companion object {
        private val WX_ID_KEY = "wx_id_key"
        private val QR_URL_KEY = "qr_url_key"
        private val SA_KEY = "sa_key"

        /**
         * Absent inputs are left out of the Bundle, so their lookups return null; the helper is
         * stored as JSON text for initData to parse.
         */
        fun newInstance(wxID: String?,
                        qrURL: String?,
                        fragmentSaAppViewScreenHelper: SaAppViewScreenHelper?): EnterpriseServiceQrDialog {
            val instance = EnterpriseServiceQrDialog()
            val arguments = Bundle()
            instance.setDialogStyle(arguments, 0)
            if (wxID != null) {
                arguments.putString(WX_ID_KEY, wxID)
            }
            if (qrURL != null) {
                arguments.putString(QR_URL_KEY, qrURL)
            }
            if (fragmentSaAppViewScreenHelper != null){
                arguments.putString(SA_KEY,Gson().toJson(fragmentSaAppViewScreenHelper))
            }
            instance.arguments = arguments
            return instance
        }
    }

}
