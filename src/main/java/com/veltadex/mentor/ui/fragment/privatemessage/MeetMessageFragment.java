/*
 * Shows the private message thread of one meet order and lets the user send a text or request a
 * phone call for it. The order id and role come in as fragment arguments. Each resume refetches
 * the meet; its status and topic type decide whether the chat bar and voice button appear, and
 * then a message load starts. Updates arrive through a handler registered with MessageCenter under
 * MEET_MESSAGE, and the same handler gets the delayed message that closes the call dialog. While
 * resumed, the fragment tells MeetMessageManager which order is open and clears it on pause; on
 * destroy it marks the order read, releases the manager and unregisters.
 */
package com.veltadex.mentor.ui.fragment.privatemessage;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.b.a.b.DisplayImageOptions;
import com.b.a.b.c.RoundedBitmapDisplayer;
import com.veltadex.mentor.R;
import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.api.MeetApi;
import com.veltadex.mentor.api.MeetMessageManager;
import com.veltadex.mentor.api.PstnManager;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.common.view.util.KeyboardUtils;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.core.util.NetworkUtils;
import com.veltadex.mentor.feature.account.data.local.PreferenceStore;
import com.veltadex.mentor.model.Meet;
import com.veltadex.mentor.model.MeetMessage;
import com.veltadex.mentor.model.request.CreateMeetMessage;
import com.veltadex.mentor.model.request.PSTNReq;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.model.response.PSTNResp;
import com.veltadex.mentor.ui.adapter.MeetMessageAdapter;
import com.veltadex.mentor.ui.widget.MaskView;
import com.veltadex.mentor.util.EventTracker2;
import com.veltadex.mentor.util.Logger;
import com.veltadex.mentor.util.NetworkErrorHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("ValidFragment")
public class MeetMessageFragment extends BaseFragment implements View.OnClickListener {

    static final String TAG = MeetMessageFragment.class.getSimpleName();

    /**
     * Argument keys read in onCreate. The cancel branch of the handler writes the same literal
     * keys into the bundle it forwards to the main activity.
     */
    public static final String parameter_orderId = "orderId";
    public static final String parameter_role = "role";

    String orderId;
    String role;
    /**
     * The meet fetched by getOrderDetail or retrieveMeet. It stays null until one of those fetches
     * succeeds, and sending analytics, PSTN calls and the notice dialog all skip their work while
     * it is null.
     */
    Meet mMeet;

    private LinearLayoutManager layoutManager;
    private RecyclerView messageList;
    SwipeRefreshLayout swipeRefreshLayout;
    MeetMessageAdapter mAdapter;
    TextView sendMessage;
    EditText messageText;
    Handler mHandler;
    Dialog pstnCallOffDialog;


    private RelativeLayout rootView;

    private MaskView maskView;

    private ImageView phoneIcon;
    private DisplayImageOptions displayImageOptions;

    private RelativeLayout audioLayout;

    private RelativeLayout textLayout;

    public interface ClearMessageContentEditTextListener {
        public void onClearContent();
    }

    /**
     * Handed to MeetMessageManager.sendMessage so the manager can empty the input box. It does
     * nothing if the view has not been bound yet.
     */
    private ClearMessageContentEditTextListener listener = new ClearMessageContentEditTextListener() {
        @Override
        public void onClearContent() {
            if (messageText != null) {
                messageText.setText(null);
            }
        }
    };

