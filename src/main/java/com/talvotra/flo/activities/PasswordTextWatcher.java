/*
 * Swaps the password field's icon between its active and inactive forms depending on whether the
 * current text passes password validation.
 */
package com.talvotra.flo.activities;

import android.text.Editable;
import android.text.TextWatcher;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.ValidationUtils;

class PasswordTextWatcher implements TextWatcher {
    final LoginActivity activity;

    PasswordTextWatcher(LoginActivity activity){
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The whole text is checked again on every change.
        if (ValidationUtils.isPasswordValid(s.toString())) {
            // Only the left drawable is set, and 0 clears the others.
            activity.passwordField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_lock_active, 0, 0, 0);
        } else {
            activity.passwordField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_lock_inactive, 0, 0, 0);
        }
    }

    /**
     * Nothing is needed after the change, since onTextChanged has already set the icon.
     */
    @Override
    public void afterTextChanged(Editable s) {

    }
}
