/*
 * Dialog fragment prompting the user to enable notifications. In initView, the text view opens the
 * system notification settings through AppNotificationHelper and the close image dismisses the
 * dialog. Both views are bound to click analytics, either through the screen helper passed into
 * newInstance or through a fixed screen name when none was given. onResume closes the dialog by
 * itself once notifications are enabled, which covers the user coming back from the settings
 * screen.
 */
package com.veltadex.mentor.feature.notification.view.dialogfragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.view.dialogfragment.GKDialogFragment
import com.veltadex.mentor.feature.notification.controller.AppNotificationHelper
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils

class NotificationsDisabledDialogFragment : GKDialogFragment() {

    /**
     * Set only by newInstance and never saved in arguments, so a fragment recreated by the system
     * has null here and uses the fixed screen name.
     */
    private var saAppViewScreenHelper: SaAppViewScreenHelper? = null

    override fun initView(savedInstanceState: Bundle?) {

        val textView = findViewById<TextView>(R.id.text_view_show_app_notification_settings)
        val extraProp = hashMapOf<String, Any>("element_content" to "开启通知提醒弹窗", "category_content" to "打开通知")
        // With a helper, the view is bound through it; otherwise the fixed screen-name string is
        // used, with the same extra properties either way.
        saAppViewScreenHelper?.let {
            AppClickUtils.bindSaAppViewScreenHelper(textView, it, extraProp)
        } ?: AppClickUtils.bindSaAppViewScreenHelper(textView, "咨询详情页", extraProp)
        // findViewById may return null, so the listener is attached only when the view exists in
        // the layout.
        textView?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                AppNotificationHelper.showNotificationSettings(activity)
            }
        })

        // The close button is bound to the same dialog name as the text view, but with its own
        // category value so the two clicks can be told apart.
        val imageView = findViewById<ImageView>(R.id.image_view_close_dialog)
        val closeExtraProp = hashMapOf<String, Any>("element_content" to "开启通知提醒弹窗", "category_content" to "取消")
        saAppViewScreenHelper?.let {
            AppClickUtils.bindSaAppViewScreenHelper(imageView, it, closeExtraProp)
        } ?: AppClickUtils.bindSaAppViewScreenHelper(imageView, "咨询详情页", closeExtraProp)
        imageView?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                dismissAllowingStateLoss()
            }
        })

    }

    override fun onResume() {
        super.onResume()
        // onResume also runs when the user returns from the settings screen;
        // dismissAllowingStateLoss avoids an exception if the state has already been saved.
        if (AppNotificationHelper.areNotificationsEnabled(activity) == true) {
            dismissAllowingStateLoss()
        }
    }

    override fun getViewLayoutId() = R.layout.dialog_fragment_notifications_disabled

    companion object {

        val TAG: String = NotificationsDisabledDialogFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(saAppViewScreenHelper: SaAppViewScreenHelper? = null): NotificationsDisabledDialogFragment {
            return NotificationsDisabledDialogFragment().apply {
                this.saAppViewScreenHelper = saAppViewScreenHelper
            }
        }
    }

}
