package com.talvotra.flo.activities;

import android.app.ActionBar;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.talvotra.flo.R;
import com.talvotra.flo.adapters.PasswordHintAdapter;
import com.talvotra.flo.commonhelpers.ValidationUtils;
import com.talvotra.flo.models.User;
import com.talvotra.flo.trips.AuthenticationServiceHelper;

/**
 * Sign-up form. Only the create-account button is handled here; every click, including the social
 * sign-in buttons, is passed to the parent's onClick first.
 */
public class SignUpActivity extends AuthenticateActivity implements
		View.OnClickListener {

	private EditText givenNameField;// given name
	private EditText familyNameField;// family name
	EditText emailField;// Email
	EditText passwordField;// Password
	ListView passwordHintList;// Password hints
	private Button createAccountButton;// signup button
	private Toast errorToast;// to display error message at each signup attempt
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_up);
		bindViews();
	}

	/**
	 * Initializes the action bar, the UI components and the password hint
	 * adapter.
	 */
	private void bindViews() {
		// setting up action bar
		final ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setTitle(R.string.sign_up_activity_title);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
		}
		// initialize social login option button
		((Button) findViewById(R.id.btnFacebookSignIn))
				.setOnClickListener(this);
		((Button) findViewById(R.id.btnGooglePlusSignIn))
				.setOnClickListener(this);
		// initalize signup screen items
		givenNameField = (EditText) findViewById(R.id.edGivenName);
		familyNameField = (EditText) findViewById(R.id.edFamilyName);
		emailField = (EditText) findViewById(R.id.edEmail);
		passwordField = (EditText) findViewById(R.id.edPassword);
		passwordHintList = (ListView) findViewById(R.id.lvPasswordHint);

		// The same adapter goes to the hint list and to the password watcher, so typing in the
		// password field can change the hints shown.
		PasswordHintAdapter passwordHintAdapter = new PasswordHintAdapter(this,
				R.layout.password_hint_row_view);

		passwordHintList.setAdapter(passwordHintAdapter);

		createAccountButton = (Button) findViewById(R.id.btnCreateAccount);
		// attach click listeners (custom)
		createAccountButton.setOnClickListener(this);
		// set edittext watcher(validator)
		emailField.addTextChangedListener(new SignUpEmailWatcher(this));
		passwordField.addTextChangedListener(new SignUpPasswordWatcher(this,
				passwordHintAdapter));
	}

	/**
	 * Copies the entered values into the user model.
	 */
	private void copyFieldsToUser() {

		// The model is created once and reused, so a later attempt overwrites the fields of the
		// earlier one.
		if (user == null) {
			user = new User();
		}
		if (givenNameField != null && givenNameField.getText() != null) {
			user.setFirstName(givenNameField.getText().toString());
		}
		if (familyNameField != null && familyNameField.getText() != null) {
			user.setLastName(familyNameField.getText().toString());
		}
		if (emailField != null && emailField.getText() != null) {
			user.setEmail(emailField.getText().toString().trim());
		}

		if (passwordField != null && passwordField.getText() != null) {
			user.setPassword(passwordField.getText().toString());

		}
	}

	/**
	 * Validates the input and, if valid, submits the sign-up request.
	 */
	private void createAccount() {
		// Field values are copied into the model only after validation passes, so a rejected
		// attempt leaves the model unchanged.
		if (validateInput()) {
			copyFieldsToUser();
			signUp(user);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.btnCreateAccount:
			createAccount();
			break;

		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		switch (item.getItemId()) {

		// the home button behaves like the back button
		case android.R.id.home:
			onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/*
	 * Finishes with a cancel result before the default back behavior.
	 */
	@Override
	public void onBackPressed() {
		// The cancel result is set first, and the default back handling then finishes the
		// activity.
		finishWithCancel();
		super.onBackPressed();
	}

	/**
	 * Validates the sign-up fields and shows a message for the first invalid
	 * one.
	 * 
	 * @return true if all fields are valid
	 */

	private boolean validateInput() {

		// Checks run in field order and stop at the first failure, so each attempt shows at most
		// one message. The email is trimmed for this check, and copyFieldsToUser stores it trimmed.
		boolean validSetUp = false;
		if (givenNameField != null && givenNameField.getText() != null
				&& givenNameField.getText().length() == 0) {
			showToastMessage(getResources().getString(
					R.string.invalid_user_fname_toast_message));
		} else if (familyNameField != null
				&& familyNameField.getText() != null
				&& familyNameField.getText().length() == 0) {
			showToastMessage(getResources().getString(
					R.string.invalid_user_lname_toast_message));
		} else if (emailField != null
				&& emailField.getText() != null
				&& !ValidationUtils.isEmailValid(emailField.getText()
						.toString().trim())) {
			// errorToast always holds the most recent error toast.
			errorToast = Toast.makeText(this, R.string.invalid_email_toast_message,
					Toast.LENGTH_SHORT);
			errorToast.show();

		} else if (passwordField != null
				&& passwordField.getText().length() == 0) {
			errorToast = Toast.makeText(this,
					R.string.password_empty_toast_message, Toast.LENGTH_SHORT);
			errorToast.show();

		} else {
			validSetUp = true;
		}
		return validSetUp;
	}

	private void showToastMessage(String message) {
		errorToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		errorToast.show();
	}

	/**
	 * No request is sent and no progress bar is shown unless both email and password are
	 * non-empty.
	 */
	private void signUp(User user) {
		// check whether user has entered email and password
		if (!TextUtils.isEmpty(user.getEmail())
				&& !TextUtils.isEmpty(user.getPassword())) {
			showProgressBar();
			AuthenticationServiceHelper.getInstance().signUp(this, user,
					new SignUpCallback(this));
		}
	}

}
