package com.veltadex.mentor.ui.fragment.login;

import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.model.response.ErrorFieldData;
import com.veltadex.mentor.util.NetworkErrorHandler;

import java.util.List;

/**
 * Registration error handler. Only 422 responses produce feedback; any other status shows nothing.
 */
class PhoneLoginOrRegisterFragment$6 implements ApiCallbacks.ErrorListener {
    final PhoneLoginOrRegisterFragment fragment;

    PhoneLoginOrRegisterFragment$6(PhoneLoginOrRegisterFragment phoneLoginOrRegisterFragment) {
        this.fragment = phoneLoginOrRegisterFragment;
    }

    @Override
    public void onRequestError(int statusCode, ErrorData errorData) {
        switch (statusCode) {
            case 422:
                // A 422 with null errorData shows nothing.
                if (errorData != null) {
                    String errorCode = errorData.getCode();
                    if ("parameter_error".equals(errorCode)) {
                        // parameter_error carries a list of per-field problems. Each one is
                        // handled in order, so a single response can raise several warnings, and a
                        // null list shows nothing.
                        List<ErrorFieldData> errors = errorData.getErrors();
                        if (errors != null) {
                            for (int i = 0; i < errors.size(); i++) {
                                String detailErrorCode = ((ErrorFieldData) errors.get(i)).getCode();
                                String detailErrorField = ((ErrorFieldData) errors.get(i)).getField();
                                // Length codes are acted on only when they name the expected
                                // field. The same code on any other field is ignored.
                                if ("min_length_is_2".equals(detailErrorCode)) {
                                    if ("nickname".equals(detailErrorField)) {
                                        this.fragment.visiblePhoneRegisterWarning("昵称长度至少为2！");
                                    }
                                } else if ("max_length_is_20".equals(detailErrorCode)) {
                                    if ("nickname".equals(detailErrorField)) {
                                        this.fragment.visiblePhoneRegisterWarning("昵称长度最多为20！");
                                    }
                                } else if ("min_length_is_6".equals(detailErrorCode)) {
                                    if ("password".equals(detailErrorField)) {
                                        this.fragment.visiblePhoneRegisterWarning("密码长度至少为6！");
                                    }
                                } else if ("max_length_is_256".equals(detailErrorCode)) {
                                    if ("password".equals(detailErrorField)) {
                                        this.fragment.visiblePhoneRegisterWarning("密码长度最多为256！");
                                    }
                                } else if ("nickname_already_exists".equals(detailErrorCode)) {
                                    // A duplicate nickname is reported whichever field the error
                                    // names.
                                    this.fragment.visiblePhoneRegisterWarning("该昵称已经被使用！");
                                } else if ("mobile_already_exists".equals(detailErrorCode)) {
                                    // An already registered number gets a dialog instead of the
                                    // inline warning.
                                    NetworkErrorHandler.showErrorDialog(this.fragment.getActivity(), "手机号已经注册，请直接登录", null, null);
                                } else if ("must_be_an_mobile_number".equals(detailErrorCode)) {
                                    this.fragment.visiblePhoneRegisterWarning("手机号格式不规范～");
                                } else if ("must_be_number".equals(detailErrorCode)) {
                                    // must_be_number is reported to the user as an empty phone
                                    // number.
                                    this.fragment.visiblePhoneRegisterWarning("手机号不能为空～");
                                }
                            }
                            return;
                        }
                        return;
                    } else if ("content_is_spam".equals(errorCode)) {
                        this.fragment.showToast("您提交的内容涉及敏感词，建议修改");
                        return;
                    } else if ("verification_code_error".equals(errorCode)) {
                        this.fragment.visiblePhoneRegisterWarning("验证码输入不正确～");
                        return;
                    } else {
                        // Any other 422 code is ignored.
                        return;
                    }
                }
                return;
            default:
                return;
        }
    }
}
