/*
 * Checks a server for a newer app build, decides whether and how to prompt, then downloads and
 * installs the package. Both checkUpdate overloads fetch UpdateInfo through retrieveUpdateInfo on
 * the io scheduler and pass it to handleUpdateInfo. That method shows a forced dialog, a manual
 * dialog or toast, or an automatic dialog limited to once per day by a SharedPreferences date.
 * update asks for storage permissions and then calls download, which saves the file into the
 * public Downloads directory, refreshes a notification, and ends in installApp. handleIntent
 * reopens the installer from an intent that carries a file path.
 */
package com.veltadex.mentor.feature.update.controller.helper

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.veltadex.mentor.R
import com.veltadex.mentor.common.controller.helper.PermissionsRequestHelper
import com.veltadex.mentor.common.helper.ChannelHelper
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper
import com.veltadex.mentor.common.view.activity.GKActivity
import com.veltadex.mentor.common.view.fragment.GKFragment
import com.veltadex.mentor.common.view.helper.ToastHelper
import com.veltadex.mentor.feature.file.controller.helper.FileDownloadHelper
import com.veltadex.mentor.feature.file.controller.util.FilePathBuilder
import com.veltadex.mentor.feature.update.model.CompleteCheckingUpdateAutomaticallyEvent
import com.veltadex.mentor.feature.update.model.UpdateInfo
import com.veltadex.mentor.feature.update.model.UpdateService
import com.veltadex.mentor.feature.update.view.dialogfragment.UpdateAppDialogFragment
import com.veltadex.mentor.mentorv1.Mentorv1NetManager
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * AppUpdateHelper
 * Helper about app update processing
 */
object AppUpdateHelper {

    //取消QD001渠道客户端更新
    private val DISABLE_UPDATE_CHANNEL_LIST = arrayOf("QD001")

    /**
     * Falls back to DEFAULT_CHANNEL when ChannelHelper returns null or empty, so a request always
     * carries a channel, even when enableUpdate is false.
     */
    private val channel: String
        get() {
            val channel = ChannelHelper.getChannel()
            return if (channel.isNullOrEmpty()) {
                DEFAULT_CHANNEL
            } else channel
        }

    /**
     * True only for a non-empty channel outside DISABLE_UPDATE_CHANNEL_LIST: "QD001" gives false,
     * and null gives false even though the channel getter would send "QDHome".
     */
    fun enableUpdate(): Boolean {
        val channel = ChannelHelper.getChannel()
        return !channel.isNullOrEmpty() && !DISABLE_UPDATE_CHANNEL_LIST.contains(channel)
    }

    /**
     * 检查更新，并处理
     * @param gkActivity 上下文
     * @param manual 是否用户主动发起操作
     */
    fun checkUpdate(gkActivity: GKActivity,
                    manual: Boolean) {
        // Read once before subscribing, so the toast, the error branch and the result branch all
        // use the same answer.
        val enableUpdate = enableUpdate()

        if (enableUpdate && manual) {
            gkActivity.showShortToast("正在获取最新版本信息...")
        }
        // The request is made even when updates are disabled; in that case the result only posts
        // CompleteCheckingUpdateAutomaticallyEvent, so listeners of that event are still told the
        // check finished.
        gkActivity.addSubscription(gkActivity.bindActivity(retrieveUpdateInfo(channel))
                .doOnError {
                    // doOnError runs before the error reaches IgnoreThrowableAction1 in subscribe.
                    // A manual check with updates enabled gets a failure toast; every other case
                    // posts the completion event.
                    if (enableUpdate && manual) {
                        gkActivity.showShortToast("获取版本信息失败")
                    } else {
                        GKEventBus.post(CompleteCheckingUpdateAutomaticallyEvent())
                    }
                }
                .subscribe({ updateInfo ->
                    if (enableUpdate) {
                        handleUpdateInfo(gkActivity, manual, updateInfo)
                    } else {
                        GKEventBus.post(CompleteCheckingUpdateAutomaticallyEvent())
                    }
                }, IgnoreThrowableAction1()))
    }

    /**
     * 检查更新，并处理
     * @param gkFragment 上下文
     * @param manual 是否用户主动发起操作
     */
    fun checkUpdate(gkFragment: GKFragment,
                    manual: Boolean) {
        val enableUpdate = enableUpdate()

        if (enableUpdate && manual) {
            gkFragment.showShortToast("正在获取最新版本信息...")
        }
        // Same flow as the activity overload, wrapped with bindFragment instead of bindActivity.
        gkFragment.addSubscription(gkFragment.bindFragment(retrieveUpdateInfo(channel))
                .doOnError {
                    if (enableUpdate && manual) {
                        gkFragment.showShortToast("获取版本信息失败")
                    }
                }
                .subscribe({ updateInfo ->
                    if (enableUpdate) {
                        // getActivity() may return null here; showUpdateAppDialogFragment then
                        // does nothing.
                        handleUpdateInfo(gkFragment.getActivity(), manual, updateInfo)
                    }
                }, IgnoreThrowableAction1()))
    }

