/*
 * Shows the signed-in user's profile screen: name and details, primary car, driving statistics,
 * subscription title and partner controls. onCreate binds the views, then loadData fills them from
 * values stored in preferences and starts network requests whose replies go to the callback
 * classes. The static helpers updateStatistics and openLink let other classes in the package drive
 * the private drawing and browsing methods. Taps dispatch through onClick and listener classes to
 * screens started for result. onActivityResult then refreshes the parts those screens can change,
 * keyed on the request code.
 */
package com.talvotra.flo.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.DateUtils;
import com.talvotra.flo.commonhelpers.DistanceFormatter;
import com.talvotra.flo.commonhelpers.ImageUtils;
import com.talvotra.flo.commonhelpers.NetworkHelper;
import com.talvotra.flo.commonhelpers.Utilities;
import com.talvotra.flo.fragments.ScoreWidgetThinFragment;
import com.talvotra.flo.models.Partner;
import com.talvotra.flo.models.User;
import com.talvotra.flo.models.UserCar;
import com.talvotra.flo.models.UserStatistics;
import com.talvotra.flo.trips.AuthenticationServiceHelper;
import com.talvotra.flo.trips.UserCarManager;
import com.talvotra.flo.trips.UserServiceHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class UserProfileActivity extends BaseActivity
{


	private TextView userNameText, userDetailsText;
	private TextView totalDistanceText, totalTripsText, timeInVehicleText, tripsGoalText,bestScoreText,participantsText;
	private TextView carNameText, carBrandText, carYearText;

	private AppPreferences userSession;
	private User user;
	private ProgressBar progressBar;
	private ImageView profileImagePlaceholder, carImage, profileImage;
	private LinearLayout carDetailsContainer;
	FrameLayout partnersContainer;
	ImageButton partnersButton;
	ImageButton onlineProfileButton;

	/**
	 * Starts empty in each loadData. onClick uses its size to choose between the partner list and
	 * the partner countries screen.
	 */
	ArrayList<Partner> partners;

	private ScoreWidgetThinFragment goalWidget, bestDayWidget;

	private DistanceFormatter distanceFormatter;

	/**
	 * Handles taps on the subscription button; initViews attaches it.
	 */
	private View.OnClickListener subscriptionClickListener = new UserProfileClickListener(this);

	/**
	 * Lets another class in the package redraw the statistics block with fresh data, since
	 * showStatistics itself is private.
	 */
	static void updateStatistics(UserProfileActivity activity, UserStatistics statistics)
	{
		activity.showStatistics(statistics);
	}

	/**
	 * Opens the url in a browser through openUrl, which only shows a toast when
	 * offline.
	 */
	static void openLink(UserProfileActivity activity, String url)
	{
		activity.openUrl(url);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before content is set, so this call precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_profile);
		
		// initViews must run before loadData, which writes into the views it binds.
		initViews();

		loadData();

		eventOpenScreen();

	}

	@Override
	protected void onStop()
	{
		super.onStop();

	}

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData)
	{
		super.onReceiveResult(resultCode, resultData);
	}

	/**
	 * Binds the views and the two score widget fragments and sets their starting state. Both
	 * fragments are used right away, so the layout has to declare goalFragment and
	 * bestDayOfWeekFragment.
	 */
	private void initViews()
	{
		carImage = (ImageView)findViewById(R.id.ivCarPicture);
		profileImage = (ImageView)findViewById(R.id.ivUserProfilePicture);
		userNameText = (TextView)findViewById(R.id.txtViewUserName);
		userDetailsText = (TextView)findViewById(R.id.txtViewUserDetails);
		goalWidget = (ScoreWidgetThinFragment)getFragmentManager().findFragmentById(R.id.goalFragment);
		bestDayWidget = (ScoreWidgetThinFragment)getFragmentManager().findFragmentById(R.id.bestDayOfWeekFragment);

		TextView valueTextView = (TextView)findViewById(R.id.totalDistanceUnit);
		totalDistanceText = (TextView)findViewById(R.id.txtTotalDistance);
		totalTripsText = (TextView)findViewById(R.id.txtTotalTrips);
		timeInVehicleText = (TextView)findViewById(R.id.txtTimeInVehicle);
		tripsGoalText = (TextView)findViewById(R.id.txtTripsAchievedGoal);
		bestScoreText = (TextView)findViewById(R.id.txtBestScore);
		participantsText = (TextView)findViewById(R.id.txtTotalParticipants);

		progressBar = (ProgressBar)findViewById(R.id.pbTripsAchievedGoal);

		profileImagePlaceholder = (ImageView)findViewById(R.id.ivUserImagePlaceholder);

		LinearLayout gridLayout = (LinearLayout)findViewById(R.id.llGridLayout);
		carDetailsContainer = (LinearLayout) findViewById(R.id.llCarDetailsContainer);

		carNameText = (TextView)findViewById(R.id.tvCarName);
		carBrandText = (TextView)findViewById(R.id.tvCarBrand);
		carYearText = (TextView)findViewById(R.id.tvCarMFD);

		goalWidget.setTextColorByValue(true);
		bestDayWidget.setTextColorByValue(true);

		distanceFormatter = new DistanceFormatter(this);

		// The unit is upper-cased into the label, so a unit of km is shown as KM; Locale.US keeps
		// the formatting independent of the device locale.
		valueTextView.setText(String.format(Locale.US, getString(R.string.profile_activity_total_distance), distanceFormatter.getDistanceUnit().toUpperCase()));

		settings.loadBackgroundImageWithNoPlaceholder(R.drawable.car_placeholder, carImage);
		ImageView myTripNavigator = (ImageView)findViewById(R.id.ivSpinner1);
		settings.loadBackgroundImageWithNoPlaceholder(R.drawable.grid_background_profile, gridLayout);
		settings.loadBackgroundImageWithNoPlaceholder(R.drawable.navigate_to_other_trips_icon, myTripNavigator);

		partnersContainer = (FrameLayout)findViewById(R.id.flUserPartners);
		partnersButton = (ImageButton)findViewById(R.id.ibUserPartners);
		// The partners button starts disabled. In this class it is enabled again only by
		// loadProfileDetails on its offline path.
		partnersButton.setEnabled(false);
		onlineProfileButton = (ImageButton)findViewById(R.id.ibOnlineProfile);

		ImageView myPartnersNavigator = (ImageView)findViewById(R.id.ivSpinner2);
		settings.loadBackgroundImageWithNoPlaceholder(R.drawable.navigate_to_other_trips_icon, myPartnersNavigator);

		ImageButton subscriptionBtn = (ImageButton)findViewById(R.id.ibtnSubscription);
		subscriptionBtn.setOnClickListener(subscriptionClickListener);

		// Assigned here because addNavigationDrawerHeader, the next step, writes into it.
		subscriptionsText = (TextView)findViewById(R.id.txtUserSubscriptions);

		addNavigationDrawerHeader();



	}

	/**
	 * userSession must be set first, because showUserDetails and loadStatistics read from
	 * it. Each networked step calls showProgressBar again.
	 */
	private void loadData()
	{

		userSession = AppPreferences.getInstance(this);

		// Reset on every load, so until it is refilled a tap on the partners button goes to the
		// countries screen.
		this.partners = new ArrayList<>();

		showProgressBar();

		showUserDetails();

		loadStatistics();

		loadOpenFeatures();

		loadProfileDetails();
	}

	private TextView subscriptionsText;
	/**
	 * Sets the subscription title from the premium flag. It runs at setup and again on every
	 * activity result, so a change made in another screen shows on return.
	 */
	final void addNavigationDrawerHeader()
	{
		if (!AppPreferences.getInstance(this).isPremiumAccount())
		{
			subscriptionsText.setText(getString(R.string.non_premium_title));
		}
		else
		{
			subscriptionsText.setText(getString(R.string.premium_title));
		}
	}

	/**
	 * Redraws the user block and the primary car. It runs at load and again after the profile
	 * editor, goal sign-up or garage returns (request codes 4 and 14).
	 */
	private void showUserDetails()
	{
		settings.loadSourceImageWithNoPlaceholder(R.drawable.profile_photo_empty, profileImagePlaceholder);
		user = userSession.GetCurrentUser();

		// The old car bitmap is cleared before showPrimaryCar loads the new image, so a previous
		// car picture does not stay visible.
		carImage.setImageBitmap(null);

		this.showPrimaryCar();

		settings.loadSourceProfileImageWithPlaceholder(ImageUtils.getProfilePictureUri(this), profileImage);
		// With no stored user, the name and details fields keep whatever text they had.
		if (user != null)
		{
			String userName = user.getFirstName() + " " + user.getLastName();

			// The details line is built in parts, each skipped when missing; for example gender
			// name G, age 30, city C and country N produce "G, 30 From C, N".
			String userDetails = user.getGender().getName();

			if (isBirthDateKnown(user.getBirthDate()))
			{
				int age = calculateAge(user.getBirthDate());
				// An age of zero or below, such as for a birth date in the future, is left out.
				if (age > 0)
				{
					userDetails += ", " + String.valueOf(age);
				}
			}

			if (user.getCity() != null && user.getCity().length() > 0)
			{
				userDetails += " From " + user.getCity();

			}

			if (user.getCountry() != null && user.getCountry().length() > 0)
			{
				userDetails += ", " + user.getCountry();
			}

			userNameText.setText(userName);
			userDetailsText.setText(userDetails);
		}

		int target = userSession.getGoalPerTrip();
		// The stored goal is shown as both score and target, with an empty label.
		goalWidget.SetScore(target, target, "");
		goalWidget.SetClickListener(new ScoreWidgetClickHandler(this));

	}

	private void showPrimaryCar()
	{
		// Loads the primary car's image and details. The details container is hidden and its texts
		// emptied when there is no primary car.
		UserCar selectedCar = UserCarManager.getInstance().getPrimaryUserCar(this);

		String imagePath = null;

		if (selectedCar != null)
		{
			imagePath = ImageUtils.getCarImageURL(this, selectedCar.getServerId(),
					  selectedCar.getAvailableImageURL());

		}

		// With no primary car, imagePath stays null and both the cache removal and the image load
		// receive null.
		settings.removeUriFromCache(imagePath);

		settings.loadSourceCarImageWithPlaceholder(imagePath, carImage);

		if (selectedCar != null)
		{
			carDetailsContainer.setVisibility(View.VISIBLE);

			String carPrefix = "";
			String carNameValue = selectedCar.getName();

			if (carNameValue != null && carNameValue.length() > 0)
			{
				carNameText.setText(carNameValue);
				carNameText.setVisibility(View.VISIBLE);
			}
			else
			{
				carNameText.setVisibility(View.GONE);
			}

			// Example: brand B and vehicle V give "B", the my-cars title string, then "V",
			// separated by spaces.
			carPrefix = selectedCar.getBrandName() + " " + getString(R.string.my_cars_profile_title) + " " + selectedCar.getVehicleName();

			carBrandText.setText(carPrefix);
			carYearText.setText(String.valueOf(selectedCar.getManufacturingYear()));
		}
		else
		{
			carDetailsContainer.setVisibility(View.GONE);
			carNameText.setText("");
			carBrandText.setText("");
			carYearText.setText("");
		}
	}

	private void loadStatistics()
	{
		// Draws the statistics stored in preferences at once, then requests fresh ones; the reply
		// goes to UserStatisticsCallback.
		UserStatistics userStatistics = userSession.GetUserStatistics();

		showStatistics(userStatistics);

		UserServiceHelper.getInstance().GetUserStatistics(this, new UserStatisticsCallback(this));
	}

	/**
	 * Requests profile details through PartnersLoadCallback. When offline, the partners button is
	 * enabled so a tap can still reach openPartnerCountries. This runs again after the partner countries
	 * screen returns (code 28).
	 */
	private void loadProfileDetails()
	{
		if (NetworkHelper.IsInternetAvailable(this)){

			showProgressBar();

			// While the request runs the button stays disabled, so taps on it do nothing until it
			// is enabled again.
			partnersButton.setEnabled(false);

			UserServiceHelper.getInstance().getUserProfileDetails(this, new PartnersLoadCallback(this));
		}
		else
		{
			Toast.makeText(this, getString(R.string.message_turn_on_internet), Toast.LENGTH_LONG).show();

			partnersButton.setEnabled(true);

		}

	}

	/**
	 * When offline, the partners container is hidden completely. Together with
	 * loadProfileDetails, a single offline loadData shows two toasts.
	 */
	private void loadOpenFeatures()
    {
		if (NetworkHelper.IsInternetAvailable(this))
		{
			showProgressBar();

			UserServiceHelper.getInstance().getOpenFeatures(this, new FeaturesLoadCallback(this));
		}
		else
		{
			Toast.makeText(this, getString(R.string.message_turn_on_internet), Toast.LENGTH_LONG).show();

			this.partnersContainer.setVisibility(View.GONE);
		}

	}

	/**
	 * Disables the online profile button before requesting the link, and nothing in this class
	 * enables it again. The reply goes to ProfileStringCallback.
	 */
	private void openOnlineProfile()
	{
		if (NetworkHelper.IsInternetAvailable(this))
		{
			showProgressBar();

			onlineProfileButton.setEnabled(false);
			AuthenticationServiceHelper.getInstance().getMagicLink(this, new ProfileStringCallback(this));

		}
		else
		{
			Toast.makeText(this, getString(R.string.message_turn_on_internet), Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Fills every statistics field from one UserStatistics. It is called with the stored values
	 * first and again from updateStatistics, so each call must overwrite all fields.
	 */
	private void showStatistics(UserStatistics userStatistics)
	{
		float tripsGoalPercent = 0;

		// With zero trips, getPercentage is never called and the percentage stays 0, so no zero
		// total is passed to it.
		if (userStatistics.getTotalTrips() > 0)
		{
			tripsGoalPercent = Utilities.getPercentage(userStatistics.getTripsAchievedGoal(), userStatistics.getTotalTrips());

		}

		// Math.floor before %.0f truncates instead of rounding, so 69.9 shows as 69%.
		tripsGoalText.setText(String.format(Locale.US, "%.0f%%", Math.floor(tripsGoalPercent)));

		// The bar's maximum is the trip count and its progress the achieved count; for example 7
		// of 10 fills 70%, and with 0 trips both are 0.
		progressBar.setMax(userStatistics.getTotalTrips());
		progressBar.setProgress(userStatistics.getTripsAchievedGoal());

		totalDistanceText.setText(String.format(Locale.US, "%s %s", distanceFormatter.getDistanceString(userStatistics.getTotalDistance()), distanceFormatter.getDistanceUnit()));

		totalTripsText.setText(Integer.toString(userStatistics.getTotalTrips()));

		bestScoreText.setText(Integer.toString(userStatistics.getBestScore()));

		participantsText.setText(Integer.toString(userStatistics.getAverageScore()));

		// Example: 1570 minutes are 26 hours, above 24, so the text reads 1d 2h 10m. 125 minutes
		// give 2h 5m. Exactly 24 hours stays in the hours form as 24h 0m.
		int totalMinutes = userStatistics.getTotalMinutes();
		int totalHours = userStatistics.getTotalMinutes() / 60;

		int target = AppPreferences.getInstance(this).getGoalPerTrip();

		int bestDayScore = userStatistics.getBestDayScore();

		Date bestDayOfWeek = userStatistics.getBestDayOfWeek();

		// Stays empty when no best day is known, so the widget gets an empty label.
		String bestDayWeekName = new String();

		if(bestDayOfWeek != null){
					// "EE" gives a short weekday name in the device's default locale, since no
					// locale is passed.
					SimpleDateFormat format = new SimpleDateFormat("EE");
					bestDayWeekName = format.format(bestDayOfWeek);
				}
				if (bestDayWidget != null)
				{
					bestDayWidget.SetScore(bestDayScore, target, bestDayWeekName);
				}

				if (totalHours > 24)
				{
					int numberOfDays = totalHours / 24;
					totalHours = (totalHours % 24);

					int numberOfMinutes = totalMinutes % 60;
					timeInVehicleText.setText(String.format(Locale.US, "%dd %dh %dm", numberOfDays, totalHours, numberOfMinutes));
				}
				else
				{
					totalMinutes = totalMinutes % 60;
					timeInVehicleText.setText(String.format(Locale.US, "%dh %dm", totalHours, totalMinutes));
				}

			}

			@Override
			public boolean onCreateOptionsMenu(Menu menu)
			{
				// Inflate the menu; this adds items to the action bar if it is present.
				getMenuInflater().inflate(R.menu.user_profile, menu);

				return true;
			}

			@Override
			public boolean onOptionsItemSelected(MenuItem item)
			{

				// Handle action bar actions click
				switch (item.getItemId())
				{
					case R.id.editProfile_Option:
						openProfileEditor();
						return true;
					default:
						return super.onOptionsItemSelected(item);

				}
			}

			/**
			 * Guards calculateAge in showUserDetails, so a null or placeholder birth date produces
			 * no age.
			 */
			private boolean isBirthDateKnown(Date birthDate)
			{

				if (birthDate != null)
				{
					String currentDateStr = DateUtils.getStringFromDate(new Date());

					String birthDateStr = DateUtils.getStringFromDate(birthDate);

					// today's date and the epoch count as an unknown birth date

					return (!birthDateStr.equals(currentDateStr) && !birthDate.equals(new Date(0)));

				}

				return false;
			}

			/**
			 * Year, month and day of month are compared, so the birthday counts from its day on.
			 * Example: born 15 Jun 2000, on 1 Jun 2024 this gives 23; on 15 Jun 2024 it
			 * gives 24.
			 */
			private int calculateAge(Date birthDate)
			{
				// One calendar instance is reused: today's fields are read first, then it is moved
				// to the birth date.
				GregorianCalendar now = new GregorianCalendar();
				now.setTime(new Date());
				int yearNow = now.get(GregorianCalendar.YEAR);
				int monthNow = now.get(GregorianCalendar.MONTH);
				int dayNow = now.get(GregorianCalendar.DAY_OF_MONTH);
				now.setTime(birthDate);
				int yearBirth = now.get(GregorianCalendar.YEAR);
				int monthBirth = now.get(GregorianCalendar.MONTH);
				int dayBirth = now.get(GregorianCalendar.DAY_OF_MONTH);
				int age = yearNow - yearBirth;
				if (monthBirth > monthNow || (monthBirth == monthNow && dayBirth > dayNow))
				{
					age--;
				}
				return age;
			}

			/**
			 * Passes the current user as the USER_ITEM extra and uses request code 4, which makes
			 * onActivityResult redraw the user details.
			 */
			private void openProfileEditor()
			{
				Intent openUserProfile = new Intent(UserProfileActivity.this, ProfileActivity.class);

				openUserProfile.putExtra("USER_ITEM", user);

				startActivityForResult(openUserProfile, 4);

			}

			/**
			 * The result code and data are not examined, so a cancelled screen triggers the same
			 * refresh. Codes 4 and 14 redraw the user details and car, and code 28 reloads the
			 * profile details. Other codes, such as 9 and 19, only refresh the subscription title.
			 */
			@Override
			protected void onActivityResult(int requestCode, int resultCode, Intent data)
			{

				addNavigationDrawerHeader();

				if (requestCode == 4 || requestCode == 14)
				{

					showUserDetails();
				}

				if (requestCode == 28)
				{

					loadProfileDetails();
				}

				super.onActivityResult(requestCode, resultCode, data);
			}

			/**
			 * Shares request code 4 with the profile editor, so returning from goal sign-up also
			 * redraws the goal widget with the stored target.
			 */
			final void openGoalSignUp()
			{
				Intent openGoalSetting = new Intent(this, GoalSignUpActivity.class);

				openGoalSetting.putExtra("REQUEST_SCREEN", 4);

				startActivityForResult(openGoalSetting, 4);
			}

			/**
			 * Request code 19 has no branch of its own in onActivityResult; on return only the
			 * subscription title is updated.
			 */
			final void openSubscription()
			{
				if (NetworkHelper.IsInternetAvailable(this))
				{
					Intent openSubscription = new Intent(this, SubscriptionActivity.class);
					startActivityForResult(openSubscription, 19);
				}
				else
				{
					Toast.makeText(this, getString(R.string.message_turn_on_internet), Toast.LENGTH_SHORT).show();
				}

			}

			/**
			 * Dispatches taps by view id; any id not listed is ignored.
			 */
			@Override
			public void onClick(View v)
			{

				switch (v.getId())
				{
					case R.id.rlMyCars:
						openGarage();
						break;

					case R.id.ibUserAccount:
						openUserAccount();
						break;

					case R.id.ibOnlineProfile:
						openOnlineProfile();
						break;



					case R.id.ibUserPartners:
						// partners is emptied in each loadData, so the countries screen opens
						// unless the list has been refilled since; returning from it (code 28)
						// reloads the profile details.
						if (partners != null && partners.size() > 0)
						{
							openPartnerList();
						}
						else
						{
							openPartnerCountries();
						}
						break;
				}
			}

			void openGarage()
			{
				Intent openGarage = new Intent(this, GarageActivity.class);

				openGarage.putExtra("REQUEST_SCREEN", 14);

				startActivityForResult(openGarage, 14);
			}

			void openUserAccount()
			{
				Intent openUserAccount = new Intent(this, UserAccountActivity.class);

				openUserAccount.putExtra("REQUEST_SCREEN", 9);

				startActivityForResult(openUserAccount, 9);
			}

			void openPartnerCountries()
			{
				if (NetworkHelper.IsInternetAvailable(this))
				{
					Intent openPartners = new Intent(this, PartnerCountriesActivity.class);
					startActivityForResult(openPartners, 28);
				}
				else
				{
					Toast.makeText(this, getString(R.string.message_turn_on_internet), Toast.LENGTH_LONG).show();
				}

			}

			/**
			 * Started without a result, so returning from the partner list triggers no refresh.
			 */
			private void openPartnerList()
			{
				if (NetworkHelper.IsInternetAvailable(this)){

					Intent openPartners = new Intent(this, PartnerListActivity.class);
					startActivity(openPartners);
				}else {
					Toast.makeText(this, getString(R.string.message_turn_on_internet), Toast.LENGTH_LONG).show();

				}

			}

			private void openUrl(String url)
			{
				if (NetworkHelper.IsInternetAvailable(this))
				{
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(browserIntent);
				}
				else
				{
					Toast.makeText(this, getString(R.string.message_turn_on_internet), Toast.LENGTH_SHORT).show();
				}

			}
		}