    /**
     * Uses the caller's bundle as is, so the bundle should hold the orderId and role keys;
     * onCreate reads both without checking.
     */
    public static MeetMessageFragment newInstance(Bundle bundle) {
        MeetMessageFragment fragment = new MeetMessageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Builds the arguments bundle from the two values. This is the factory that is sure to supply
     * both keys onCreate expects.
     */
    public static MeetMessageFragment newInstance(String orderId, String role) {
        Bundle bundle = new Bundle();
        bundle.putString(parameter_orderId, orderId);
        bundle.putString(parameter_role, role);
        MeetMessageFragment fragment = new MeetMessageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null here; both factories set arguments, so creating the
        // fragment any other way would fail at this line.
        orderId = getArguments().getString(parameter_orderId);
        role = getArguments().getString(parameter_role);
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_meetmessage;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // The view setup runs before the handler is registered, and the handler before the list
        // exists. No handler message can run in between, because they all arrive on the same
        // thread that is running this method.
        initView();
        initHandler();

        if (orderId != null) {
            // Marks the thread read as soon as it is shown. onDestroy does this again for messages
            // that arrived while it was open.
            MeetMessageManager.getInstance().markAsRead(orderId);
        }

        initMessageList();
    }

    private void initHandler() {
        // Runs on the looper of the thread that created the fragment's view. Call-off messages
        // from startAudioWithPSTN and codes routed by MessageCenter both land here.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // A call-off only dismisses a dialog that is still showing. If the user has closed
                // it already, the dismiss listener has set the field to null and nothing happens.
                if (msg.what == PSTN_CALL_OFF_MESSAGE) {
                    if (pstnCallOffDialog != null) {
                        pstnCallOffDialog.dismiss();
                    }
                } else {
                    MessageCenter.MessageCode code = MessageCenter.MessageCode.fromValue(msg.what);
                    switch (code) {
                        case meetmessagesingle:
                            handleSingleMessage();
                            break;
                        case meetmessagemulti:
                            handleMultiMessage();
                            break;
                        case REFRESH_REFUSE_MEET:
                            retrieveMeet();
                            break;
                        case REFRESH_AGREE_CANCEL_MEET:
                            // Leaves this screen first, then asks the main activity to show the
                            // cancel reason for this order and role.
                            back();
                            Bundle bundle = new Bundle();
                            bundle.putString("orderId", orderId);
                            bundle.putString("role", role);
                            Message msg3 = Message.obtain();
                            msg3.what = MessageCenter.MessageCode.CANCEL_REASON.getValue();
                            msg3.setData(bundle);
                            MessageCenter.getInstance().sendMessage(MessageCenter.MessageTarget.MAIN_ACTIVITY, msg3);
                            break;
                        default:
                            break;
                    }

                }

            }
        };
        MessageCenter.getInstance().register(MessageCenter.MessageTarget.MEET_MESSAGE, mHandler);
    }

    /**
     * This value is checked ahead of the MessageCenter switch. Any MessageCode with the same value
     * would be handled as a call-off here and never reach its case.
     */
    private static final int PSTN_CALL_OFF_MESSAGE = 21;

    /**
     * Tells the two meet list targets that messages were read and asks the main activity to
     * refresh its unread count, then binds the input controls and the swipe refresh.
     */
    private void initView() {

        MessageCenter.getInstance().sendCode(MessageCenter.MessageTarget.FRAGMENT_MEET_AS_BULL, MessageCenter.MessageCode
                .meetmessageread);
        MessageCenter.getInstance().sendCode(MessageCenter.MessageTarget.FRAGMENT_MEET_AS_TUTOR,
                MessageCenter.MessageCode.meetmessageread);
        MessageCenter.getInstance().sendCode(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode
                .unreadmessage);

        // Marks this order as the one on screen. onPause clears it and reflash sets it again on
        // resume.
        MeetMessageManager.getInstance().setCurrentOrderId(orderId);

        sendMessage = (TextView) findViewById(R.id.send_message);
        sendMessage.setOnClickListener(this);
        sendMessage.setVisibility(View.VISIBLE);
        messageText = (EditText) findViewById(R.id.edit_sendtext);
        messageText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focusing the input always shows the send button.
                    sendMessage.setVisibility(View.VISIBLE);
                }
            }
        });
        rootView = (RelativeLayout) findViewById(R.id.rootView);


        initSwipeRefreshLayout();

        int roundedPix = getActivity().getResources().getDimensionPixelSize(R.dimen.data_avatar_image_width);
        displayImageOptions = new DisplayImageOptions.Builder()
                .a(R.color.transparent)
                .b(R.color.transparent)
                .c(R.color.transparent)
                .b(true).c(true).displayer(new RoundedBitmapDisplayer
                        (roundedPix / 2)).a();

        audioLayout = (RelativeLayout) findViewById(R.id.layout_sendaudio);
        // Tapping the audio bar asks for a PSTN call rather than recording anything.
        audioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAudioWithPSTN();
            }
        });
        textLayout = (RelativeLayout) findViewById(R.id.layout_sendtext);
        phoneIcon = (ImageView) findViewById(R.id.voice_btn);

    }


    /**
     * Swaps between the audio bar and the text bar. The icon shows the mode the tap would switch
     * to: a phone icon while typing, a keyboard icon while the audio bar is shown. If neither bar
     * is visible, nothing changes.
     */
    private void checkBottmLayoutStatus() {

        if (audioLayout.getVisibility() == View.VISIBLE) {
            audioLayout.setVisibility(View.GONE);
            textLayout.setVisibility(View.VISIBLE);

            phoneIcon.setImageResource(R.drawable.zhi_phone_icon);

            // Focus must come before showing the keyboard so the soft input attaches to the
            // message box.
            messageText.requestFocus();
            KeyboardUtils.showSoftInput(mActivity, messageText);

        } else if (textLayout.getVisibility() == View.VISIBLE) {

            textLayout.setVisibility(View.GONE);
            sendMessage.setVisibility(View.VISIBLE);
            audioLayout.setVisibility(View.VISIBLE);

            KeyboardUtils.hideSoftInput(mActivity,messageText);

            phoneIcon.setImageResource(R.drawable.zhi_keyboard_icon);

        }

    }

    final void handleMultiMessage() {
        Logger.debug(TAG, "============ " + mAdapter.getItemCount() + "==============");
    }

    final void handleSingleMessage() {
        // The list uses a reversed layout, so position 0 sits at the bottom edge. Scrolling there
        // brings the newest end into view after a single message arrives.
        layoutManager.scrollToPosition(0);
    }

    private void initSwipeRefreshLayout() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_color_1,
                R.color.swipe_color_2,
                R.color.swipe_color_3,
                R.color.swipe_color_4);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull on the list reloads messages for the current order.
                getMeetMessages();
            }
        });
    }

    /**
     * The adapter gets the meet held at this moment. getOrderDetail and retrieveMeet hand it the
     * fetched meet later through setMeet.
     */
    private void initMessageList() {

        mAdapter = new MeetMessageAdapter(getActivity(), orderId, role, mMeet);
        messageList = (RecyclerView) findViewById(R.id.message_list);
        // The third argument, true, reverses the layout, so item 0 is drawn at the bottom and the
        // list fills upward.
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, true);
        messageList.setLayoutManager(layoutManager);
        messageList.setAdapter(mAdapter);

    }

    final void getMeetMessages() {

        // Each of the four outcomes stops the refresh spinner, so a pull never leaves it spinning
        // whatever the result. The loaded data itself is only logged here.
        MeetMessageManager.getInstance().fetchMessages(orderId, new MeetMessageManager.MeetMessageCallback() {
            @Override
            public void onDbBack(ArrayList<MeetMessage> data) {
                Logger.debug(TAG, " onDBback >>>>> " + data.size());
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onNetError(String netErrorMsg) {
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onRequestError(int codeType, ErrorData errorData) {
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onPageEnd() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    /**
     * Checks the network first and shows the shared error if it is down. Otherwise it hides the
     * keyboard and sends the text only when it has at least one character, so an empty box sends
     * nothing; analytics are recorded only when the meet is already known.
     */
    private void sendMessage() {

        if (!NetworkUtils.isNetworkAvailable(mActivity)) {
            NetworkErrorHandler.showNetworkError((Context) mActivity);
        } else {
            KeyboardUtils.hideSoftInput(getActivity());
            if (messageText.getText().toString().length() >= 1) {
                String message = messageText.getText().toString();
                CreateMeetMessage meetMessage = new CreateMeetMessage();
                meetMessage.setMessage(message);
                meetMessage.setOrder_id(orderId);
                MeetMessageManager.getInstance().sendMessage(getActivity(), meetMessage, listener);

                if (mMeet != null) {
                    if ("bull".equals(role)) {
                        HashMap<String, Object> metInfo = new HashMap<>();
                        // The "from" value is ING while the meet status is divergent or arranged,
                        // and RE for every other status. For example, a meet with status "met" is
                        // tracked as RE.
                        if ("divergent".equals(mMeet.getStatus()) || "arranged".equals(mMeet.getStatus())) {
                            metInfo.put("from", "ING");
                        } else {
                            metInfo.put("from", "RE");
                        }
                        // The bull branch and the other branch differ only in this "ui" value
                        // ("meet" versus "met") and in the event name.
                        metInfo.put("ui", "meet");
                        metInfo.put("action", "chat");
                        metInfo.put("to", orderId);
                        EventTracker2.track(getActivity(),"学员在某次约见内和学员私聊",metInfo);

                    } else {
                        HashMap<String, Object> metInfo = new HashMap<>();
                        if ("divergent".equals(mMeet.getStatus()) || "arranged".equals(mMeet.getStatus())) {
                            metInfo.put("from", "ING");
                        } else {
                            metInfo.put("from", "RE");
                        }
                        metInfo.put("ui", "met");
                        metInfo.put("action", "chat");
                        metInfo.put("to", orderId);
                        EventTracker2.track(getActivity(),"行家在某次约见内和学员私聊",metInfo);
                    }
                }
            }
        }
    }

    /**
     * Both roles fetch the meet the same way: hide the chat bar for met or succeed, load the
     * role's messages, store the meet in the adapter and the field, then reload messages, refresh
     * the controls and maybe show the PSTN notice. The order matters, because updateView and
     * checkAndShowDialog read mMeet, so it has to be set first.
     */
    public void getOrderDetail() {

        if ("bull".equals(role)) {
            MeetApi.getInstance().getMeet(orderId, new ApiCallbacks.SuccessListener<Meet>() {
                @Override
                public void onRequestSuccess(Meet meet) {
                    if ("met".equals(meet.getStatus()) || "succeed".equals(meet.getStatus())) {
                        findViewById(R.id.layout_chat).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.layout_chat).setVisibility(View.VISIBLE);
                    }

                    MeetMessageManager.getInstance().loadBullMessages(orderId);
                    mAdapter.setMeet(meet);
                    mMeet = meet;
                    getMeetMessages();
                    updateView();
                    checkAndShowDialog();

                }
            }, null, null);
        } else {
            MeetApi.getInstance().getMeet(orderId, new ApiCallbacks.SuccessListener<Meet>() {
                @Override
                public void onRequestSuccess(Meet meet) {
                    if ("met".equals(meet.getStatus()) || "succeed".equals(meet.getStatus())) {
                        findViewById(R.id.layout_chat).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.layout_chat).setVisibility(View.VISIBLE);
                    }
                    MeetMessageManager.getInstance().loadTutorMessages(orderId);
                    mMeet = meet;
                    mAdapter.setMeet(meet);
                    getMeetMessages();
                    updateView();
                    checkAndShowDialog();

                }
            }, null, null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_message:
                // Sends only when ClickGuard.canClick() allows the tap, so repeated taps do not
                // each send.
                if (ClickGuard.canClick()) {
                    sendMessage();
                }
                break;
            // This id only reaches onClick after updateView has attached the listener, so the bar
            // toggle works only once the meet is loaded.
            case R.id.voice_btn:
                checkBottmLayoutStatus();
                break;
        }
    }

    /**
     * Needs both network and a loaded meet; with no meet, the tap does nothing. On success it
     * shows the call-off dialog and schedules its dismissal.
     */
    final void startAudioWithPSTN() {

        if (!NetworkUtils.isNetworkAvailable(mActivity)) {
            NetworkErrorHandler.showNetworkError((Context) mActivity);
        } else {
            if (mMeet != null) {
                PSTNReq pstnReq = new PSTNReq();
                pstnReq.setOrder_id(mMeet.getOrder_id());
                PstnManager.getInstance().requestCall(pstnReq, new RequestCallback<PSTNResp>() {
                    @Override
                    public void onRequestSuccess(PSTNResp imageFileKeyResp) {
                        pstnCallOffDialog = NetworkErrorHandler.showPstnCallOffDialog(mActivity);
                        pstnCallOffDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Clearing the field on dismiss lets the delayed call-off message
                                // and onPause know there is nothing left to close.
                                pstnCallOffDialog = null;
                            }
                        });
                        // Closes the dialog automatically after 10 × 1000 = 10,000 ms, that is 10
                        // seconds.
                        mHandler.sendEmptyMessageDelayed(PSTN_CALL_OFF_MESSAGE, 10 * 1000);
                    }

                    @Override
                    public void onRequestError(int codeType, ErrorData errorData) {
                        // Shows a short toast with the server error code appended to the message
                        // text.
                        Toast.makeText(mActivity,"语音服务供应商异常请稍后再试" + errorData.getCode(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNetError(String netErrorMsg) {
                        NetworkErrorHandler.showNetworkError((Context) getActivity());
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Marks the order read again so messages received while the screen was open are not
        // counted as unread.
        MeetMessageManager.getInstance().markAsRead(orderId);

        MeetMessageManager.getInstance().release();
        // Unregistering stops MessageCenter from routing MEET_MESSAGE codes to this handler.
        MessageCenter.getInstance().unregister(MessageCenter.MessageTarget.MEET_MESSAGE);
        // Asks the personal center to query notices again after this screen closes.
        MessageCenter.getInstance().sendCode(MessageCenter.MessageTarget.FRAGMENT_PERSONAL_CENTER, MessageCenter.MessageCode
                .QUERY_NOTICE);
        if (mHandler != null) {
            // Dropping pending messages stops a queued call-off from running after the fragment is
            // gone.
            mHandler.removeCallbacksAndMessages(null);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("meet_message");
        // Refetches the meet on every resume, so status changes made elsewhere show up when the
        // user returns.
        reflash();

    }

    private Dialog pstnNoticeDialog;
    /**
     * A preference flag that records whether the PSTN notice has already been shown. It defaults
     * to false.
     */
    private static final String SHOW_PSTN_NOTICE = "show_pstn_notice";

    /**
     * Shows the PSTN notice once, for voice meets only. The flag is set as soon as the dialog is
     * shown, so later loads skip it.
     */
    final void checkAndShowDialog() {
        if (mMeet != null) {
            if (PreferenceStore.getInstance().getBoolean(SHOW_PSTN_NOTICE, false) == false && "voice".equals(mMeet.getTopic_type())) {
                if (PreferenceStore.getInstance().getBoolean(SHOW_PSTN_NOTICE, false) == false && "voice".equals(mMeet.getTopic_type())) {
                    pstnNoticeDialog = NetworkErrorHandler.showPstnNoticeDialog(mActivity);
                    PreferenceStore.getInstance().putBoolean(SHOW_PSTN_NOTICE, true);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the open order while paused means no order counts as on screen until reflash
        // sets it again.
        MeetMessageManager.getInstance().setCurrentOrderId(null);
        MobclickAgent.onPageEnd("meet_message");
        if (pstnCallOffDialog != null) {
            pstnCallOffDialog.dismiss();
        }
        if (pstnNoticeDialog != null) {
            pstnNoticeDialog.dismiss();
            // Dismissing the notice on pause also marks it as shown, so it does not reappear.
            PreferenceStore.getInstance().putBoolean(SHOW_PSTN_NOTICE, true);
        }
        KeyboardUtils.hideSoftInput(mActivity,messageText);
    }

    public void reflash() {
        // Marks the order open again before refetching, which pairs with the clear done in
        // onPause.
        MeetMessageManager.getInstance().setCurrentOrderId(orderId);
        getOrderDetail();
    }

    /**
     * Used for REFRESH_REFUSE_MEET. It updates the meet and redraws the list and controls, but
     * unlike getOrderDetail it does not reload messages or show the notice.
     */
    final void retrieveMeet() {

        MeetApi.getInstance().getMeet(orderId, new ApiCallbacks.SuccessListener<Meet>() {
            @Override
            public void onRequestSuccess(Meet result) {
                mMeet = result;
                mAdapter.setMeet(mMeet);
                mAdapter.notifyDataSetChanged();
                updateView();
            }

        }, null, null);
    }

    /**
     * The voice button shows only for the voice topic type. met and succeed hide the chat bar and
     * seller_met shows it; any other status leaves the bar as getOrderDetail set it.
     */
    final void updateView() {

        if (mMeet != null) {
            if ("voice".equals(mMeet.getTopic_type())) {
                setVisibility(R.id.voice_btn, View.VISIBLE);
            } else {
                setVisibility(R.id.voice_btn, View.GONE);
            }

            String status = mMeet.getStatus();

            if (status.equals("met")) {
                findViewById(R.id.layout_chat).setVisibility(View.GONE);
            } else if (status.equals("succeed")) {
                findViewById(R.id.layout_chat).setVisibility(View.GONE);
            } else if (status.equals("seller_met")) {
                findViewById(R.id.layout_chat).setVisibility(View.VISIBLE);
            }
            // The voice button's click listener is only attached here, after the meet is known.
            setOnClickListener(R.id.voice_btn, this);
        }
    }
}
