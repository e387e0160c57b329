/*
 * Shows the about screen: app name and version, rows for rating, terms of use, privacy statement
 * and the company website, a Twitter button, and Google +1 and Facebook like buttons. onCreate
 * sets the layout, then bindViews finds the views and attaches the listener fields, then
 * showAppVersion fills in the version text. openTermsOfUse and openPrivacyStatement pass a URL and
 * title to WebPageActivity, openWebsite asks the system to view a URL, and each of the three first
 * checks for an internet connection.
 */
package com.talvotra.flo.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.NetworkHelper;
import com.talvotra.flo.commonhelpers.Utilities;
import com.google.android.gms.plus.PlusOneButton;
import com.shamanland.facebook.likebutton.FacebookLikeButton;

import java.util.Locale;

public class AboutAppActivity extends BaseActivity {
	// view components

	private TextView		appNameView;
	private TextView		appVersionView;
	private PlusOneButton plusOneButton;
	private FacebookLikeButton facebookLikeButton;

	// listeners
	View.OnClickListener rateAppClickListener = new AboutAppRateListener(this);
	/**
	 * These listeners are built when the activity object is constructed, before onCreate runs, and
	 * each receives this activity; bindViews attaches them to their views.
	 */
	View.OnClickListener termsClickListener = new AboutAppClickListener(this);
	View.OnClickListener privacyClickListener = new AboutAppClickListener2(this);	
	View.OnClickListener aboutCompanyClickListener = new AboutAppClickListener3(this);
	View.OnClickListener twitterClickListener = new TwitterListener(this);
	
	View.OnLongClickListener versionLongClickListener = new AboutAppLongClickListener(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_about_app_new);
		
		// Order matters here. bindViews looks up views in the layout set above, and
		// showAppVersion writes to appNameView and appVersionView, which bindViews assigns.
		// Swapping the two calls throws a NullPointerException.
		bindViews();
		showAppVersion();
		eventOpenScreen();
		// adwords event
		eventPushAdword(getComponentName());
	}

	/**
	 * Runs after onCreate and on every return to the foreground, so plusOneButton is already bound
	 * here; the page address comes from the google_plus_like_page_url string resource.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Refresh the state of the +1 button each time the activity receives
		// focus.
		plusOneButton.initialize(
				getResources().getString(R.string.google_plus_like_page_url),
				0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	private void bindViews() {
		// The action bar can be null, for example under a theme without one, so its title and up
		// arrow are set only when it exists. Each lookup below expects its id in
		// activity_about_app_new, and a missing row or Twitter button fails with a
		// NullPointerException when its listener is set.
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setTitle(R.string.title_activity_about_app);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
		}
		appNameView = (TextView) findViewById(R.id.tvAppName);
		appVersionView = (TextView) findViewById(R.id.tvAppVersion);
		// Google plus one button
		plusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);
		// facebook button
		facebookLikeButton = (FacebookLikeButton) findViewById(R.id.facebookLikeButton);
		
		// listeners
		RelativeLayout rateApp = (RelativeLayout) findViewById(R.id.rlRateApp);
		RelativeLayout termsOfAgreement = (RelativeLayout) findViewById(R.id.llTermsOfAgreement);
		RelativeLayout privacyPolicy = (RelativeLayout) findViewById(R.id.rlPrivacyPolicy);
		RelativeLayout aboutCompany = (RelativeLayout) findViewById(R.id.linearAboutTalvotra);

		rateApp.setOnClickListener(rateAppClickListener);
		termsOfAgreement.setOnClickListener(termsClickListener);
		privacyPolicy.setOnClickListener(privacyClickListener);
		aboutCompany.setOnClickListener(aboutCompanyClickListener);

    	// twitter button
		findViewById(R.id.btnTwitter).setOnClickListener(twitterClickListener);
	}

	private void showAppVersion() {
		this.appNameView.setText(R.string.app_name);
		String appVersion = Utilities.getAppVersionName(this);
		// A version name of 1.4.2 shows as v1.4.2. When Utilities returns null or an empty string,
		// the version view keeps its layout text and gets no long-click listener.
		if (appVersion != null && !appVersion.isEmpty()) {
			this.appVersionView.setText(String.format(Locale.US, "v%s",
					appVersion));
			this.appVersionView.setOnLongClickListener(versionLongClickListener);
		}
	}

	/**
	 * Package-private, so other classes in this package can call it. With a connection it opens
	 * WebPageActivity, passing the page address and the localized title as EXTRA_URL and
	 * EXTRA_TITLE extras; without one it shows a short toast asking the user to turn on the
	 * internet.
	 */
	final void openTermsOfUse() {
		if (NetworkHelper.IsInternetAvailable(AboutAppActivity.this)) {
			Bundle b = new Bundle();
			b.putString("EXTRA_URL", "https://www.vendor.example/terms-of-use/");
			b.putString("EXTRA_TITLE", getResources().getString(
					R.string.terms_of_agreement_title));
			Intent intent = new Intent(AboutAppActivity.this,
					WebPageActivity.class);
			intent.putExtras(b);
			startActivity(intent);
		} else {
			Toast.makeText(this,
					getString(R.string.message_turn_on_internet),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same flow as openTermsOfUse, but for the privacy statement page and its title.
	 */
	final void openPrivacyStatement() {
		if (NetworkHelper.IsInternetAvailable(AboutAppActivity.this)) {
			Bundle b = new Bundle();
			b.putString("EXTRA_URL", "https://www.vendor.example/privacy-statement/");
			b.putString("EXTRA_TITLE",
					getResources().getString(R.string.privacy_policy_title));
			Intent intent = new Intent(AboutAppActivity.this,
					WebPageActivity.class);
			intent.putExtras(b);
			startActivity(intent);
		} else {
			Toast.makeText(this,
					getString(R.string.message_turn_on_internet),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Unlike the other two, this hands the address to whatever app handles ACTION_VIEW for it,
	 * such as a browser, instead of WebPageActivity.
	 */
	final void openWebsite() {
		if (NetworkHelper.IsInternetAvailable(AboutAppActivity.this)) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://www.vendor.example/nl/"));
			startActivity(browserIntent);
		} else {
			Toast.makeText(this,
					getString(R.string.message_turn_on_internet),
					Toast.LENGTH_SHORT).show();
		}
	}
}