    private fun retrieveUpdateInfo(channel: String): Observable<UpdateInfo> {
        // A fresh System.currentTimeMillis string is passed on every call, together with APP_NAME
        // and the resolved channel.
        return Mentorv1NetManager.getInstance().create(UpdateService::class.java).getUpdateInfo(APP_NAME, channel, System.currentTimeMillis().toString())
                .subscribeOn(Schedulers.io())
                .map { updateInfo ->
                    updateInfo.isForceUpdate = 40907 < updateInfo.leastVersion
                    // isForceUpdate comes from a strict comparison with 40907: leastVersion 41000
                    // gives true, while 40907 gives false.
                    updateInfo
                }
    }

    /**
     * 处理更新信息（内部方法）
     * @param fragmentActivity fragmentActivity
     * @param manual 是否用户主动发起操作
     * @param updateInfo 更新信息元数据
     */
    private fun handleUpdateInfo(fragmentActivity: FragmentActivity?,
                                 manual: Boolean,
                                 updateInfo: UpdateInfo) {
        // A forced update shows the dialog whether or not the check was manual, using the default
        // manual = true.
        if (updateInfo.isForceUpdate) {
            showUpdateAppDialogFragment(fragmentActivity, updateInfo)
        } else if (manual) {
            // For a manual check, version 41000 opens the dialog; version 40907 or lower only
            // shows the up-to-date toast.
            if (40907 < updateInfo.version) {
                showUpdateAppDialogFragment(fragmentActivity, updateInfo)
            } else {
                ToastHelper.showShortToast("当前已是最新版本")
            }
        } else {
            // For an automatic check, a newer version goes through the once-per-day limit;
            // otherwise the completion event is posted.
            if (40907 < updateInfo.version) {
                handleUpdateInfoForAutomatic(fragmentActivity, updateInfo)
            } else {
                GKEventBus.post(CompleteCheckingUpdateAutomaticallyEvent())
            }
        }
    }

