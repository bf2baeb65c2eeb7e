/*
 * Shows a tutor application form of ten rows and sends it to the server as a new or updated
 * application. Each row uses a shared layout with a label, a required marker, a hint and an edit
 * box. The first resume fetches any stored application: success fills the rows and puts the button
 * in update mode, while an apply_not_found reply clears the rows and keeps create mode. The button
 * checks the rows into a fresh ApplyTutorData and sends it through BackgroundExecutor. Fetch,
 * create and update all report to one callback, which turns status and error codes into toasts and
 * sets the two flags that onResume and the click handler read.
 */
package com.veltadex.mentor.ui.fragment.tutor;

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
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.core.message.MessageCenter.MessageCode;
import com.veltadex.mentor.core.message.MessageCenter.MessageTarget;
import com.veltadex.mentor.core.request.BackgroundExecutor;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.model.request.ApplyTutorData;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.model.response.ErrorFieldData;
import com.veltadex.mentor.util.NetworkErrorHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ApplyForTutorFragment extends BaseFragment {

    public static ApplyForTutorFragment newInstance() {
        return new ApplyForTutorFragment();
    }

    /**
     * Each row is {view id, label, required flag, hint text beside the label, placeholder inside
     * the edit box}, and the casts read these columns by index, so a new row must keep this
     * five-slot shape and these types. initView styles the rows in this order and
     * setApplyTutorData checks them in it, so when several rows are invalid, the earliest one here
     * is the one reported.
     */
    private static final Object[][] ITEM_INFORMATION_ARRAY = {
            {R.id.item_real_name, "姓名", true, "", ""},
            {R.id.item_mobile, "手机", true, "", ""},
            {R.id.item_city, "常驻城市", true, "未开通行家的城市，我们会在开通前联络您", ""},
            {R.id.item_email, "邮箱", true, "", ""},
            {R.id.item_title, "任职机构及职位/头衔", true, "如: 星河科技产品经理", ""},
            {R.id.item_social_account, "社会化媒体号", false, "微博、微信、豆瓣、知乎、星河科技...", ""},
            {R.id.item_seniority, "工作年限", true, "", ""},
            {R.id.item_know_from, "您从哪里知道在行", true, "如有推荐人，请填上", ""},
            {R.id.item_topic_description, "您希望分享的话题", true, "", "至少100字"},
            {R.id.item_description, "个人背景介绍", true, "", "至少100字"}
    };

    /**
     * Becomes true after a successful fetch or an apply_not_found reply. Other errors leave it
     * false, so the next resume fetches again and refills the form.
     */
    boolean haveRetrievedApplyStatus;

    /** True once the server is known to hold an application, so the button updates it. */
    private boolean haveExistingApply;

    /**
     * One callback serves fetch, create and update, so a successful create or update also sets
     * both flags and refills the rows from the returned data.
     */
    private RequestCallback<ApplyTutorData> dataListener = new RequestCallback<ApplyTutorData>() {

        @Override
        public void onRequestSuccess(ApplyTutorData result) {
            haveRetrievedApplyStatus = true;
            haveExistingApply = true;
            // Success means the server holds an application, so later button taps send updates
            // instead of creating a new one.
            setItemContent(result);
        }

        @Override
        public void onRequestError(int statusCode, ErrorData errorData) {
            // The 400, 404 and 422 branches toast only when errorData is non-null, so any of these
            // codes without a body shows nothing and leaves both flags unchanged.
            switch (statusCode) {
                case 400:
                    if (errorData != null) {
                        String errorCode = errorData.getCode();
                        if ("not_allowed".equals(errorCode)) {
                            showToast("当前状态下不允许修改申请");
                        } else if ("already_tutor".equals(errorCode)) {
                            showToast("您已经是行家，不能再提交申请");
                        } else if ("mobile_not_verificated".equals(errorCode)) {
                            showToast("您还未绑定手机，不能提交申请");
                        } else if ("already_exists".equals(errorCode)) {
                            showToast("您已经提交申请");
                        } else {
                            showToast(errorData.getMessage());
                        }
                    }
                    break;

                case 401:
                    // No toast for 401: the main activity is asked to refresh the token, and
                    // nothing in this callback sends the request again.
                    MessageCenter.getInstance().send(MessageTarget.MAIN_ACTIVITY, MessageCode.REFRESH_ACCESS_TOKEN);
                    break;

                case 404:
                    if (errorData != null) {
                        String errorCode = errorData.getCode();
                        // apply_not_found means no application exists yet. A blank ApplyTutorData
                        // is written into the rows and create mode is kept, and marking the status
                        // as retrieved stops later resumes from fetching again.
                        if ("apply_not_found".equals(errorCode)) {
                            haveRetrievedApplyStatus = true;
                            haveExistingApply = false;
                            setItemContent(new ApplyTutorData());
                        } else {
                            showToast(errorData.getMessage());
                        }
                    }
                    break;

                case 422:
                    if (errorData != null) {
                        String errorCode = errorData.getCode();
                        if ("parameter_error".equals(errorCode)) {
                            // Each field error gets its own toast, so several bad fields give
                            // several toasts. For example, code max_length_is_20 on field city
                            // matches a fixed text, but the same code on field title makes
                            // showToast(code, field) return false, so the server's message is
                            // shown for it.
                            List<ErrorFieldData> errors = errorData.getErrors();
                            if (errors != null) {
                                for (int i = 0; i < errorData.getErrors().size(); ++i) {
                                    ErrorFieldData error = errors.get(i);
                                    String code = error.getCode();
                                    String field = error.getField();
                                    if (!showToast(code, field)) {
                                        showToast(error.getMessage());
                                    }
                                }
                            } else {
                                showToast(errorData.getMessage());
                            }
                        } else {
                            showToast(errorData.getMessage());
                        }
                    }
                    break;

                default:
                    if (errorData != null) {
                        showToast(errorData.getMessage());
                    }
                    break;
            }
        }

        @Override
        public void onNetError(String message) {
            // Network failures go to NetworkErrorHandler with the current activity, and the flags
            // stay as they were, so the next resume fetches again if no fetch has completed yet.
            NetworkErrorHandler
                    .handle(ApplyForTutorFragment.this.getActivity());
        }
    };

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_apply_for_tutor;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Cleared at view setup so that the next onResume fetches and fills these rows.
        haveRetrievedApplyStatus = false;

        initView();
    }

    /**
     * Styles every row from ITEM_INFORMATION_ARRAY, then wires the back icon, submit button and
     * hint-close button to the shared clickListener.
     */
    private void initView() {
        setText(R.id.top_bar_text, "成为行家");

        for (int i = 0; i < ITEM_INFORMATION_ARRAY.length; ++i) {
            int id = (Integer) ITEM_INFORMATION_ARRAY[i][0];
            setItemName(id, (String) ITEM_INFORMATION_ARRAY[i][1]);
            setItemMandatory(id, (Boolean) ITEM_INFORMATION_ARRAY[i][2]);
            setItemHint(id, (String) ITEM_INFORMATION_ARRAY[i][3]);
            setItemContentHint(id, (String) ITEM_INFORMATION_ARRAY[i][4]);
        }

        setOnClickListener(R.id.top_bar_lefticon, clickListener);
        setOnClickListener(R.id.apply_for_tutor_button, clickListener);
        setOnClickListener(R.id.apply_for_tutor_hint_close_button, clickListener);
    }

    /**
     * Each row helper finds the row container by its id and then the child inside it. The child
     * ids repeat in every row, so the lookup must stay inside the row; searching from the root
     * would find the first row's child.
     */
    private void setItemName(int id, String name) {
        View item = rootView.findViewById(id);
        TextView textViewName = (TextView) item.findViewById(R.id.text_view_field_name);
        textViewName.setText(name);
    }

    private void setItemMandatory(int id, boolean show) {
        View item = rootView.findViewById(id);
        View textViewMandatory = item.findViewById(R.id.text_view_mandatory);
        // GONE rather than INVISIBLE, so an optional row gives up the marker's space.
        textViewMandatory.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void setItemHint(int id, String hint) {
        View item = rootView.findViewById(id);
        TextView textViewName = (TextView) item.findViewById(R.id.text_view_hint);
        textViewName.setText(hint);
    }

    private void setItemContent(int id, String content) {
        View item = rootView.findViewById(id);
        EditText editTextContent = (EditText) item.findViewById(R.id.edit_text_field_content);
        editTextContent.setText(content);
    }

    private void setItemContentHint(int id, String hint) {
        View item = rootView.findViewById(id);
        EditText editTextContent = (EditText) item.findViewById(R.id.edit_text_field_content);
        editTextContent.setHint(hint);
    }

    private String getItemContent(int id) {
        View item = rootView.findViewById(id);
        EditText editTextContent = (EditText) item.findViewById(R.id.edit_text_field_content);
        // Returns the text as typed, without trimming, so a row holding only spaces passes the
        // non-empty check and its spaces count toward the 100-character minimum.
        return editTextContent.getEditableText().toString();
    }

    private void setItemContentEnabled(int id, boolean enabled) {
        View item = rootView.findViewById(id);
        View editTextContent = item.findViewById(R.id.edit_text_field_content);
        editTextContent.setEnabled(enabled);
    }

    /**
     * Checks the rows in table order and copies each one into data. It returns false after one
     * toast at the first failure; by then data is partly filled, and the callers drop it without
     * sending. Required description rows need at least 100 characters and other required rows must
     * not be empty, while optional rows are copied unchecked, even when empty. Example: a
     * 99-character topic with every row above it valid stops here with the length toast, and no
     * request goes out.
     */
    private boolean setApplyTutorData(ApplyTutorData data) {
        for (int i = 0; i < ITEM_INFORMATION_ARRAY.length; ++i) {
            int id = (Integer) ITEM_INFORMATION_ARRAY[i][0];
            String content = getItemContent(id);
            if ((Boolean) ITEM_INFORMATION_ARRAY[i][2]) {
                if (id == R.id.item_topic_description
                        || id == R.id.item_description) {
                    if (content == null || content.length() < 100) {
                        String name = (String) ITEM_INFORMATION_ARRAY[i][1];
                        showToast(name + "长度至少为100！");
                        return false;
                    }
                } else if (TextUtils.isEmpty(content)) {
                    showToast((String) ITEM_INFORMATION_ARRAY[i][1] + "不能为空");
                    return false;
                }
            }
            // Reached only after the row has passed its check; ids not listed are skipped without
            // being copied.
            switch (id) {
                case R.id.item_real_name:
                    data.setRealname(content);
                    break;

                case R.id.item_mobile:
                    data.setMobile(content);
                    break;

                case R.id.item_city:
                    data.setCity(content);
                    break;

                case R.id.item_email:
                    data.setEmail(content);
                    break;

                case R.id.item_title:
                    data.setTitle(content);
                    break;

                case R.id.item_social_account:
                    data.setSocial_account(content);
                    break;

                case R.id.item_seniority:
                    data.setSeniority(content);
                    break;

                case R.id.item_know_from:
                    data.setKnow_from(content);
                    break;

                case R.id.item_topic_description:
                    data.setTopic_description(content);
                    break;

                case R.id.item_description:
                    data.setDescription(content);
                    break;

                default:
                    break;
            }
        }
        return true;
    }

    /**
     * Writes the server's values, or a new blank object's values, into the matching rows through
     * setItemContent(int, String). It is package-visible so the callback can call it.
     */
    final void setItemContent(ApplyTutorData data) {
        setItemContent(R.id.item_real_name, data.getRealname());
        setItemContent(R.id.item_mobile, data.getMobile());
        setItemContent(R.id.item_city, data.getCity());
        setItemContent(R.id.item_email, data.getEmail());
        setItemContent(R.id.item_title, data.getTitle());
        setItemContent(R.id.item_seniority, data.getSeniority());
        setItemContent(R.id.item_topic_description, data.getTopic_description());
        setItemContent(R.id.item_description, data.getDescription());
    }

    private void setItemContentEnabled(boolean enabled) {
        for (int i = 0; i < ITEM_INFORMATION_ARRAY.length; ++i) {
            int id = (Integer) ITEM_INFORMATION_ARRAY[i][0];
            setItemContentEnabled(id, enabled);
        }
    }

    private void updateView(String applyStatus) {

    }

    /**
     * Looks the view up in rootView, so the id must exist in the inflated layout before a listener
     * can be attached.
     */
    @Override
    public void setOnClickListener(int id, View.OnClickListener listener) {
        View view = rootView.findViewById(id);
        view.setOnClickListener(listener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // When ClickGuard.canClick() refuses, the tap is ignored for all three buttons.
            if (!ClickGuard.canClick()) {
                return;
            }

            switch (v.getId()) {
                case R.id.top_bar_lefticon:
                    back();
                    break;

                case R.id.apply_for_tutor_hint_close_button:
                    View hint = rootView.findViewById(R.id.apply_for_tutor_hint);
                    hint.setVisibility(View.GONE);
                    break;

                case R.id.apply_for_tutor_button:
                    // Closes the keyboard before the checks run and before any toast appears.
                    KeyboardUtils.hideSoftInput(getActivity());
                    // haveExistingApply chooses update over create. It becomes true only on a
                    // successful callback, so a tap before the first fetch has answered creates a
                    // new application.
                    if (haveExistingApply) {
                        modifyTutorApply();
                    } else {
                        applyTutor();
                    }
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * Always returns true, so the two-argument showToast can return this call's result as
     * "handled". With no attached activity nothing is shown, but true is still returned.
     */
    final boolean showToast(String message) {
        FragmentActivity parentActivity = getActivity();
        if (parentActivity != null) {
            Toast.makeText(parentActivity, message, Toast.LENGTH_SHORT)
                    .show();
        }
        return true;
    }

    /**
     * Returns true only for a known code and field pair, and false otherwise so the caller shows
     * the server's own message. The mobile and email format codes match whatever the field is, and
     * any code not listed falls through to false.
     */
    private boolean showToast(String code, String field) {
        if ("min_length_is_2".equals(code)) {
            if ("realname".equals(field)) {
                return showToast("姓名长度至少为2！");
            } else if ("city".equals(field)) {
                return showToast("常驻城市长度至少为2！");
            } else if ("social_account".equals(field)) {
                return showToast("社会化媒体号长度至少为2！");
            } else if ("know_from".equals(field)) {
                return showToast("您从哪里知道在行长度至少为2！");
            } else if ("topic_description".equals(field)) {
                return showToast("您希望分享的话题长度至少为2！");
            } else if ("description".equals(field)) {
                return showToast("个人背景介绍长度至少为2！");
            }
        } else if ("max_length_is_20".equals(code)) {
            if ("realname".equals(field)) {
                return showToast("姓名长度最多为20！");
            } else if ("city".equals(field)) {
                return showToast("常驻城市长度最多为20！");
            }
        } else if ("max_length_is_50".equals(code)) {
            if ("title".equals(field)) {
                return showToast("职位/头衔长度最多为50！");
            }
        } else if ("max_length_is_100".equals(code)) {
            if ("social_account".equals(field)) {
                return showToast("社会化媒体号长度最多为100！");
            } else if ("know_from".equals(field)) {
                return showToast("您从哪里知道在行长度最多为100！");
            }
        } else if ("max_length_is_5000".equals(code)) {
            if ("description".equals(field)) {
                return showToast("个人背景介绍长度最多为5000！");
            } else if ("topic_description".equals(field)) {
                return showToast("您希望分享的话题长度最多为5000！");
            }
        } else if ("must_be_an_mobile_number".equals(code)) {
            return showToast("您输入的手机格式不正确！");
        } else if ("must_be_an_email".equals(code)) {
            return showToast("您输入的邮箱格式不正确！");
        }
        return false;
    }

    /**
     * Public fetch that reports into dataListener like create and update; the access token is read
     * when the call is made.
     */
    public void retrieveTutorApply() {
        String accessToken = UserManager.getInstance().getAccessToken();
        BackgroundExecutor.getTutorApply(accessToken, dataListener);
    }

    /**
     * Creates a new application; the fresh data object is sent only if every row passes
     * setApplyTutorData.
     */
    private void applyTutor() {
        String accessToken = UserManager.getInstance().getAccessToken();
        final ApplyTutorData data = new ApplyTutorData();
        if (setApplyTutorData(data)) {
            BackgroundExecutor.submitTutorApply(accessToken, data,
                    dataListener);
        }
    }

    /**
     * Same as applyTutor but sends an update, used once haveExistingApply is true.
     */
    private void modifyTutorApply() {
        String accessToken = UserManager.getInstance().getAccessToken();
        final ApplyTutorData data = new ApplyTutorData();
        if (setApplyTutorData(data)) {
            BackgroundExecutor.updateTutorApply(accessToken, data,
                    dataListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start here and page end in onPause are paired so analytics times each visit to this
        // page.
        MobclickAgent.onPageStart("apply_for_tutor");
        // Fetches until one fetch succeeds or finds no application. After that, returning to this
        // page keeps the user's edits.
        if (!haveRetrievedApplyStatus) {
            // Also runs after a failed or 401 fetch, because only a success or apply_not_found
            // sets the flag.
            retrieveTutorApply();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("apply_for_tutor");
    }

}
