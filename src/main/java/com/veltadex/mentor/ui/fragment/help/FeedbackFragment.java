/*
 * Collects an email address and free-text feedback, validates them and submits them in the
 * background. initView wires the back icon, submit button and visit link to onClick, which
 * dispatches on the view id. Submitting checks the email with EmailValidator and rejects blank
 * content. It then sends the email, content and a device description with the user's access token
 * through BackgroundExecutor. The callback clears the fields and leaves on success, asks the main
 * activity to refresh the token on HTTP 401, and otherwise shows the server message or hands off
 * to NetworkErrorHandler.
 */
package com.veltadex.mentor.ui.fragment.help;

import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.view.util.KeyboardUtils;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.core.request.BackgroundExecutor;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.core.message.MessageCenter.MessageCode;
import com.veltadex.mentor.core.message.MessageCenter.MessageTarget;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.model.Feedback;
import com.veltadex.mentor.model.request.CreateFeedbackData;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.util.EmailValidator;
import com.veltadex.mentor.util.NetworkErrorHandler;
import com.umeng.analytics.MobclickAgent;

import android.content.Context;

import java.net.HttpURLConnection;

public class FeedbackFragment extends BaseFragment
    implements View.OnClickListener {

    /**
     * Fixed tutor id sent with GO_TUTOR_DETAIL when the visit link is tapped.
     */
    private static final int PO_USER_ID = 84745851;

    public FeedbackFragment() {
    }

    public static FeedbackFragment newInstance() {
        return new FeedbackFragment();
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_feedback;
    }

    @Override
    protected void initView(
            final Bundle savedInstanceState) {
        ((TextView) rootView.findViewById(R.id.top_bar_text))
                .setText("用户反馈");

        setOnClickListener(R.id.top_bar_lefticon, FeedbackFragment.this);
        setOnClickListener(R.id.feedback_button, FeedbackFragment.this);
        setOnClickListener(R.id.txt_view_visit_po, FeedbackFragment.this);
    }

    /**
     * Casts the looked-up view to EditText, so resId must name an EditText in rootView and the
     * call is only valid after the layout has been inflated.
     */
    private String getEditTextContent(int resId) {
        return ((EditText) rootView.findViewById(resId)).getEditableText()
            .toString();
    }

    private String getEmail() {
        return getEditTextContent(R.id.feedback_email);
    }

    private String getContent() {
        return getEditTextContent(R.id.feedback_content);
    }

    /**
     * Produces "[model][sdk][release]" from the device build fields, so each submission records
     * the device and OS it came from.
     */
    private String getVersion() {
        return "[" + Build.MODEL + "][" +
            Build.VERSION.SDK + "][" +
            Build.VERSION.RELEASE + "]";
    }

    /**
     * Looks the view up in rootView, so it must not be called before the layout exists; an id
     * missing from the layout fails with a NullPointerException.
     */
    @Override
    public void setOnClickListener(int id, View.OnClickListener listener) {
        rootView.findViewById(id).setOnClickListener(listener);
    }

    @Override
    public void onClick(
        final View view) {
        // Clicks on all three controls are ignored whenever ClickGuard.canClick() returns false.
        if(ClickGuard.canClick()) {
            switch (view.getId()) {
                case R.id.feedback_button: {
                    KeyboardUtils.hideSoftInput(getActivity());
                    // The email check comes first; a failed check shows a toast and breaks out
                    // before the content is even read.
                    EmailValidator checker = new EmailValidator();
                    if(!checker.isValid(getEmail())) {
                        showToast("您填写的邮箱格式不正确哦～");
                        break;
                    }
                    String message = getContent();
                    // Whitespace-only content counts as empty, so "   " is rejected the same as
                    // "".
                    if(TextUtils.isEmpty(message) || message.trim().isEmpty()) {
                        showToast("意见和建议不能为空！");
                        break;
                    }
                    String token = UserManager.getInstance().getAccessToken();
                    CreateFeedbackData param = new CreateFeedbackData();
                    param.setEmail(getEmail());
                    param.setContent(message);
                    param.setVersion(getVersion());
                    // The request carries the current access token; an expired one comes back as
                    // 401 and is handled in onRequestError.
                    BackgroundExecutor.execute(token, param,
                            new RequestCallback<Feedback>() {
                                @Override
                                public void onRequestSuccess(Feedback result) {
                                    // Fields are cleared before back(), so the form is empty if
                                    // this fragment instance is shown again.
                                    showToast("反馈成功！");
                                    ((EditText) rootView.findViewById(R.id.feedback_email)).setText("");
                                    ((EditText) rootView.findViewById(R.id.feedback_content)).setText("");
                                    back();
                                }

                                @Override
                                public void onRequestError(int status, ErrorData error) {
                                    // An unauthorized response shows no error; it only asks the
                                    // main activity to refresh the token, and the feedback is not
                                    // resent here.
                                    if (HttpURLConnection.HTTP_UNAUTHORIZED == status) {
                                        MessageCenter.getInstance().send(
                                                MessageTarget.MAIN_ACTIVITY,
                                                MessageCode.REFRESH_ACCESS_TOKEN);
                                    } else if (error != null) {
                                        // A non-401 status with a null error body shows nothing.
                                        showToast(error.getMessage());
                                    }
                                }

                                @Override
                                public void onNetError(String msg) {
                                    NetworkErrorHandler.handle((Context) getActivity());
                                }
                            }
                    );
                    break;
                }
                case R.id.txt_view_visit_po: {
                    // Leaves the feedback screen first, then asks the main activity to open the
                    // tutor detail page for PO_USER_ID with an empty "filtered" value.
                    back();
                    Bundle data = new Bundle();
                    data.putInt("tutor_id", PO_USER_ID);
                    data.putString("filtered", "");
                    MessageCenter.getInstance().send(
                        MessageTarget.MAIN_ACTIVITY,
                        MessageCode.GO_TUTOR_DETAIL, data);
                    break;
                }
                case R.id.top_bar_lefticon: {
                    back();
                    break;
                }
            }
        }
    }

    /**
     * Skips the toast when the fragment is no longer attached, which can happen when a network
     * callback arrives after the user has left.
     */
    final void showToast(String msg) {
        FragmentActivity activity = getActivity();
        if(activity != null) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("feedback");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("feedback");
    }

}