    /**
     * 处理自动检查更新情况下的的更新信息（内部方法）
     * @param fragmentActivity fragmentActivity
     * @param updateInfo 更新信息元数据
     */
    private fun handleUpdateInfoForAutomatic(fragmentActivity: FragmentActivity?,
                                             updateInfo: UpdateInfo
    ) {
        val oldShowUpdateAppDialogDate = SharedPreferencesHelper.getString("show_update_app_dialog_date", null)
        // The date string is yyyy-MM-dd in the default locale, so the dialog appears at most once
        // per distinct date string. A second automatic check on the same day posts the event
        // instead.
        val newShowUpdateAppDialogDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(System.currentTimeMillis()))
        if (newShowUpdateAppDialogDate != oldShowUpdateAppDialogDate) {
            // The date is saved before the dialog is shown, so the day counts as used even when
            // fragmentActivity is null and no dialog appears.
            SharedPreferencesHelper.putString("show_update_app_dialog_date", newShowUpdateAppDialogDate)
            showUpdateAppDialogFragment(fragmentActivity, updateInfo, false)
        } else {
            GKEventBus.post(CompleteCheckingUpdateAutomaticallyEvent())
        }
    }

    /**
     * 显示升级提示对话框（内部方法）
     * @param fragmentActivity fragmentActivity
     * @param updateInfo 更新信息元数据
     * @param manual 是否用户主动发起操作
     */
    private fun showUpdateAppDialogFragment(
            fragmentActivity: FragmentActivity?,
            updateInfo: UpdateInfo,
            manual: Boolean = true) {
        // With a null activity the call ends silently: no dialog and no event.
        if (fragmentActivity != null) {
            val fragmentManager = fragmentActivity.supportFragmentManager
            val fragment = fragmentManager.findFragmentByTag("UpdateAppDialogFragment")
            // An existing UpdateAppDialogFragment is refreshed in place, so repeated checks never
            // stack dialogs. Any other fragment under the same tag is removed in the same
            // transaction that shows the new dialog.
            if (fragment is UpdateAppDialogFragment) {
                fragment.updateUpdateInfo(updateInfo)
            } else {
                val fragmentTransaction = fragmentManager.beginTransaction()
                fragment?.let {
                    fragmentTransaction.remove(it)
                }

                UpdateAppDialogFragment.newInstance(updateInfo, manual)
                    .show(fragmentTransaction, "UpdateAppDialogFragment")
            }
        }
    }

    /**
     * 执行更新
     * @param dialogFragment DialogFragment
     * @param updateInfo 更新信息元数据
     */
    fun update(dialogFragment: DialogFragment,
               updateInfo: UpdateInfo
    ) {
        // If permission is granted, the download starts and a non-forced dialog is dismissed,
        // while a forced dialog stays open. If permission is denied, nothing happens.
        PermissionsRequestHelper
                .requestPermissionsWithRationale(dialogFragment.activity,
                    "在行需要使用存储权限，实现“升级APP”功能",
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .subscribe({ granted ->
                    if (granted) {
                        download(dialogFragment.activity, updateInfo.url)
                        if (!updateInfo.isForceUpdate) {
                            dialogFragment.dismissAllowingStateLoss()
                        }
                    }
                }, IgnoreThrowableAction1())
    }


    /**
     * 从给定的url下载文件并安装
     * @param fragmentActivity fragmentActivity
     * @param url 下载链接
     */
    internal fun download(fragmentActivity: FragmentActivity?,
                          url: String?
    ) {
        // A null or empty url returns before any toast or notification.
        if (url.isNullOrEmpty()) {
            return
        }
        val uri = Uri.parse(url)
        // The last path segment becomes the saved file name, so a url ending in "app.apk" is
        // stored as "app.apk". A url with no segment stops here.
        val fileName = uri.lastPathSegment
        if (fileName.isNullOrEmpty()) return

        ToastHelper.showLongToast("开始下载更新...")
        // The start toast appears even with a null activity, but the notification and the download
        // only run when an activity is present.
        if (fragmentActivity != null) {
            val appName = fragmentActivity.getString(R.string.app_name)
            AppUpdateNotificationHelper.showNotification(fragmentActivity,
                    "正在下载$appName",
                    0, 0, true)
            val filePath = FilePathBuilder.buildExternalPublicFilePath(Environment.DIRECTORY_DOWNLOADS, null, fileName, null)
            FileDownloadHelper
                    .downloadFileWithProgress(url, filePath)
                    .sample(1000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        AppUpdateNotificationHelper.showNotification(fragmentActivity,
                                "正在更新$appName",
                                it.fileSize.toInt(),
                                it.fileSizeDownloaded,
                                false, false, filePath)
                    }, {
                        // On failure the progress notification is removed and a toast reports the
                        // error.
                        AppUpdateNotificationHelper.cancelNotification(fragmentActivity)
                        ToastHelper.showShortToast("下载更新失败")
                    }, {
                        // On completion a finished notification carrying filePath is posted, then
                        // cancelled, and then installApp launches the installer.
                        AppUpdateNotificationHelper.showNotification(fragmentActivity,
                                "下载完成", 0, 0, false, true, filePath)

                        AppUpdateNotificationHelper.cancelNotification(fragmentActivity)

                        //执行安装
                        installApp(fragmentActivity, filePath)
                    })
        }
    }

    /**
     * 安装APP
     * @param context context
     * @param filePath 文件路径
     */
    internal fun installApp(context: Context, filePath: String) {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            if (Build.VERSION.SDK_INT <= 23) {
                setDataAndType(Uri.parse("file://$filePath"), "application/vnd.android.package-archive")
            } else {
                setDataAndType(FileProvider.getUriForFile(context, AUTHORITY_STR,
                        File(filePath)), "application/vnd.android.package-archive")
                addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
        }
        context.startActivity(intent)
    }

    fun handleIntent(context: Context, intent: Intent) {
        // Acts only on this action with downloaded = true and a non-empty "file-path" extra; every
        // other intent is ignored.
        if (intent.action == "com.veltadex.mentor.notification.OPEN_UPDATE_APP"){
            if (intent.getBooleanExtra("downloaded",false)){
                val filePath = intent.getStringExtra("file-path")
                if (!filePath.isNullOrEmpty()) {
                    installApp(context, filePath)
                }
            }
        }
    }

    private const val DEFAULT_CHANNEL = "QDHome"
    private const val APP_NAME = "Android_Mentor"
    /**
     * Must equal the FileProvider authority that installApp passes to getUriForFile, or URI
     * creation fails.
     */
    private const val AUTHORITY_STR = "com.veltadex.mentor.fileprovider"
}
