/*
 * Switches the email field's left icon between active and inactive as the text changes, according
 * to ValidationUtils.isEmailValid.
 */
package com.talvotra.flo.activities;

import android.text.Editable;
import android.text.TextWatcher;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.ValidationUtils;

class SignUpEmailWatcher implements TextWatcher {
    final SignUpActivity activity;

    SignUpEmailWatcher(SignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The check runs on every change, so the icon follows each keystroke. Only the left
        // drawable is set; passing 0 leaves the other three positions empty.
        boolean valid = ValidationUtils.isEmailValid(s.toString());
        if (valid) {
            activity.emailField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_email_active, 0, 0, 0);
        } else {
            activity.emailField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_email_inactive, 0, 0, 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s)
    {

    }
}
