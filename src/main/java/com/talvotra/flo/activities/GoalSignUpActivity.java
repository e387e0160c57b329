/*
 * Shows the stored per-trip goal in a score widget fragment. On finish, up or back, it saves a
 * goal of 75 locally and through the user service, then leaves the screen. showGoal reads the goal
 * from AppPreferences on create and on every resume. saveGoalAndContinue writes preferences,
 * updates the current User, broadcasts a refresh and then picks the exit from the intent: request
 * screen 4 just finishes, a non-empty share-type extra returns to the caller, and anything else
 * starts MainActivity.
 */
package com.talvotra.flo.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuItem;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.AnalyticsLogger;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.Utilities;
import com.talvotra.flo.commonhelpers.UserActivityLogger;
import com.talvotra.flo.fragments.ScoreWidgetLargeFragment;
import com.talvotra.flo.models.User;
import com.talvotra.flo.trips.UserServiceHelper;

public class GoalSignUpActivity extends BaseActivity
{
	/**
	 * Lives in the inflated layout rather than being added in code, so it is looked up by id
	 * instead of created.
	 */
	private ScoreWidgetLargeFragment scoreFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_goal_signup);
		ActionBar actionBar = getActionBar();
		// Request screen 4 is the only case that shows the title and the up arrow. It is also the
		// case where saveGoalAndContinue just finishes instead of routing onward.
		if (getIntent().getIntExtra("REQUEST_SCREEN", 0) == 4 && actionBar != null)
		{
			actionBar.setTitle(R.string.goal_signup_activity_title);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
		}
		// findScoreFragment must run first because it looks up scoreFragment, which showGoal
		// dereferences.
		findScoreFragment();
		showGoal();
		eventOpenScreen();
		UserActivityLogger.putUserActivityEvent(this, 1009);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.goal_signup, menu);
		MenuItem itemFinish = menu.findItem(R.id.finish_option);
		// The finish item is hidden for request screen 4, where the up arrow gives the same exit.
		// Both ids end in saveGoalAndContinue.
		if (getIntent().getIntExtra("REQUEST_SCREEN", 0) == 4 && itemFinish != null)
		{
			itemFinish.setVisible(false);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean selected = false;
		switch (item.getItemId())
		{
			// Both ids fall through to the same save-and-leave path, and the event is reported as
			// handled without calling super.
			case R.id.finish_option:
			case android.R.id.home:
				saveGoalAndContinue();
				selected = true;
				break;
			default:
				selected = super.onOptionsItemSelected(item);
				break;
		}
		return selected;

	}

	private void findScoreFragment()
	{
		FragmentManager fragmentManager = getFragmentManager();
		scoreFragment = (ScoreWidgetLargeFragment) fragmentManager.findFragmentById(R.id.goalScoreFragment);

	}

	private void showGoal()
	{
		AppPreferences appPreference = AppPreferences.getInstance(this);
		int scoreCount = appPreference.getGoalPerTrip();
		// A stored goal of 0 is treated as not set and shown as 75; any other value is passed as
		// both score arguments, e.g. 60 gives SetScore(60, 60, ...).
		if (scoreCount == 0)
		{
			scoreFragment.SetScore(75, 75, getResources().getString(R.string.my_goal_title));
		}
		else
		{
			scoreFragment.SetScore(scoreCount, scoreCount, getResources().getString(R.string.my_goal_title));
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Re-reads the goal each time the screen comes back to the front, so a value changed
		// elsewhere is shown.
		showGoal();
	}

	@Override
	public void onBackPressed()
	{
		// Back does not call super, so it always saves the goal and routes through saveGoalAndContinue.
		saveGoalAndContinue();
	}

	private void saveGoalAndContinue()
	{
		AppPreferences appPreference = AppPreferences.getInstance(this);
		int oldScore = appPreference.getGoalPerTrip();
		// Analytics fires only on a change: an old value of 0 logs, an old value of 75 does not.
		// The stored goal then becomes 75 whatever was shown.
		if (oldScore != 75)
		{
			AnalyticsLogger.logGoal("Goal", 75);
		}
		appPreference.setGoalPerTrip(75);
		appPreference.setIsUserProfileUpdatedLocally(true);
		User oUser = appPreference.GetCurrentUser();
		oUser.setGoal(75);
		saveUserGoal(oUser);
		sendScreenRefresh();

		if (getIntent().getIntExtra("REQUEST_SCREEN", 0) == 4)
		{
			finish();
		}
		else
		{
			String shareType = null;		
			
			if(getIntent()!=null)
			{
				shareType = getIntent().getStringExtra("REQUEST_TRIP_SHARE_SOCIAL_MEDIA");
			}

			// A null or empty share-type extra starts MainActivity; any other value returns to the
			// caller instead.
			if (shareType == null || shareType.length() == 0)
			{
				openMainScreen();
			}
			else
			{
				finishWithTripOverview();
			}
		}
	}

	private void sendScreenRefresh()
	{
		Intent intentResult = new Intent("REQUEST_SCREEN_REFRESH");
		// The same intent is used as the activity result and broadcast locally; on the trip
		// overview path a later setResult replaces this result before finish.
		setResult(Activity.RESULT_OK, intentResult);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intentResult);
	}

	private void openMainScreen()
	{
		Intent intentMain = new Intent(this, MainActivity.class);
		// Share-trip parameters from the incoming intent are copied so MainActivity receives them.
		Utilities.addIntentParametersForShareTrip(getIntent(), intentMain);
		startActivity(intentMain);
		finish();
	}

	private void finishWithTripOverview()
	{
		Intent intentMain = new Intent(this, TripOverviewActivity.class);		
		Utilities.addIntentParametersForShareTrip(getIntent(), intentMain);
		// The TripOverviewActivity intent is not started here; it is only handed back to the
		// caller as result data.
		setResult(Activity.RESULT_OK, intentMain);
		finish();
	}

	private void saveUserGoal(User oUser)
	{
		UserServiceHelper.getInstance().updateUserProfile(oUser, this, new GoalSignUpUserCallback(this));
	}

}
