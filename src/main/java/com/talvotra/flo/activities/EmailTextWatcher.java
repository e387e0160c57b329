/*
 * Swaps the email field's icon between its active and inactive forms while the user types,
 * depending on whether the text is a valid email.
 */
package com.talvotra.flo.activities;

import android.text.Editable;
import android.text.TextWatcher;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.ValidationUtils;

class EmailTextWatcher implements TextWatcher {

	final LoginActivity activity;

	EmailTextWatcher(LoginActivity activity){
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs on every change, so the icon always matches the current full text.
		if (ValidationUtils.isEmailValid(s.toString())) {
			// Sets only the left drawable; passing 0 clears the top, right and bottom ones.
			activity.emailField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_email_active, 0, 0, 0);
		} else {
			activity.emailField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_email_inactive, 0, 0, 0);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
