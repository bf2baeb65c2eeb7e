/*
 * Provides a debug screen that switches the app between two backend channels and opens several
 * screens and pickers with fixed inputs. initView sets the title, then wires the channel radio
 * group, then the remaining buttons. When the channel changes, the listener records the channel
 * and resets the WeixinHelper registration and account state. It then points the OAuth host and
 * every net manager at that channel's URLs and saves those values to shared preferences. The other
 * buttons launch a browser page, the image picker, the camera and several dialogs. Picker results
 * and errors are shown as long toasts.
 */
package com.veltadex.mentor.feature.debug.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.GKLog;
import com.veltadex.mentor.common.GKOnClickListener;
import com.veltadex.mentor.common.controller.helper.AdvancedImageSelectHelper;
import com.veltadex.mentor.common.controller.helper.AdvancedPhotoCaptureHelper;
import com.veltadex.mentor.common.model.constant.AppConstant;
import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper;
import com.veltadex.mentor.common.view.fragment.FDFragment;
import com.veltadex.mentor.feature.balance.view.fragment.BalanceFragment;
import com.veltadex.mentor.feature.browser.view.fragment.NewBrowserFragment;
import com.veltadex.mentor.feature.common.model.helper.AccountHelper;
import com.veltadex.mentor.feature.homepage.view.fragment.CommissionPolicyDialogFragment;
import com.veltadex.mentor.feature.me.view.dialogfragment.TopicExampleDialogFrgment;
import com.veltadex.mentor.feature.meet.view.fragment.MeetDetailFragment;
import com.veltadex.mentor.feature.oauth.OAuthRetrofit;
import com.veltadex.mentor.feature.search.view.dialog.SortFilterDialogFragment;
import com.veltadex.mentor.feature.weixin.controller.helper.WeixinHelper;
import com.veltadex.mentor.mentorauthv1.Mentorauthv1NetManager;
import com.veltadex.mentor.mentorauthv2.Mentorauthv2NetManager;
import com.veltadex.mentor.mentorbankv1.MentorBankv1NetManager;
import com.veltadex.mentor.mentorbeiv1.Mentorbeiv1NetManager;
import com.veltadex.mentor.mentorboardv1.Mentorboardv1NetManager;
import com.veltadex.mentor.mentorboardv1.model.AppOnlineConfig;
import com.veltadex.mentor.mentorhornv1.Mentorhornv1NetManager;
import com.veltadex.mentor.mentormeetv1.Mentormeetv1NetManager;
import com.veltadex.mentor.mentormeetv2.Mentormeetv2NetManager;
import com.veltadex.mentor.mentorold.MentoroldNetManager;
import com.veltadex.mentor.mentorv1.Mentorv1NetManager;
import com.veltadex.mentor.mentorv2.Mentorv2NetManager;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Uses FDFragment's hooks for the layout and initView, plus its findViewById, setTitle,
 * showLongToast and getPageId helpers.
 */
public final class DevelopHelperFragment extends FDFragment {

    /**
     * Used as the log tag when a picked or captured image URL is logged.
     */
    private static final String TAG = DevelopHelperFragment.class.getSimpleName();

    /**
     * No arguments Bundle is attached, because the screen needs no input.
     */
    public static DevelopHelperFragment newInstance() {
        return new DevelopHelperFragment();
    }

    @Override
    protected int getViewLayoutId() {
        // This layout must provide every view id looked up in initApiChannel and initOtherViews.
        return R.layout.fragment_develop_helper;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle("开发助手");
        // The channel group is set up before the other buttons. Neither step depends on the other.
        initApiChannel();
        initOtherViews();

    }

