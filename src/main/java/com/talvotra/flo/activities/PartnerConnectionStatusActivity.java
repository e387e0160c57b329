/*
 * Shows the connection status of the insurance partner passed in the "PARTNER_ITEM" extra and lets
 * the user act on it. One of three layouts is chosen by the partner's status. The approved layout
 * can open the online profile or disconnect, which asks for confirmation before calling
 * PartnersManager. The rejected layout can open AddPartnerInfoActivity with request code 23, and
 * an OK result from it closes this screen with RESULT_OK. Back or Up closes it with
 * RESULT_CANCELED.
 */
package com.talvotra.flo.activities;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.DateUtils;
import com.talvotra.flo.commonhelpers.NetworkHelper;
import com.talvotra.flo.commonhelpers.EnumTypes.SubmissionStatus;
import com.talvotra.flo.models.InsurancePartner;
import com.talvotra.flo.models.Partner;
import com.talvotra.flo.trips.PartnersManager;

public class PartnerConnectionStatusActivity extends BaseActivity implements
		View.OnClickListener {

	TextView titleView;
	TextView subtitleView;
	TextView descriptionView;
	TextView insuranceNumberView;
	TextView licensePlateView;
	Button editButton;
	Button openProfileButton;
	Button disconnectButton;
	/**
	 * Read from the intent in showPartnerStatus and reused by onClick, so the button handlers act
	 * on the same partner that was displayed.
	 */
	Partner partner;
	InsurancePartner insurancePartner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPartnerStatus();

	}

	/**
	 * Reads the partner from the intent and shows the layout matching its
	 * connection status
	 */
	private void showPartnerStatus() {
		// get required data from the calling activity
		Intent intent = getIntent();
		// Both fields stay null when the extra is absent, and the code below reads them without
		// further checks.
		if (intent != null && intent.hasExtra("PARTNER_ITEM")) {
			partner = (Partner) intent.getParcelableExtra("PARTNER_ITEM");
			if (partner != null) {
				insurancePartner = partner.getInsurancePartner();
			}
		}
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			//set up action bar title, up button and show title
			actionBar.setTitle(insurancePartner.getName());
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
		}

		// The status picks the layout: approved, then pending or submitted, then every other
		// status. The findViewById calls in each branch only work after that branch's
		// setContentView.
		if (SubmissionStatus.TYPE_APPROVED.equalsName(partner.getStatus())) {
			// if the selected partner is already approved then show its details
			setContentView(R.layout.activity_partner_connection_status_connected);
			titleView = (TextView) findViewById(R.id.txtTitle);
			titleView.setText(String.format(
					getString(R.string.partner_connected_title),
					insurancePartner.getName(), partner.getPartnerDomain(),
					partner.getInsurancePolicyNumber()));
			openProfileButton = (Button) findViewById(R.id.btnOpenOnlineProfile);
			openProfileButton.setOnClickListener(this);

			// show disconnect button only if the partner status is approved
			// currently
			disconnectButton = (Button) findViewById(R.id.btnDisconnect);
			disconnectButton.setOnClickListener(this);

		} else if (SubmissionStatus.TYPE_PENDING_APPROVAL.equalsName(partner
				.getStatus()) || SubmissionStatus.TYPE_SUBMITTED.equalsName(partner
						.getStatus())) {
			// if partner pending approval or newly created, then show a text
			setContentView(R.layout.activity_partner_connection_status_pending);

		} else {
			// if partner is rejected, returned for correction or terminated
			// then change visibilities accordingly
			setContentView(R.layout.activity_partner_connection_status_rejected);
			// This branch covers rejected, returned for correction and the two terminated
			// statuses, and it fills the fields shared by all of them before choosing the wording.
			titleView = (TextView) findViewById(R.id.txtTitle);
			subtitleView = (TextView) findViewById(R.id.txtSubTitle);
			descriptionView = (TextView) findViewById(R.id.txtDescription);
			descriptionView.setText(String.format(
					getString(R.string.partner_rejected_description),
					insurancePartner.getName()));
			
			licensePlateView = (TextView)findViewById(R.id.txtLicensePlateValue);
			licensePlateView.setText(partner.getLicensePlate());
			insuranceNumberView = (TextView)findViewById(R.id.txtInsuranceNumberValue);
			insuranceNumberView.setText(partner.getInsurancePolicyNumber());
			
			subtitleView = (TextView) findViewById(R.id.txtSubTitle);
			editButton = (Button) findViewById(R.id.btnEditInformation);
			editButton.setOnClickListener(this);

			// Editing is offered only when canUserResubmit() is true and the status is rejected or
			// returned. For example, a rejected partner with canUserResubmit() false gets the
			// terminated title and a hidden edit button. Its subtitle is not set either, because
			// it matches neither terminated status.
			if (partner.canUserResubmit()
					&& (SubmissionStatus.TYPE_REJECTED.equalsName(partner
							.getStatus()) || SubmissionStatus.TYPE_RETURNED_FOR_CORRECTON.equalsName(partner
									.getStatus()))) {
				// only rejected or returned partners can be edited again
				titleView.setText(String.format(
						getString(R.string.partner_rejected_title),
						insurancePartner.getName(), partner.getPartnerDomain()));
				// The arguments must follow the placeholder order in partner_rejected_subtitle:
				// name, domain, name again, then the last-modified time formatted as "yyyy-MM-dd
				// HH:mm".
				subtitleView.setText(String.format(
						getString(R.string.partner_rejected_subtitle),
						insurancePartner.getName(), partner.getPartnerDomain(),
						insurancePartner.getName(), DateUtils
								.getStringFromDateWithFormat(
										partner.getLastModified(),
										"yyyy-MM-dd HH:mm")));
				editButton.setVisibility(View.VISIBLE);
			} else {
				// partner can't be edited again
				editButton.setVisibility(View.GONE);
				titleView.setText(String.format(
						getString(R.string.partner_terminated_title),
						insurancePartner.getName(), partner.getPartnerDomain()));

				if (SubmissionStatus.TYPE_TERMINATED_BY_PARTNER
						.equalsName(partner.getStatus())) {
					// This string takes the domain first and the date second, while the by-user
					// string below takes the date first. The argument order in each call follows
					// its own resource.
					subtitleView.setText(String.format(
							getString(R.string.partner_terminated_by_partner_subtitle),
							partner.getPartnerDomain(),
							DateUtils
							.getStringFromDateWithFormat(
									partner.getLastModified(),
									"yyyy-MM-dd HH:mm"),
							insurancePartner.getName()));
				} else if (SubmissionStatus.TYPE_TERMINATED_BY_USER
						.equalsName(partner.getStatus())) {
					subtitleView.setText(String.format(
							getString(R.string.partner_terminated_by_user_subtitle),
							DateUtils
							.getStringFromDateWithFormat(
									partner.getLastModified(),
									"yyyy-MM-dd HH:mm"),
							partner.getPartnerDomain(),
							insurancePartner.getName()));
				}

			}
		}

		// The logo view is looked up in whichever of the three layouts was set above, and the app
		// icon is the placeholder.
		ImageView partnerImageView = (ImageView) findViewById(R.id.ivLogo);

		// for partner logo
		settings.loadBackgroundImageWithPlaceholder(
				insurancePartner
				.getLogo(), R.drawable.app_icon,
				partnerImageView);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Request code 23 matches openEditPartnerInfo. A successful edit closes this screen with
		// RESULT_OK, which PartnerListActivity answers by reloading its partners.
		if (requestCode == 23
				&& resultCode == RESULT_OK) {
			finishWithResultOk();
		}
	}

	@Override
	public void onBackPressed() {
		cancelAndFinish();
	}

	/**
	 * Back to the controller activity
	 */
	final void finishWithResultOk() {
		// Package-private and final, unlike cancelAndFinish, so other classes in this package can
		// end the screen with RESULT_OK.
		setResult(RESULT_OK, new Intent());
		finish();
	}

	/**
	 * Back to the controller activity
	 */
	private void cancelAndFinish() {
		setResult(RESULT_CANCELED, new Intent());
		finish();
	}

	/**
	 * Action bar menu handler
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		/* back button to previous activity */
		case android.R.id.home:
			// Up goes through onBackPressed, so it also finishes with RESULT_CANCELED.
			onBackPressed();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOpenOnlineProfile:
			openOnlineProfile();
			break;
		case R.id.btnDisconnect:
			// The button IDs belong to different layouts, so only the buttons of the current
			// layout can reach this switch.
			confirmDisconnect(partner);
			break;
		case R.id.btnEditInformation:
			openEditPartnerInfo(partner);
			break;
		}
	}

	/**
	 * Open the screen to edit partner insurance information
	 * 
	 * @param partner
	 */
	private void openEditPartnerInfo(Partner partner) {
		Intent intent = new Intent(this,
				AddPartnerInfoActivity.class);
		intent.putExtra("PARTNER_ITEM", partner);
		// The result is handled in onActivityResult under the same code 23.
		startActivityForResult(intent,
				23);
	}

	/**
	 * Opens the online profile in a browser
	 */
	private void openOnlineProfile() {

		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Opens a fixed web address in whatever app handles ACTION_VIEW, independent of the
		// selected partner.
		intent.setData(Uri.parse("https://profile.partner-portal.example"));
		startActivity(intent);
	}

	/**
	 * Ask the user to confirm before disconnecting the partner
	 * 
	 * @param partner
	 */
	private void confirmDisconnect(final Partner partner) {
		// The dialog is not built once the activity is finishing, so it is never shown for a
		// screen that is closing.
		if (!isFinishing()) {
			// "Yes" hands the activity and the partner to PartnerDisconnectClickListener. "No" has
			// a null listener, so it only dismisses the dialog.
			new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(getString(R.string.disconnect_partner_alert_title))
			.setMessage(getString(R.string.disconnect_partner_confirmation))
			.setPositiveButton(getString(R.string.yes_button),
					new PartnerDisconnectClickListener(this, partner))
					.setNegativeButton(getString(R.string.no_button), null)
					.show();
		}
	}

	/**
	 * Make a service for disconnecting partner
	 */
	final void disconnectPartner(Partner partner) {
		// Without a connection only a toast is shown and no request is made. Otherwise the
		// progress bar is shown before the asynchronous disconnect, whose outcome goes to
		// PartnerDisconnectCallback.
		if (NetworkHelper.IsInternetAvailable(this)) {
			showProgressBar();
			PartnersManager.getInstance().disconnectPartner(this, partner,
					new PartnerDisconnectCallback(this));
		} else {
			Toast.makeText(this,
					this.getString(R.string.message_turn_on_internet),
					Toast.LENGTH_SHORT).show();

		}
	}

}
