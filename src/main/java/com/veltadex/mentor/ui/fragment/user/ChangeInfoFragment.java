/*
 * Lets the user edit one profile field, chosen by the "field" argument, and submit it to the
 * server. onCreate reads the arguments. initView then shows a multi-line summary area with a
 * character counter for "description", or a single-line area with a clear button for any other
 * field. afterTextChanged keeps whichever of those is present in step with the text. Confirm hands
 * the text to editUserInfo, which checks it against per-field rules, builds a ModifyUserData and
 * sends it through UserManager; on success the screen closes and the personal center is told the
 * user information changed.
 */
package com.veltadex.mentor.ui.fragment.user;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltadex.mentor.R;
import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.common.view.util.KeyboardUtils;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.core.message.MessageCenter.MessageCode;
import com.veltadex.mentor.core.message.MessageCenter.MessageTarget;
import com.veltadex.mentor.data.user.UserInfo2;
import com.veltadex.mentor.model.request.ModifyUserData;
import com.veltadex.mentor.util.EventTracker;
import com.umeng.analytics.MobclickAgent;

public class ChangeInfoFragment extends BaseFragment implements TextWatcher, View.OnClickListener {

    /**
     * The argument fields are filled in onCreate from the keys newInstance writes, so they stay
     * null when the fragment is created without arguments.
     */
    private String field;
    private String fieldContent;
    private String fieldHint;
    private String fieldContentHint;
    String title;