    /**
     * Shows the current channel in the radio group, then installs the listener that switches every
     * backend endpoint at once.
     */
    private void initApiChannel() {
        RadioGroup groupApi = (RadioGroup) findViewById(R.id.radio_group_api_group);
        // The channel must be non-null, since a switch on a null String throws
        // NullPointerException. Any value other than "test" or "apis-fd" leaves no button checked.
        String apiChannel = AppConstant.getApiChannel();
        switch (apiChannel) {
            case "test":
                groupApi.check(R.id.radio_button_test);
                break;
            case "apis-fd":
                groupApi.check(R.id.radio_button_apis_fd);
                break;
            default:
                break;
        }
        // The listener is attached only after the initial check call. Restoring the current
        // selection therefore does not rerun the account reset and URL switch below.
        groupApi.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Every switch branch assigns all of these variables, which Java's
                // definite-assignment rule needs before they are used after the switch.
                String authHost;
                String mentorAuthV1BaseUrl, mentorAuthV2BaseUrl;
                String mentorBoardV1BaseUrl;
                String mentorV1BaseUrl, mentorV2BaseUrl;
                String mentorMeetV1BaseUrl, mentorMeetV2BaseUrl;
                String mentorBankV1BaseUrl;
                String mentorBeiV1BaseUrl;
                String mentorHornV1BaseUrl;
                String mentorOldBaseUrl;
                switch (checkedId) {
                    // The test channel uses plain http hosts with "-test" in their names.
                    case R.id.radio_button_test:
                        AppConstant.setApiChannel("test");
                        authHost = "auth-test.backend.example";
                        mentorAuthV1BaseUrl = "http://auth-test.backend.example/v1/";
                        mentorAuthV2BaseUrl = "http://auth-test.backend.example/v2/";
                        mentorBoardV1BaseUrl = "http://board-test.backend.example/v1/";
                        mentorV1BaseUrl = "http://mentor-test.backend.example/v1/";
                        mentorV2BaseUrl = "http://mentor-test.backend.example/v2/";
                        mentorMeetV1BaseUrl = "http://meet-test.backend.example/v1/";
                        mentorMeetV2BaseUrl = "http://meet-test.backend.example/v2/";
                        mentorBankV1BaseUrl = "http://bank-test.backend.example/v1/";
                        mentorBeiV1BaseUrl = "http://bei-test.backend.example/v1/";
                        mentorHornV1BaseUrl = "http://horn-test.backend.example/v1/";
                        mentorOldBaseUrl = "http://apis-test.backend.example/apis/open/";
                        break;
                    // The "apis-fd" channel uses https hosts.
                    case R.id.radio_button_apis_fd:
                        AppConstant.setApiChannel("apis-fd");
                        authHost = "auth.backend.example";
                        mentorAuthV1BaseUrl = "https://auth.backend.example/v1/";
                        mentorAuthV2BaseUrl = "https://auth.backend.example/v2/";
                        mentorBoardV1BaseUrl = "https://board.backend.example/v1/";
                        mentorV1BaseUrl = "https://mentor.backend.example/v1/";
                        mentorV2BaseUrl = "https://mentor.backend.example/v2/";
                        mentorMeetV1BaseUrl = "https://meet.backend.example/v1/";
                        mentorMeetV2BaseUrl = "https://meet.backend.example/v2/";
                        mentorBankV1BaseUrl = "https://bank.backend.example/v1/";
                        mentorBeiV1BaseUrl = "https://bei.backend.example/v1/";
                        mentorHornV1BaseUrl = "https://horn.backend.example/v1/";
                        mentorOldBaseUrl = "https://apis.backend.example/apis/open/";
                        break;
                    // This branch uses the same URLs as the test channel but does not call
                    // setApiChannel. In that case AppConstant keeps its earlier channel, and that
                    // earlier value is what gets saved as "current_channel" below.
                    default:
                        authHost = "auth-test.backend.example";
                        mentorAuthV1BaseUrl = "http://auth-test.backend.example/v1/";
                        mentorAuthV2BaseUrl = "http://auth-test.backend.example/v2/";
                        mentorBoardV1BaseUrl = "http://board-test.backend.example/v1/";
                        mentorV1BaseUrl = "http://mentor-test.backend.example/v1/";
                        mentorV2BaseUrl = "http://mentor-test.backend.example/v2/";
                        mentorMeetV1BaseUrl = "http://meet-test.backend.example/v1/";
                        mentorMeetV2BaseUrl = "http://meet-test.backend.example/v2/";
                        mentorBankV1BaseUrl = "http://bank-test.backend.example/v1/";
                        mentorBeiV1BaseUrl = "http://bei-test.backend.example/v1/";
                        mentorHornV1BaseUrl = "http://horn-test.backend.example/v1/";
                        mentorOldBaseUrl = "http://apis-test.backend.example/apis/open/";
                        break;
                }
                // WeixinHelper is unregistered and then initialized again with the hosting
                // activity, in that order. getActivity() is non-null here only while the fragment
                // is attached.
                WeixinHelper.getInstance().unregisterApp();
                WeixinHelper.getInstance().init(getActivity());
                // Clears the collect-list user id and the current account, so account state from
                // the previous channel does not carry over to the new endpoints.
                AccountHelper.getInstance().clearCollectListUserId();
                AccountHelper.getInstance().clearAccount();
                // The OAuth client gets a bare host name with no scheme. Each net manager below
                // gets a full base URL that includes scheme and path.
                OAuthRetrofit.getInstance().setAuthHost(authHost);
                // Each service has its own net manager singleton, and each one is repointed
                // separately. A service left out here would keep talking to the previous channel's
                // host.
                Mentorauthv1NetManager.getInstance().baseUrl(mentorAuthV1BaseUrl);
                Mentorauthv2NetManager.getInstance().baseUrl(mentorAuthV2BaseUrl);
                Mentorboardv1NetManager.getInstance().baseUrl(mentorBoardV1BaseUrl);
                Mentorv1NetManager.getInstance().baseUrl(mentorV1BaseUrl);
                Mentorv2NetManager.getInstance().baseUrl(mentorV2BaseUrl);
                Mentormeetv1NetManager.getInstance().baseUrl(mentorMeetV1BaseUrl);
                Mentormeetv2NetManager.getInstance().baseUrl(mentorMeetV2BaseUrl);
                MentorBankv1NetManager.getInstance().baseUrl(mentorBankV1BaseUrl);
                Mentorbeiv1NetManager.getInstance().baseUrl(mentorBeiV1BaseUrl);
                Mentorhornv1NetManager.getInstance().baseUrl(mentorHornV1BaseUrl);
                MentoroldNetManager.getInstance().baseUrl(mentorOldBaseUrl);
                // 开发专用。
                SharedPreferencesHelper.INSTANCE.putString("current_channel", AppConstant.getApiChannel());
                // These entries record the host and each base URL just applied, under fixed key
                // names. The channel saved above is read back from AppConstant rather than taken
                // from the switch.
                SharedPreferencesHelper.INSTANCE.putString("current_auth_host", authHost);
                SharedPreferencesHelper.INSTANCE.putString("current_mentor_auth_v1_base_url", mentorAuthV1BaseUrl);
                SharedPreferencesHelper.INSTANCE.putString("current_mentor_auth_v2_base_url", mentorAuthV2BaseUrl);
                SharedPreferencesHelper.INSTANCE.putString("current_mentor_board_v1_base_url", mentorBoardV1BaseUrl);
                SharedPreferencesHelper.INSTANCE.putString("current_mentor_v1_base_url", mentorV1BaseUrl);
                SharedPreferencesHelper.INSTANCE.putString("current_mentor_v2_base_url", mentorV2BaseUrl);
                SharedPreferencesHelper.INSTANCE.putString("current_mentor_meet_v1_base_url", mentorMeetV1BaseUrl);
                SharedPreferencesHelper.INSTANCE.putString("current_mentor_meet_v2_base_url", mentorMeetV2BaseUrl);
                SharedPreferencesHelper.INSTANCE.putString("current_mentor_bank_v1_base_url", mentorBankV1BaseUrl);
                SharedPreferencesHelper.INSTANCE.putString("current_mentor_bei_v1_base_url", mentorBeiV1BaseUrl);
                SharedPreferencesHelper.INSTANCE.putString("current_mentor_horn_v1_base_url", mentorHornV1BaseUrl);
                SharedPreferencesHelper.INSTANCE.putString("current_mentor_old_base_url", mentorOldBaseUrl);
            }
        });
    }

    /**
     * Wires each debug text view to open one screen, picker or dialog with hard-coded arguments.
     */
    private void initOtherViews() {
        findViewById(R.id.text_view_download_app).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClick(int resId, View v) {
                // Opens the in-app browser at a fixed private-network address, with "下载APP" as the
                // page title.
                NewBrowserFragment.newInstance(
                        "http://10.0.80.130/android?business_type=zaihang&type=apk",
                        "下载APP"
                ).show();
            }
        });
        findViewById(R.id.text_view_select_image).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClick(int resId, View v) {
                // Passes 640, 640 and null through unchanged. observeOn moves both callbacks to
                // the main thread, which showLongToast needs. A successful pick logs and toasts
                // the returned string. An error toasts its localized message.
                AdvancedImageSelectHelper.INSTANCE.selectImage(getActivity(), 640, 640, null)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String url) {
                                GKLog.d(TAG, url);
                                showLongToast(url);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                showLongToast(throwable.getLocalizedMessage());
                            }
                        });
            }
        });
        findViewById(R.id.text_view_capture_photo).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClick(int resId, View v) {
                // Mirrors the image-select flow, but takes a new photo from the camera helper.
                AdvancedPhotoCaptureHelper.INSTANCE.capturePhoto(getActivity(), 640, 640, null)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String url) {
                                GKLog.d(TAG, url);
                                showLongToast(url);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                showLongToast(throwable.getLocalizedMessage());
                            }
                        });
            }
        });
        findViewById(R.id.text_view_topic_example).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClick(int resId, View v) {
                // The dialog factory is reached through Companion and takes no arguments.
                TopicExampleDialogFrgment.Companion.newInstance().show();
            }
        });
        findViewById(R.id.text_view_meet_detail).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClick(int resId, View v) {
                // Opens the meet detail screen with fixed sample arguments, so the screen can be
                // checked without navigating to a real entry.
                MeetDetailFragment.newInstance("", "541138423470398", false, null, null).show();
            }
        });
        findViewById(R.id.text_view_edit_information).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClick(int resId, View v) {
                // Builds a local config in which only the draw-rules title and content are set.
                // The commission policy dialog can then be shown without loading any online
                // config. The content is one phrase repeated to give a long body text.
                AppOnlineConfig appOnlineConfig = new AppOnlineConfig();
                appOnlineConfig.setDrawRulesTitle("佣金政策通知");
                appOnlineConfig.setDrawRulesContent("佣金政策通知佣金政策通知佣金政策通知佣金政策通知佣金政策通知佣金政策通知佣金政策通知佣金政策通知佣金政策通知佣金政策通知佣金政策通知");
                CommissionPolicyDialogFragment.newInstance(appOnlineConfig).show();
            }
        });
        findViewById(R.id.text_view_retrieve_location_info).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClick(int resId, View v) {

            }
        });
        findViewById(R.id.text_view_filter).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClick(int resId, View v) {
                // Opens the sort-filter dialog with zeros and nulls for its first four arguments,
                // and passes this page's id from getPageId.
                SortFilterDialogFragment.newInstance(0, 0, null, null, getPageId()).show();
            }
        });
        findViewById(R.id.text_view_old_wallet).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClick(int resId, View v) {
                // Opens the balance screen with both arguments null.
                BalanceFragment.newInstance(null, null).show();
            }
        });
    }

}
