/*
 * Shows the update dialog from an UpdateInfo passed as JSON in the arguments, together with
 * whether the check was manual. initData parses the info and makes the dialog non-cancelable for
 * forced updates. initView then binds the version, description, close button and update button
 * through updateView. updateUpdateInfo swaps in new info on a live dialog, and clearData posts
 * CompleteCheckingUpdateAutomaticallyEvent after an automatic check of a non-forced update.
 */
package com.veltadex.mentor.feature.update.view.dialogfragment

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.dialogfragment.GKDialogFragment
import com.veltadex.mentor.feature.update.controller.helper.AppUpdateHelper
import com.veltadex.mentor.feature.update.model.CompleteCheckingUpdateAutomaticallyEvent
import com.veltadex.mentor.feature.update.model.UpdateInfo

/**
 * 升级弹窗
 */
class UpdateAppDialogFragment : GKDialogFragment() {

    /* 升级信息 */
    private var updateInfo: UpdateInfo? = null

    /* 是否人为点击检查更新 */
    private var manual = true

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // A missing string makes Gson return null and malformed JSON is caught, so updateInfo can
        // be null. In that case updateView binds nothing and the dialog stays cancelable.
        updateInfo = try {
            val gson = Gson()
            gson.fromJson(arguments?.getString(ARG_UPDATE_INFO),
                          object : TypeToken<UpdateInfo>() {}.type)
        } catch (exception: JsonSyntaxException) {
            null
        }
        // A missing argument counts as a manual check, which suppresses the completion event in
        // clearData.
        manual = arguments?.getBoolean(ARG_MANUAL, true) ?: true
        // A forced update blocks back-press and outside-touch dismissal. Null info counts as not
        // forced.
        isCancelable = !(updateInfo?.isForceUpdate ?: false)
    }

    /**
     * 初始化View
     */
    override fun initView(savedInstanceState: Bundle?) {
        updateView()
    }

    /**
     * 更新View
     */
    private fun updateView() {
        // The close button is hidden for forced updates, so dismissal then depends on what the
        // update button does.
        updateInfo?.let { info ->
            // 关闭升级弹窗
            findViewById<ImageView>(R.id.image_view_close_dialog)?.let { imageView ->
                imageView.visibility = if (info.isForceUpdate) View.GONE else View.VISIBLE
                imageView.setOnClickListener(object : GKOnClickListener() {
                    override fun onClick(viewId: Int, view: View) {
                        // dismissAllowingStateLoss does not throw if the click arrives after the
                        // fragment's state has been saved.
                        dismissAllowingStateLoss()
                    }
                })
            }
            // 升级版本
            findViewById<TextView>(R.id.text_view_update_version_name)?.let { textView ->
                textView.text = "新版本：v${info.versionName}"
            }
            // 升级描述
            findViewById<TextView>(R.id.text_view_update_desc)?.let { textView ->
                textView.text = info.desc
                // Lets a long description scroll inside the TextView instead of being cut off.
                textView.movementMethod = ScrollingMovementMethod.getInstance()
            }
            // 升级
            findViewById<TextView>(R.id.text_view_update)?.let { textView ->
                textView.setOnClickListener(object : GKOnClickListener() {
                    override fun onClick(viewId: Int, view: View) {
                        AppUpdateHelper.update(this@UpdateAppDialogFragment, info)
                    }
                })
            }
        }
    }

    /**
     * 更新升级信息
     */
    fun updateUpdateInfo(newUpdateInfo: UpdateInfo) {
        // Recomputes cancelability and rebinds every view, so the click listeners are replaced and
        // act on the new info.
        updateInfo = newUpdateInfo
        isCancelable = !newUpdateInfo.isForceUpdate
        updateView()
    }

    /**
     * 保存数据
     */
    override fun saveInstanceState(outState: Bundle) {
        super.saveInstanceState(outState)
        // When updateInfo is null, Gson writes the literal null.
        outState.putString(ARG_UPDATE_INFO, Gson().toJson(updateInfo))
    }

    /**
     * 清理数据
     */
    override fun clearData() {
        super.clearData()
        // Example: manual=false with isForceUpdate=false posts the event, while manual=true or a
        // forced update posts nothing.
        if ((!(updateInfo?.isForceUpdate ?: false)) && (!manual)) {
            GKEventBus.post(CompleteCheckingUpdateAutomaticallyEvent())
        }
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_fragment_update_app

    companion object {
        const val TAG = "UpdateAppDialogFragment"
        private const val ARG_UPDATE_INFO = "update-info"
        private const val ARG_MANUAL = "manual"

        /**
         * 初始化
         */
        fun newInstance(updateInfo: UpdateInfo, manual: Boolean): UpdateAppDialogFragment {
            val bundle = Bundle()
            // The info travels as a JSON string that initData parses back with Gson.
            bundle.putString(ARG_UPDATE_INFO, Gson().toJson(updateInfo))
            bundle.putBoolean(ARG_MANUAL, manual)
            return UpdateAppDialogFragment().apply {
                arguments = bundle
            }
        }
    }
}