    /**
     * initView assigns only one of textViewCapacity and imageViewCleanEditText, depending on the
     * field; the other stays null and afterTextChanged skips it.
     */
    private EditText editTextContent;
    private TextView textViewCapacity;
    private ImageView imageViewCleanEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            field = bundle.getString("field");
            title = bundle.getString("title");
            fieldHint = bundle.getString("fieldHint");
            fieldContent = bundle.getString("fieldContent");
            fieldContentHint = bundle.getString("fieldContentHint");
        }
    }

    /**
     * Packs the values under the same keys onCreate reads back, so the two must stay in step if a
     * key is renamed.
     */
    public static ChangeInfoFragment newInstance(String field, String title, String fieldHint, String fieldContent, String fieldContentHint) {
        ChangeInfoFragment fragmentChangeInfo = new ChangeInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("field", field);
        bundle.putString("title", title);
        bundle.putString("fieldHint", fieldHint);
        bundle.putString("fieldContent", fieldContent);
        bundle.putString("fieldContentHint", fieldContentHint);
        fragmentChangeInfo.setArguments(bundle);
        return fragmentChangeInfo;
    }

    public static ChangeInfoFragment newInstance(Bundle bundle) {
        ChangeInfoFragment fragmentChangeInfo = new ChangeInfoFragment();
        fragmentChangeInfo.setArguments(bundle);
        return fragmentChangeInfo;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_change_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        setText(R.id.top_bar_text, title);

        // Only "description" gets the summary area; any other field name, null included, gets the
        // single-line area labelled with fieldHint.
        if("description".equals(field)) {
            findViewById(R.id.relative_layout_edit_area_for_nick_name_or_real_name_or_email).setVisibility(View.GONE);
            findViewById(R.id.relative_layout_edit_area_for_summary).setVisibility(View.VISIBLE);
            editTextContent = (EditText) findViewById(R.id.edit_text_summary_content);
            editTextContent.setText(fieldContent);
            editTextContent.setHint(fieldContentHint);
            // The listener is added after setText, so it does not fire for the pre-filled content;
            // the direct call to afterTextChanged below sets the counter for that initial text
            // instead.
            editTextContent.addTextChangedListener(this);
            textViewCapacity = (TextView) findViewById(R.id.text_view_capacity);
            afterTextChanged(editTextContent.getEditableText());
        } else {
            findViewById(R.id.relative_layout_edit_area_for_nick_name_or_real_name_or_email).setVisibility(View.VISIBLE);
            findViewById(R.id.relative_layout_edit_area_for_summary).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.text_view_field_name)).setText(fieldHint);
            editTextContent = (EditText) findViewById(R.id.edit_text_field_content);
            editTextContent.setText(fieldContent);
            editTextContent.setHint(fieldContentHint);
            editTextContent.addTextChangedListener(this);
            imageViewCleanEditText = (ImageView) findViewById(R.id.image_view_clean_edit_text);
            imageViewCleanEditText.setOnClickListener(this);
            // For the single-line area this call shows the clear button only when the pre-filled
            // text is not empty.
            afterTextChanged(editTextContent.getEditableText());
        }

        findViewById(R.id.top_bar_lefticon).setOnClickListener(this);
        findViewById(R.id.text_view_confirm).setOnClickListener(this);

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The counter shows the String length, counted in UTF-16 units, over a fixed 200; for
        // "hello" it reads "5/200". Nothing here stops the text from going past 200.
        final String textInput = s.toString();
        final int inputLength = textInput.length();
        if(textViewCapacity != null) {
            textViewCapacity.setText(inputLength + "/200");
        }
        if(imageViewCleanEditText != null) {
            // The clear button is visible only while there is text.
            if (inputLength > 0) {
                imageViewCleanEditText.setVisibility(View.VISIBLE);
            } else {
                imageViewCleanEditText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_bar_lefticon:
                back();
                break;
            case R.id.text_view_confirm:
                // The keyboard is hidden first, whether or not validation then rejects the text.
                KeyboardUtils.hideSoftInput(getActivity());
                editUserInfo(field,editTextContent.getEditableText().toString());
                break;
            case R.id.image_view_clean_edit_text:
                // Clearing goes through the TextWatcher, so afterTextChanged then hides the clear
                // button.
                editTextContent.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing once getActivity returns null, which covers a request callback that arrives
     * after the fragment is detached.
     */
    final void showToast(String string) {
        final FragmentActivity fa = getActivity();
        if (fa != null) {
            Toast.makeText(fa, string, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns null when UserManager has no user info; the unchanged-nickname check in editUserInfo
     * then never matches, because equals(null) is false.
     */
    private String getUserNickname() {
        final UserInfo2 userInfo = UserManager.getInstance().getUserInfo();
        return userInfo != null ? userInfo.getNickname() : null;
    }

    /**
     * Each branch checks only its own field and returns after a toast at the first rule that
     * fails, so nothing is sent. A passing value is set on a fresh ModifyUserData that carries
     * only that one field. A field name matching no branch sends the request with no field set.
     */
    private void editUserInfo(final String fieldName, final String fieldValue) {
        final ModifyUserData modifyUserData = new ModifyUserData();
        if ("avatar".equals(fieldName)) {
            modifyUserData.setAvatar(fieldValue);
        } else if ("nickname".equals(fieldName)) {
            // Nickname rules run in order: not empty, different from the current nickname, at most
            // 15 characters. A new 16-character name passes the first two checks and stops at the
            // third.
            if ("".equals(fieldValue)) {
                showToast("昵称必须填写哦～");
                return;
            }
            if (fieldValue.equals(getUserNickname())) {
                showToast("您的昵称没有变化哦～");
                return;
            }
            if (fieldValue.length() > 15) {
                showToast("您的昵称超过长度～");
                return;
            }
            modifyUserData.setNickname(fieldValue);
        } else if ("realname".equals(fieldName)) {
            // Real name has only an upper bound, so an empty value is sent.
            if (fieldValue.length() > 15) {
                showToast("您的真实姓名超过长度～");
                return;
            }
            modifyUserData.setRealname(fieldValue);
        } else if ("mobile".equals(fieldName)) {
            // Mobile and email are sent as typed, with no checks.
            modifyUserData.setMobile(fieldValue);
        } else if ("email".equals(fieldName)) {
            modifyUserData.setEmail(fieldValue);
        } else if ("description".equals(fieldName)) {
            // A description must be at least 20 characters, so a 19-character summary is refused;
            // the 200 shown by the counter is not checked here.
            if (TextUtils.isEmpty(fieldValue)) {
                showToast("个人简介不能为空");
                return;
            } else
                if (fieldValue.length() < 20) {
                showToast("个人简介长度不能少于20");
                return;
            }

            modifyUserData.setDescription(fieldValue);
        } else if ("company".equals(fieldName)) {

            // A company name must be 2 to 50 characters inclusive: "A" is refused as under 2, and
            // 51 characters as over 50.
            if (TextUtils.isEmpty(fieldValue)) {
                showShortToast("公司名称不能为空");
                return;
            } else
                if (fieldValue.length() > 50) {
                showShortToast("公司名称不能超过50字");
                return;
            } else

                if (fieldValue.length() <2) {
                showShortToast("公司名称至少2个字");
                return;
            }


            modifyUserData.setCompany(fieldValue);
        } else if ("position".equals(fieldName)) {
            // Position follows the same pattern with a range of 2 to 20 characters.
            if (TextUtils.isEmpty(fieldValue)) {
                showShortToast("职位名称不能为空");
                return;
            } else
                if (fieldValue.length() > 20) {
                showShortToast("职位名称不能超过20字");
                return;
            } else
                if (fieldValue.length() <2) {
                    showShortToast("职位名称至少2个字");
                    return;
                }

            modifyUserData.setPosition(fieldValue);
        }

        // UserManager is given the current activity before the call. The error and network
        // callbacks are null, so this code handles only success.
        UserManager.getInstance().setActivity(getActivity());
        UserManager.getInstance().modifyUserInfo(modifyUserData, new ApiCallbacks.SuccessListener<UserInfo2>() {
            @Override
            public void onRequestSuccess(UserInfo2 userInfo) {
                // On success the title is reused in the toast, the screen closes, and the personal
                // center is sent USER_INFORMATION_UPDATED. An analytics event is then recorded
                // only for realname, description, company and position.
                showToast(title+"成功！");
                back();
                MessageCenter.getInstance().post(MessageTarget.FRAGMENT_PERSONAL_CENTER, MessageCode.USER_INFORMATION_UPDATED);
                if("realname".equals(fieldName))
                {
                    EventTracker.trackEvent(getActivity(),"fillin_inform_realname");
                }else if("description".equals(fieldName))
                {
                    EventTracker.trackEvent(getActivity(),"fillin_inform_introduce");
                }else if("company".equals(fieldName))
                {
                    EventTracker.trackEvent(mActivity,"set_office");
                }else if("position".equals(fieldName))
                {
                    EventTracker.trackEvent(mActivity,"set_job");
                }
            }
        }, null, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired in onResume and onPause under the same name.
        MobclickAgent.onPageStart("changeinfo");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("changeinfo");
    }

}
