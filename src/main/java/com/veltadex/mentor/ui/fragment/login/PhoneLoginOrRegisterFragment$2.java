package com.veltadex.mentor.ui.fragment.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.veltadex.mentor.R;

/**
 * Watches the password field. The login button is enabled only when a phone number is present and
 * the password has at least 6 characters.
 */
class PhoneLoginOrRegisterFragment$2 implements TextWatcher {
    final PhoneLoginOrRegisterFragment fragment;

    PhoneLoginOrRegisterFragment$2(PhoneLoginOrRegisterFragment phoneLoginOrRegisterFragment) {
        this.fragment = phoneLoginOrRegisterFragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable password) {
        // The phone field is read on each password edit. Editing only the phone field does not
        // re-run this check from here.
        if (((EditText) this.fragment.rootView.findViewById(R.id.edit_text_login_phone_number)).getText().toString().length() == 0 || password.length() < 6) {
            this.fragment.rootView.findViewById(R.id.text_view_phone_login).setEnabled(false);
        } else {
            this.fragment.rootView.findViewById(R.id.text_view_phone_login).setEnabled(true);
        }
    }
}
