/*
 * Sets up the app process at start: shared helpers and preferences come first, and third-party
 * SDKs start only when a stored privacy-policy flag is true. The network manager, image loader and
 * guide-page flag are then prepared. The instance is kept in a companion field, so code run after
 * the user confirms the policy can start the same SDK set later through
 * initSDKsAfterPrivacyComfirmed.
 */
package com.veltadex.mentor

import android.app.Application

import com.veltadex.mentor.common.CustomImageDownloader
import com.veltadex.mentor.common.controller.helper.SaveInstanceStateHelper
import com.veltadex.mentor.common.helper.ApplicationHelper
import com.veltadex.mentor.common.model.constant.AppConstant
import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper
import com.veltadex.mentor.common.view.helper.ToastHelper
import com.veltadex.mentor.feature.file.controller.util.FilePathBuilder
import com.veltadex.mentor.feature.image.controller.util.SketchUtils
import com.veltadex.mentor.feature.jpush.controller.JPushHelper
import com.veltadex.mentor.feature.maskedball.controller.CustomDisableSettingsProvider
import com.veltadex.mentor.feature.maskedball.controller.CustomNotificationInfoProvider
import com.veltadex.mentor.feature.maskedball.controller.CustomSettingsProvider
import com.veltadex.mentor.feature.maskedball.controller.helper.CustomUIProviderHelper
import com.veltadex.mentor.feature.maskedball.controller.notification.CustomUIProvider
import com.veltadex.mentor.feature.network.api.MentorAPINetManagerHelper
import com.veltadex.mentor.feature.weixin.controller.helper.WeixinHelper
import com.hyphenate.chat.ChatClient
import com.hyphenate.helpdesk.easeui.UIProvider
import com.hyphenate.util.EMLog
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration

class MentorApplication : Application() {


    override fun onCreate() {
        super.onCreate()
        ApplicationHelper.init(applicationContext)

        // Preferences must be initialised before the privacy flag is read on the next line and
        // before initForGuidePage reads and writes its version value.
        SharedPreferencesHelper.init(applicationContext)
        // When the flag is false or missing, SDK setup is skipped here and left to
        // initSDKsAfterPrivacyComfirmed.
        if (SharedPreferencesHelper.getBoolean("is_privacy_policy_confirmed")) {
            initSDK()
        }

        MentorAPINetManagerHelper.getInstance().initFantaNetManager(applicationContext)

        initImageLoader()

        initForGuidePage()

        // Assigned last, so the companion call does nothing until onCreate has finished.
        _parent = this
    }

    private fun initImageLoader() {
        val config: ImageLoaderConfiguration = ImageLoaderConfiguration.Builder(applicationContext)
                .threadPoolSize(5)
                .memoryCache(LRULimitedMemoryCache((Runtime.getRuntime().maxMemory() / 8).toInt()))
                .imageDownloader(CustomImageDownloader(applicationContext))
                .build()
        ImageLoader.getInstance().init(config)
    }

    private fun initForGuidePage() {
        // On a fresh install the stored default of 0 is lower than 40907, so 40907 is saved, and
        // if AppConstant enables the guide, isfirststart is set to false. Later starts with 40907
        // already stored change nothing.
        val versionCode = 40907
        val currentVersionCode = SharedPreferencesHelper.getInt("current_versioncode", 0)
        if (versionCode > currentVersionCode) {
            SharedPreferencesHelper.putInt("current_versioncode", versionCode)
            if (AppConstant.getShowGuidePage()) {
                SharedPreferencesHelper.putBoolean("isfirststart", false)
            }
        }
    }

    fun initSDK() {
        ToastHelper.init(applicationContext)
        FilePathBuilder.init(applicationContext)
        JPushHelper.getInstance().initJPush(applicationContext)
        WeixinHelper.getInstance().init(applicationContext)
        SketchUtils.initSketch(applicationContext)
        SaveInstanceStateHelper.getInstance().init(applicationContext)

        val options = ChatClient.Options()
        options.setAppkey("YOUR_APP_KEY")
        options.setTenantId("YOUR_TENANT_ID")

        options.setConsoleLog(false)
        EMLog.debugMode = false
        // The chat UI providers below are set up only when this init returns true; otherwise chat
        // setup stops here.
        val initSuccess = ChatClient.getInstance().init(applicationContext, options)
        if (initSuccess) {
            // Each settings provider is assigned before its provider's init call.
            UIProvider.getInstance().setSettingsProvider(CustomDisableSettingsProvider())
            UIProvider.getInstance().init(applicationContext)

            CustomUIProvider.getInstance().setSettingsProvider(CustomSettingsProvider())
            CustomUIProvider.getInstance().init(applicationContext)

            // If notifier is null, no notification info provider is attached and the helper init
            // still runs.
            CustomUIProvider.getInstance().notifier?.setNotificationInfoProvider(CustomNotificationInfoProvider())
            CustomUIProviderHelper.init(applicationContext)
        }
    }

    companion object {
        /**
         * Holds the created application instance and stays null until onCreate reaches its last
         * step.
         */
        var _parent: MentorApplication? = null

        fun initSDKsAfterPrivacyComfirmed() {
            _parent?.initSDK()
        }
    }
}
