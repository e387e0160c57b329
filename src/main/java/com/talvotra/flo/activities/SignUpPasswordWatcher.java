/*
 * Checks the password on each text change and drives two displays in SignUpActivity. One is a hint
 * list, fed through PasswordHintAdapter with one failed status per unmet rule. The other is the
 * lock icon on the password field. Rules are checked in this order: lower case, upper case, digit,
 * special character, then minimum length. The hint list is shown when any rule fails, but hidden
 * whenever the trimmed field is empty.
 */
package com.talvotra.flo.activities;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;

import com.talvotra.flo.R;
import com.talvotra.flo.adapters.PasswordHintAdapter;
import com.talvotra.flo.commonhelpers.ValidationUtils;
import com.talvotra.flo.models.PasswordHintStatus;

import java.util.ArrayList;

class SignUpPasswordWatcher implements TextWatcher {
    final SignUpActivity activity;
    final PasswordHintAdapter adapter;

    SignUpPasswordWatcher(SignUpActivity activity, PasswordHintAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // A fresh list is built on each change, so hints for rules that now pass drop out.
        ArrayList<PasswordHintStatus> statuses = new ArrayList<>();

        if (!ValidationUtils.containsCharFrom("abcdefghijklmnopqrstuvwxyz",String.valueOf(s)))
        {

            statuses.add( new PasswordHintStatus(1, false));
            Log.d("pass","NO LOWER case" );
        }
        if (!ValidationUtils.containsCharFrom("ABCDEFGHIJKLMNOPQRSTUVWXYZ",String.valueOf(s)))
        {
            statuses.add(new PasswordHintStatus(2, false));
                    Log.d("pass", "NO UPPER case" );
        }
        if (!ValidationUtils.containsCharFrom("0123456789",String.valueOf(s))) {
            statuses.add(new PasswordHintStatus(4, false));
            Log.d("pass", "NO Number case" );

        }
        // Statuses are added in check order, so the digit status (4) comes before the
        // special-character status (3) in the list.
        if (!ValidationUtils.containsCharFrom("!\\\"#$%&'*+,-./:;<=>?@\\\\^_`{|}~*()_+=[]",String.valueOf(s)))
        {
            statuses.add( new PasswordHintStatus(3, false));
            Log.d("pass", "NO Special case" );

        }
        // Length is measured on the trimmed field text rather than on s, and only when that text
        // is non-empty. Example: "ab" has length 2, below 7, so a length status is added; an
        // all-space field adds none.
        if((!TextUtils.isEmpty(activity.passwordField.getText().toString().trim()))) {
            if (activity.passwordField.getText().toString().trim().length() < 7) {
                statuses.add(new PasswordHintStatus(5, false));
                Log.d("pass", "Password minimum length requirement");

            }
        }

        if (statuses.size()>0)
        {
            activity.passwordHintList.setVisibility(View.VISIBLE);
        }
        // This check comes after the show step, so a blank or all-space field always hides the
        // list, even though its character rules fail.
        if (TextUtils.isEmpty(activity.passwordField.getText().toString().trim()))
        {
            activity.passwordHintList.setVisibility(View.GONE);
        }
        // The adapter gets the new statuses even when the list is hidden.
        adapter.updateHints(statuses);
        adapter.notifyDataSetChanged();
        // Show whether the password is valid
        boolean valid = ValidationUtils.isPasswordValid(s.toString());
        // The icon is decided by ValidationUtils.isPasswordValid on the untrimmed text, a check
        // separate from the hint rules above.
        if (valid) {
            activity.passwordField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_lock_active, 0, 0, 0);
        } else {
            activity.passwordField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_lock_inactive, 0, 0, 0);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
