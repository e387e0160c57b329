/*
 * Signs a user in with email and password. The entered text is checked, copied into a User that is
 * kept across attempts, and passed to AuthenticationServiceHelper with a LoginTaskListener while a
 * progress bar shows. Every click goes first to the parent's onClick; only the log-in button is
 * handled here.
 */
package com.talvotra.flo.activities;

import android.app.ActionBar;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.ValidationUtils;
import com.talvotra.flo.models.User;
import com.talvotra.flo.trips.AuthenticationServiceHelper;

public class LoginActivity extends AuthenticateActivity
{

	EditText emailField;
	EditText passwordField;
	/**
	 * Created on the first attempt and reused afterward, so later attempts overwrite its email and
	 * password.
	 */
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_in);
		bindViews();

	}

	private void bindViews()
	{
		ActionBar actionBar = getActionBar();
		if (actionBar != null)
		{
			actionBar.setTitle(R.string.log_in_activity_title);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
		}

		emailField = (EditText) findViewById(R.id.edEmail);
		passwordField = (EditText) findViewById(R.id.edPassword);

		Button facebookSignInButton = (Button) findViewById(R.id.btnFacebookSignIn);
		facebookSignInButton.setOnClickListener(this);

		Button googlePlusSignInButton = (Button) findViewById(R.id.btnGooglePlusSignIn);
		googlePlusSignInButton.setOnClickListener(this);

		Button loginButton = (Button) findViewById(R.id.btnLogIn);
		loginButton.setOnClickListener(this);

		emailField.addTextChangedListener(new EmailTextWatcher(this));
		passwordField.addTextChangedListener(new PasswordTextWatcher(this));

	}

	private void copyFieldsToUser()
	{

		if (user == null)
		{
			user = new User();
		}

		if (emailField != null && emailField.getText() != null)
		{
			user.setEmail(emailField.getText().toString().trim());
		}

		if (passwordField != null && passwordField.getText() != null)
		{
			// The password is stored untrimmed, unlike the email.
			user.setPassword(passwordField.getText().toString());
		}

	}

	// return true if input details are valid
	private boolean validateInput()
	{
		boolean isInputValid = false;

		// Email is checked first, so at most one toast appears. The check trims the text, and
		// copyFieldsToUser stores it trimmed.
		if (emailField != null && emailField.getText() != null
				&& !ValidationUtils.isEmailValid(emailField.getText().toString().trim()))
		{
			toast = Toast.makeText(this, R.string.invalid_email_toast_message, Toast.LENGTH_SHORT);
			toast.show();

		}
		else if (passwordField != null && passwordField.getText().length() == 0)
		{
			// Only an empty password fails here; a password of three spaces has length 3 and
			// passes.
			toast = Toast.makeText(this, R.string.password_empty_toast_message, Toast.LENGTH_SHORT);
			toast.show();
		}
		else
		{
			isInputValid = true;
		}

		return isInputValid;

	}

	@Override
	public void onClick(View v)
	{

		// super runs first for every click, including the log-in button.
		super.onClick(v);

		switch (v.getId())
		{
			case R.id.btnLogIn:

				logIn();
				break;

			default:
				break;

		}

	}

	private void logIn()
	{
		// Copying happens only after validation succeeds, so a failed attempt leaves the previous
		// User values unchanged.
		if (validateInput())
		{
			copyFieldsToUser();
			signIn(user);
		}

	}

	private void signIn(User user)
	{
		// If either field is empty, no progress bar is shown and no request is made.
		if (!TextUtils.isEmpty(user.getEmail()) && !TextUtils.isEmpty(user.getPassword()))
		{
			showProgressBar();

			AuthenticationServiceHelper.getInstance().signIn(this, user, new LoginTaskListener(this));
		}
	}

}
