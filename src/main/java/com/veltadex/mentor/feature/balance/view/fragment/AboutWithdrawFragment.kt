/*
 * Shows a static withdrawal-help screen that records a screen-view analytics event when its data
 * is initialised. When the online-service row is tapped, it posts a ContactCustomerServiceEvent on
 * GKEventBus rather than opening anything itself, so whichever subscriber handles that event
 * decides how support is reached. The fragment keeps no state of its own.
 */
package com.veltadex.mentor.feature.balance.view.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.controller.helper.PermissionsRequestHelper
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.fragment.FDFragment
import com.veltadex.mentor.feature.customerservice.model.event.ContactCustomerServiceEvent
import rx.functions.Action1

class AboutWithdrawFragment : FDFragment() {

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_about_withdraw
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        // The scene name is assigned before track() so that the recorded view carries this
        // screen's label.
        SA_APP_VIEW_SCREEN_HELPER.viewScene = "关于提现"
        SA_APP_VIEW_SCREEN_HELPER.track()
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        // Because of the safe call, a layout without this row gets no listener instead of
        // crashing.
        findViewById<View>(R.id.constraint_layout_online_service)?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(id: Int, v: View?) {
                // Posting only an event keeps this screen free of any customer-service logic.
                GKEventBus.post(ContactCustomerServiceEvent())
            }
        })
    }

    // region Tasks.
    /**
     * 打电话。
     * 请求 android.permission.CALL_PHONE 权限。
     * 请求成功后调用系统电话进行拨号。
     */
    private fun callService() {
        PermissionsRequestHelper.requestPermissions(this,
                "android.permission.CALL_PHONE")
                .subscribe(object : Action1<Boolean> {

                    override fun call(isValid: Boolean) {
                        if (isValid) {
                            val intent = Intent("android.intent.action.CALL")
                            intent.data = Uri.parse("tel:" + "4000-000-000")
                            startActivity(intent)
                        }
                    }
                }, IgnoreThrowableAction1())
    }
    // endregion

    companion object {

        /**
         * The fragment takes no arguments, so a new instance needs nothing in its bundle.
         */
        fun newInstance(): AboutWithdrawFragment {
            return AboutWithdrawFragment()
        }
    }
}
