package com.talvotra.flo.activities;

import android.content.Intent;
import android.os.Bundle;

import com.talvotra.flo.application.SaveDriveApplication;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.EnumTypes.LoginProvider;
import com.talvotra.flo.models.User;
import com.talvotra.flo.trips.TripServiceHelper;

/**
 * Entry activity that finishes at once and routes the user to the fitting
 * screen.
 */
public class SplashActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// finish() only marks the activity to end. The routing below still runs, and the splash
		// does not stay on the back stack.
		finish();
		User user = AppPreferences.getInstance(this).GetCurrentUser();
		// A user with a Google+ or Facebook email takes the social route. A Google+ user who has
		// no account id yet is sent to auto-registration instead.
		if (user != null && (user.getGPlusEmail() != null && !user.getGPlusEmail().isEmpty()
				) || (user != null && user.getFbEmail() != null && !user.getFbEmail().isEmpty())) {
			if(user.getGPlusEmail() != null && user.getGPlusAccountId() == null){
			// google+ user without an account id yet
			registerAutoAccount(LoginProvider.TYPE_GOOGLE);
			}else{
			openStartScreen();
			}
		}
		else if(user != null){
			openStartScreen();
		}else{
			// No stored user: open the app tour with skipping allowed.
			openAppTour();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Opens the home screen or the drive screen depending on the trip state.
	 */

	private void openStartScreen() {
		// tripActive picks the screen: the home screen when no trip is active, otherwise the drive
		// screen.
		if(!SaveDriveApplication.tripActive){
			openHomeScreen();
		}else{
			startDrive();
		}
		
	}

	/**
	 * Opens the home screen.
	 */
	private void openHomeScreen() {
		Intent openHomeScreen = new Intent(SplashActivity.this, MainActivity.class);
		startActivity(openHomeScreen);
	}

	/**
	 * Cancels a snoozed drive and opens the drive screen to start a drive.
	 */
	private void startDrive() {
		cancelSnoozedDrive();
		if(!SaveDriveApplication.tripActive){
			TripServiceHelper.getInstance().startRecordingTrip(getApplicationContext());
		}
		Intent intent = new Intent(SplashActivity.this, NewDriveActivity.class);		
		intent.putExtra("INTENT_ACTION", "ACTION_START_DRIVE");	
		startActivityForResult(intent, 1);
		
	}

	/**
	 * Opens the app tour with the skip option enabled.
	 * */
	private void openAppTour() {
		Intent appTour = createAppTourIntent();
		appTour.putExtra("IS_SKIP_OPTION_ENABLED", true);
		startActivity(appTour);		
	}
	
	private void registerAutoAccount(LoginProvider provider) {
		Intent appTour = createAppTourIntent();
		// This overwrites the REQUEST_SCREEN value 6 set in createAppTourIntent with 12.
		appTour.putExtra("REQUEST_SCREEN", 12);
		appTour.putExtra("AUTO_REGISTER_ACCOUNT_ID", true);
		appTour.putExtra("AUTO_REGISTER_ACCOUNT_TYPE", provider);
		startActivity(appTour);
	}
	
	/**
	 * Builds the intent for the app tour screen.
	 */
	private Intent createAppTourIntent() {		
		Intent appTour = new Intent(SplashActivity.this, AppTourActivity.class);
		appTour.putExtra("REQUEST_SCREEN", 6);
		return appTour;		
	}

}
