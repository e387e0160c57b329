/*
 * Keeps the app's driving thresholds, scoring values, user profile, tokens and small counters in
 * the default SharedPreferences of a Context, mirroring many of them in fields. getInstance hands
 * out one shared object and swaps in the caller's Context; initPreferences must then run to load
 * the store, writing each missing key from the field's built-in default and copying each present
 * key into its field, all in one commit. Setters change the field and commit the key at once,
 * while getters either return the field or read the store on each call, so a key written outside
 * the fields, as SetAppSettings does, reaches field-backed getters only after the next
 * initPreferences. resetSettings clears the store, restores the user, token, premium flag and FCM
 * values, and reruns initPreferences.
 */
package com.talvotra.flo.commonhelpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.EnumTypes.LoginProvider;
import com.talvotra.flo.database.BaseDatabaseHelper;
import com.talvotra.flo.database.CarDatabaseHelper;
import com.talvotra.flo.models.AccessToken;
import com.talvotra.flo.models.AppSetting;
import com.talvotra.flo.models.Car;
import com.talvotra.flo.models.Partner;
import com.talvotra.flo.models.User;
import com.talvotra.flo.models.UserStatistics;

import java.sql.Time;
import java.util.Date;

/**
 * Settings live in two kinds of field: static ones shared through the class itself, and instance
 * fields on the one object getInstance keeps. Because the constructor is private and getInstance
 * reuses that object, both kinds act as a single process-wide copy that starts from the built-in
 * defaults after a restart and is brought in line with the store by initPreferences.
 */
public class AppPreferences {

	/**
	 * Created on the first getInstance call and then reused, so every caller reads and changes the
	 * same fields.
	 */
	private static AppPreferences instance;
	/**
	 * Replaced on every getInstance call, so all reads and writes use the Context of whichever
	 * caller came last.
	 */
	private Context context;
	/**
	 * Cache for GetSelectedCar, filled either by SetCar or by the first GetSelectedCar call that
	 * finds a car in the database.
	 */
	private Car selectedCar;
	/**
	 * Local id GetSelectedCar uses to load the car; initPreferences sets it to 1 on a store
	 * without SELECTED_CAR_LOCAL_ID and otherwise to the stored value.
	 */
	private int selectedCarLocalId;
	/**
	 * Written by initPreferences, resetSettings and setGoalPerTrip, but getGoalPerTrip reads
	 * GOAL_PER_TRIP from the store instead of this field, with the same fallback of 75.
	 */
	private int goalPerTrip = 75;
	/**
	 * Boxed, and SetLastSyncDate passes it to putLong, which unboxes it, so a null argument there
	 * cannot be stored.
	 */
	private Long lastSyncDate;
	/**
	 * Mirror of IS_SIGN_UP_SKIPPED; the public isSignUpSkipped() reads the store, not this field.
	 */
	private boolean isSignUpSkipped;
	/**
	 * Time of the last SetAppSettings call in milliseconds since the epoch; 0 means no sync yet,
	 * and resetSettings forces the stored value back to 0.
	 */
	private long lastAppSettingSyncTime;
	private boolean syncInProgress;
	/**
	 * Time.valueOf reads the text as a time on 1970-01-01 in the default time zone, so the
	 * millisecond value stored for these depends on that zone: in UTC, 06:00:00 is 6 × 3,600,000 =
	 * 21,600,000 ms and 18:00:00 is 64,800,000 ms.
	 */
	private Time sunriseTime = Time.valueOf("06:00:00");
	private Time sunsetTime = Time.valueOf("18:00:00");

	/**
	 * Three codes with a built-in value of 1; the matching Get methods treat any value of 0 or
	 * less as not yet loaded and go back to the store.
	 */
	private int userPreferredUom;
	private int userPreferredSoundMode;
	private int userPreferredNightMode;
	

	// AppSettings
	private static float accelerationThreshold = (float) 2.2;
	/**
	 * These static thresholds start from the inline values and are replaced by stored ones in
	 * initPreferences; their setters change the static field directly, so a new value is seen by
	 * every caller at once.
	 */
	private static float decelerationThreshold = (float) -3.1;

	private static float maxEasyAcceleration = (float)1.7;
	private static float maxEasyDeceleration = (float)-2.5;
	/**
	 * Boxed Long persisted with putLong under ACCELERATION_CALCULATION_INTERVAL; SetLongValue
	 * updates it as well as the store when that key is passed.
	 */
	private static Long accelerationCalculationInterval = 500L;
	private static Long minSecondsEasyAccelerationDeceleration = Long.valueOf(2);

	/**
	 * Unlike the static thresholds above, these cornering limits get their defaults from the
	 * constructor, not from their declarations, and stay 0 until it runs.
	 */
	private float minCorneringAccelerationThreshold;
	private float maxHardCorneringAccelerationThreshold;
	private float maxEasyCorneringAccelerationThreshold;
	private float minCorneringOmega;
	private float minEasyCorneringSec;
	private float minHardCorneringSec;

	/**
	 * Three distance ranges whose constructor defaults are 2, 5 and 10, persisted as floats under
	 * the CITY_, BETWEEN_CITIES_ and HIGHWAY_KILOMETER_RANGE keys.
	 */
	private float cityKilometerRange;
	private float betweenCitiesKilometerRange;
	private float highwayKilometerRange;

	/**
	 * Easy and normal scores are statics with inline defaults, while the hard and per-kilometre
	 * scores below are instance fields set in the constructor; both kinds are seeded or loaded by
	 * initPreferences and can be changed through SetLongValue.
	 */
	private static Long easyAccelerationScoreInCity = Long.valueOf(15);
	private static Long easyBrakeScoreInCity = Long.valueOf(15);
	private static Long normalAccelerationScoreInCity = Long.valueOf(5);
	private static Long normalBrakeScoreInCity = Long.valueOf(5);

	private static Long easyAccelerationScoreBetweenCities = Long.valueOf(15);
	private static Long easyBrakeScoreBetweenCities = Long.valueOf(15);
	private static Long normalAccelerationScoreBetweenCities = Long.valueOf(5);
	private static Long normalBrakeScoreBetweenCities = Long.valueOf(5);

	private static Long easyAccelerationScoreOnHighway = Long.valueOf(10);
	private static Long easyBrakeScoreOnHighway = Long.valueOf(10);
	private static Long normalAccelerationScoreOnHighway = Long.valueOf(5);
	private static Long normalBrakeScoreOnHighway = Long.valueOf(5);

	/**
	 * 5 * 60 evaluates to 300; these are floats because they are persisted with putFloat and read
	 * back with getFloat.
	 */
	private static float autoPauseDriveInterval = 5 * 60;
	private static float autoStopDriveInterval = 5 * 60;
	private static int autoResetGpsInterval = 5;

	private int minSpeedToConsider;
	/**
	 * Start threshold 25 is above stop threshold 15; both are plain int statics persisted with
	 * putInt and changed by SetAutoStartDriveSpeed and SetAutoStopDriveSpeed.
	 */
	private static int autoStartDriveSpeedThreshold = 25;
	private static int autoStopDriveSpeedThreshold = 15;
	/**
	 * 2 * 60 evaluates to 120.
	 */
	private static int autoStopListeningSpeedTimeInterval = 2 * 60;
	private static int maxFavoriteLocationRadiusMts = 200;

	/**
	 * Instance fields whose defaults (60 for accuracy, -15, -15 and 10 for the city scores) the
	 * constructor assigns.
	 */
	private int maxGpsAccuracyMts;
	private Long hardAccelerationScoreInCity;
	private Long hardBrakeScoreInCity;
	private Long kilometerEndScoreInCity;

	// In Between City scores
	private Long hardAccelerationScoreBetweenCities;
	private Long hardBrakeScoreBetweenCities;
	private Long kilometerEndScoreBetweenCities;

	// Highway scores
	private Long hardAccelerationScoreOnHighway;
	private Long hardBrakeScoreOnHighway;
	private Long kilometerEndScoreOnHighway;

	// Constant speed and segment scores
	private Long constantSpeedScore;
	/**
	 * Constructor defaults: scores 20, 5 and -5, and limits 105 and 125 for minConstantNormalSpeed
	 * and minConstantHighSpeed; SetLongValue updates all five Longs, while variance and duration
	 * have their own float setters.
	 */
	private Long constantNormalSpeedScore;
	private Long constantHighSpeedScore;
	private Long minConstantNormalSpeed;
	private Long minConstantHighSpeed;
	private float constantSpeedVariance;
	private float constantSpeedDuration;

	/**
	 * Both default to 100 and are persisted with putLong; their setters take a Long that must be
	 * non-null.
	 */
	private Long easyAccelerationForWholeTrip; 
	private Long easyBrakingForWholeTrip;

	/**
	 * Cornering scores, +10 and -10 by default, persisted with putInt.
	 */
	private int easyCornering;
	private int hardCornering;

	/**
	 * Static with default true, read by isAutoRecordTrips and persisted under AUTO_START_DRIVE.
	 */
	private static boolean autoRecordTrips = true;
	private boolean useGooglePlayServices;
	private boolean useSyncOverWifi;
	private boolean keepScreenAwakeWhileDrive;
	private boolean liveFeedbackEnabled;
	private boolean soundEnabled;
	private boolean hasUserSignedUpForChallenges;
	private boolean isUserProfileUpdatedLocally;
	/**
	 * Held only in memory: no key is written for it, so it reads 0 again after the process
	 * restarts.
	 */
	private long autoRecordOffDate;

	/**
	 * Private so the only instance comes from getInstance; it sets in-memory defaults without
	 * touching the store, and initPreferences later decides per key whether each default is
	 * written or replaced by the stored value.
	 */
	private AppPreferences() {
		useGooglePlayServices = true;
		keepScreenAwakeWhileDrive = true;
		useSyncOverWifi =true;
		liveFeedbackEnabled = true;
		soundEnabled = true;
		// Starting from the current time means that a store without LAST_SYNC_DATE receives the
		// moment this object was created when initPreferences seeds it.
		lastSyncDate = new Date().getTime();
		lastAppSettingSyncTime = 0;
		syncInProgress = false;
		isSignUpSkipped = true;
		hasUserSignedUpForChallenges = false;
		isUserProfileUpdatedLocally = false;
		// 1 is also the fallback each Get method uses when its field holds 0 or less.
		userPreferredUom = 1;
		userPreferredSoundMode = 1;
		userPreferredNightMode = 1;

		// Cornering acceleration limits in rising order: 0.9 minimum, 1.6 easy maximum, 2.2 hard
		// maximum.
		this.minCorneringAccelerationThreshold = (float) 0.9;
		this.maxEasyCorneringAccelerationThreshold = (float) 1.6;
		this.maxHardCorneringAccelerationThreshold = (float) 2.2;
		this.minCorneringOmega = (float) 0.2;
		this.minEasyCorneringSec = 2;
		this.minHardCorneringSec = 2;
		minSpeedToConsider = 0;
		maxGpsAccuracyMts = 60;

		// Distances in kilometers
		this.cityKilometerRange = (float) 2.0;
		this.betweenCitiesKilometerRange = (float) 5.0;
		this.highwayKilometerRange = 10;

		// In City scores
		this.hardAccelerationScoreInCity = Long.valueOf(-15);
		this.hardBrakeScoreInCity = Long.valueOf(-15);
		this.kilometerEndScoreInCity = Long.valueOf(10);

		// In Between City scores
		this.hardAccelerationScoreBetweenCities = Long.valueOf(-15);
		this.hardBrakeScoreBetweenCities = Long.valueOf(-15);
		this.kilometerEndScoreBetweenCities = Long.valueOf(4);

		// Highway scores
		this.hardAccelerationScoreOnHighway = Long.valueOf(-10);
		this.hardBrakeScoreOnHighway = Long.valueOf(-10);
		this.kilometerEndScoreOnHighway = Long.valueOf(2);

		// Constant speed and segment scores
		this.constantSpeedScore = Long.valueOf(20);
		this.constantNormalSpeedScore = Long.valueOf(5);
		this.constantHighSpeedScore = Long.valueOf(-5);
		this.minConstantNormalSpeed = Long.valueOf(105);
		this.minConstantHighSpeed = Long.valueOf(125);
		this.constantSpeedVariance = (float) 6;
		this.constantSpeedDuration = (float) 40;

		// For whole trip
		this.easyAccelerationForWholeTrip = Long.valueOf(100); 
		this.easyBrakingForWholeTrip = Long.valueOf(100);

		// For the cornering
		this.easyCornering = 10;
		this.hardCornering = -10;

	}

	/**
	 * Returns the single shared object, creating it on first use, and always overwrites its
	 * Context with the argument, so every later call uses that Context until another getInstance
	 * call replaces it. Creating the object does not read the store; callers need initPreferences
	 * for stored values to reach the fields.
	 */
	public static AppPreferences getInstance(Context context) {
		if (instance == null) {
			instance = new AppPreferences();
		}
		instance.setContext(context);
		return instance;
	}

	/**
	 * Reconciles each field with its key: a missing key gets the field's current value written, a
	 * present key overwrites the field. Because contains() has already confirmed the key, the
	 * fallback passed to each getter is never what comes back, but the getter type must match the
	 * type the key was written with, since SharedPreferences throws ClassCastException on a
	 * mismatch; SetAppSettings writes keys with whatever type the server names. Every write goes
	 * into one editor and one commit at the end.
	 */
	public void initPreferences() {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		// Overwritten on every run, so GetLastRunVersion after this returns what
		// Utilities.getAppVersionName reports now, not the value from the previous launch.
		edit.putString("LAST_RUN_VERSION", Utilities.getAppVersionName(context));

		if(!prefs.contains("SOUND_ENABLED")) {
			edit.putBoolean("SOUND_ENABLED", soundEnabled);
		} else {
			// Example: on a fresh store SOUND_ENABLED is absent and the field's true is written;
			// on later runs the stored value wins, even if a setter changed the field before this
			// call.
			soundEnabled = prefs.getBoolean("SOUND_ENABLED", false);
		}

		if(!prefs.contains("LAST_SYNC_DATE")) {
			edit.putLong("LAST_SYNC_DATE", lastSyncDate);
		} else {
			lastSyncDate = prefs.getLong("LAST_SYNC_DATE", 0);
		}

		if(!prefs.contains("APP_SETTINGS_LAST_SYNC_TIME")) {
			edit.putLong("APP_SETTINGS_LAST_SYNC_TIME", lastAppSettingSyncTime);
		} else {
			lastAppSettingSyncTime = prefs.getLong("APP_SETTINGS_LAST_SYNC_TIME", 0);
		}

		if(!prefs.contains("IS_SYNC_IN_PROGRESS")) {
			edit.putBoolean("IS_SYNC_IN_PROGRESS", syncInProgress);
		} else {
			syncInProgress = prefs.getBoolean("IS_SYNC_IN_PROGRESS", false);
		}

		//Acceleration
		if (!prefs.contains("ACCELERATION_THRESHOLD")) {
			edit.putFloat("ACCELERATION_THRESHOLD", accelerationThreshold);
		} else {
			// Assigns the static field, so the loaded value is seen through the class by every
			// caller.
			accelerationThreshold = prefs.getFloat("ACCELERATION_THRESHOLD", 0.0f);
		}
		if (!prefs.contains("DECELERATION_THRESHOLD")) {
			edit.putFloat("DECELERATION_THRESHOLD", decelerationThreshold);
		} else {
			decelerationThreshold = prefs.getFloat("DECELERATION_THRESHOLD", 0.0f);
		}
		if (!prefs.contains("MIN_SECONDS_EASY_ACCELERATION_DECELARATION")) {
			edit.putLong("MIN_SECONDS_EASY_ACCELERATION_DECELARATION", minSecondsEasyAccelerationDeceleration);
		} else {
			// The key spelling DECELARATION is matched literally by
			// SetMinSecondsEasyAccelerationDeceleration; keys are case- and spelling-sensitive, so
			// both places must stay identical to share one entry.
			minSecondsEasyAccelerationDeceleration = prefs.getLong("MIN_SECONDS_EASY_ACCELERATION_DECELARATION", 0);
		}

		if (!prefs.contains("MAX_EASY_ACCELERATION")) {
			edit.putFloat("MAX_EASY_ACCELERATION", maxEasyAcceleration);
		} else {
			maxEasyAcceleration = prefs.getFloat("MAX_EASY_ACCELERATION", 0.0f);
		}
		if (!prefs.contains("MAX_EASY_DECELERATION")) {
			edit.putFloat("MAX_EASY_DECELERATION", maxEasyDeceleration);
		} else {
			maxEasyDeceleration = prefs.getFloat("MAX_EASY_DECELERATION", 0.0f);
		}

		if (!prefs.contains("MIN_CORNERING_ACCELERATION_THRESHOLD")) {
			edit.putFloat("MIN_CORNERING_ACCELERATION_THRESHOLD", minCorneringAccelerationThreshold);
		} else {
			minCorneringAccelerationThreshold = prefs
					.getFloat("MIN_CORNERING_ACCELERATION_THRESHOLD", 0.0f);
		}
		if (!prefs
				.contains("MAX_HARD_CORNERING_ACCELERATION_THRESHOLD")) {
			edit.putFloat("MAX_HARD_CORNERING_ACCELERATION_THRESHOLD",
					maxHardCorneringAccelerationThreshold);
		} else {
			maxHardCorneringAccelerationThreshold = prefs.getFloat(
					"MAX_HARD_CORNERING_ACCELERATION_THRESHOLD",
					0.0f);
		}

		if (!prefs
				.contains("MAX_EASY_CORNERING_ACCELERATION_THRESHOLD")) {
			edit.putFloat("MAX_EASY_CORNERING_ACCELERATION_THRESHOLD",
					maxEasyCorneringAccelerationThreshold);
		} else {
			maxEasyCorneringAccelerationThreshold = prefs.getFloat(
					"MAX_EASY_CORNERING_ACCELERATION_THRESHOLD",
					0.0f);
		}

		if (!prefs.contains("ACCELERATION_CALCULATION_INTERVAL")) {
			edit.putLong("ACCELERATION_CALCULATION_INTERVAL", accelerationCalculationInterval);
		} else {
			accelerationCalculationInterval = prefs.getLong("ACCELERATION_CALCULATION_INTERVAL", 500L);
		}

		if (!prefs.contains("MIN_CORNERING_OMEGA")) {
			edit.putFloat("MIN_CORNERING_OMEGA", minCorneringOmega);
		} else {
			// The field is passed as fallback here, but since contains() returned true the stored
			// float is what comes back.
			minCorneringOmega = prefs.getFloat("MIN_CORNERING_OMEGA",
					this.minCorneringOmega);
		}
		if (!prefs.contains("MIN_EASY_CORNERING_SEC")) {
			edit.putFloat("MIN_EASY_CORNERING_SEC", minEasyCorneringSec);
		} else {
			minEasyCorneringSec = prefs.getFloat(
					"MIN_EASY_CORNERING_SEC", this.minEasyCorneringSec);
		}
		if (!prefs.contains("MIN_HARD_CORNERING_SEC")) {
			edit.putFloat("MIN_HARD_CORNERING_SEC", minHardCorneringSec);
		} else {
			minHardCorneringSec = prefs.getFloat(
					"MIN_HARD_CORNERING_SEC", this.minHardCorneringSec);
		}

		//Distances in Kilometers
		if (!prefs.contains("CITY_KILOMETER_RANGE")) {
			edit.putFloat("CITY_KILOMETER_RANGE", cityKilometerRange);
		} else {
			cityKilometerRange = prefs.getFloat("CITY_KILOMETER_RANGE", 0.0f);
		}
		if (!prefs.contains("BETWEEN_CITIES_KILOMETER_RANGE")) {
			edit.putFloat("BETWEEN_CITIES_KILOMETER_RANGE", betweenCitiesKilometerRange);
		} else {
			betweenCitiesKilometerRange = prefs.getFloat("BETWEEN_CITIES_KILOMETER_RANGE", 0.0f);
		}
		if (!prefs.contains("HIGHWAY_KILOMETER_RANGE")) {
			edit.putFloat("HIGHWAY_KILOMETER_RANGE", highwayKilometerRange);
		} else {
			highwayKilometerRange = prefs.getFloat("HIGHWAY_KILOMETER_RANGE", 0.0f);
		}

		//In City Scores
		if (!prefs.contains("HARD_ACCELERATION_SCORE_IN_CITY")) {
			edit.putLong("HARD_ACCELERATION_SCORE_IN_CITY", hardAccelerationScoreInCity);
		} else {
			hardAccelerationScoreInCity = prefs.getLong("HARD_ACCELERATION_SCORE_IN_CITY", 0);
		}
		if (!prefs.contains("HARD_BRAKE_SCORE_IN_CITY")) {
			edit.putLong("HARD_BRAKE_SCORE_IN_CITY", hardBrakeScoreInCity);
		} else {
			hardBrakeScoreInCity = prefs.getLong("HARD_BRAKE_SCORE_IN_CITY", 0);
		}
		if (!prefs.contains("KILOMETER_END_SCORE_IN_CITY")) {
			edit.putLong("KILOMETER_END_SCORE_IN_CITY", kilometerEndScoreInCity);
		} else {
			kilometerEndScoreInCity = prefs.getLong("KILOMETER_END_SCORE_IN_CITY", 0);
		}
		if (!prefs.contains("EASY_ACCELERATION_SCORE_IN_CITY")) {
			edit.putLong("EASY_ACCELERATION_SCORE_IN_CITY", easyAccelerationScoreInCity);
		} else {
			easyAccelerationScoreInCity = prefs.getLong("EASY_ACCELERATION_SCORE_IN_CITY", 0);
		}
		if (!prefs.contains("EASY_BRAKE_SCORE_IN_CITY")) {
			edit.putLong("EASY_BRAKE_SCORE_IN_CITY", easyBrakeScoreInCity);
		} else {
			easyBrakeScoreInCity = prefs.getLong("EASY_BRAKE_SCORE_IN_CITY", 0);
		}
		if (!prefs.contains("NORMAL_ACCELERATION_SCORE_IN_CITY")) {
			edit.putLong("NORMAL_ACCELERATION_SCORE_IN_CITY", normalAccelerationScoreInCity);
		} else {
			normalAccelerationScoreInCity = prefs.getLong("NORMAL_ACCELERATION_SCORE_IN_CITY", 0);
		}
		if (!prefs.contains("NORMAL_BRAKE_SCORE_IN_CITY")) {
			edit.putLong("NORMAL_BRAKE_SCORE_IN_CITY", normalBrakeScoreInCity);
		} else {
			normalBrakeScoreInCity = prefs.getLong("NORMAL_BRAKE_SCORE_IN_CITY", 0);
		}

		//Between Cities Scores
		if (!prefs.contains("HARD_ACCELERATION_SCORE_BETWEEN_CITIES")) {
			edit.putLong("HARD_ACCELERATION_SCORE_BETWEEN_CITIES", hardAccelerationScoreBetweenCities);
		} else {
			hardAccelerationScoreBetweenCities = prefs.getLong("HARD_ACCELERATION_SCORE_BETWEEN_CITIES", 0);
		}
		if (!prefs.contains("HARD_BRAKE_SCORE_BETWEEN_CITIES")) {
			edit.putLong("HARD_BRAKE_SCORE_BETWEEN_CITIES", hardBrakeScoreBetweenCities);
		} else {
			hardBrakeScoreBetweenCities = prefs.getLong("HARD_BRAKE_SCORE_BETWEEN_CITIES", 0);
		}
		if (!prefs.contains("KILOMETER_END_SCORE_BETWEEN_CITIES")) {
			edit.putLong("KILOMETER_END_SCORE_BETWEEN_CITIES", kilometerEndScoreBetweenCities);
		} else {
			kilometerEndScoreBetweenCities = prefs.getLong("KILOMETER_END_SCORE_BETWEEN_CITIES", 0);
		}
		if (!prefs.contains("EASY_ACCELERATION_SCORE_BETWEEN_CITIES")) {
			edit.putLong("EASY_ACCELERATION_SCORE_BETWEEN_CITIES", easyAccelerationScoreBetweenCities);
		} else {
			easyAccelerationScoreBetweenCities = prefs.getLong("EASY_ACCELERATION_SCORE_BETWEEN_CITIES", 0);
		}
		// Mixed-case key; SharedPreferences keys are case-sensitive, so SetLongValue and any
		// server setting must use this exact spelling to reach the same value.
		if (!prefs.contains("Easy_Brake_SCORE_BETWEEN_CITIES")) {
			edit.putLong("Easy_Brake_SCORE_BETWEEN_CITIES", easyBrakeScoreBetweenCities);
		} else {
			easyBrakeScoreBetweenCities = prefs.getLong("Easy_Brake_SCORE_BETWEEN_CITIES", 0);
		}
		if (!prefs.contains("NORMAL_ACCELERATION_SCORE_BETWEEN_CITIES")) {
			edit.putLong("NORMAL_ACCELERATION_SCORE_BETWEEN_CITIES", normalAccelerationScoreBetweenCities);
		} else {
			normalAccelerationScoreBetweenCities = prefs.getLong("NORMAL_ACCELERATION_SCORE_BETWEEN_CITIES", 0);
		}
		if (!prefs.contains("NORMAL_BRAKE_SCORE_BETWEEN_CITIES")) {
			edit.putLong("NORMAL_BRAKE_SCORE_BETWEEN_CITIES", normalBrakeScoreBetweenCities);
		} else {
			normalBrakeScoreBetweenCities = prefs.getLong("NORMAL_BRAKE_SCORE_BETWEEN_CITIES", 0);
		}

		//Highway scores
		if (!prefs.contains("HARD_ACCELERATION_SCORE_ON_HIGHWWAY")) {
			// The HIGHWWAY keys are matched literally by SetLongValue's switch; renaming one here
			// without the other splits the setting across two entries.
			edit.putLong("HARD_ACCELERATION_SCORE_ON_HIGHWWAY", hardAccelerationScoreOnHighway);
		} else {
			hardAccelerationScoreOnHighway = prefs.getLong("HARD_ACCELERATION_SCORE_ON_HIGHWWAY", 0);
		}
		if (!prefs.contains("HARD_BRAKE_SCORE_ON_HIGHWWAY")) {
			edit.putLong("HARD_BRAKE_SCORE_ON_HIGHWWAY", hardBrakeScoreOnHighway);
		} else {
			hardBrakeScoreOnHighway = prefs.getLong("HARD_BRAKE_SCORE_ON_HIGHWWAY", 0);
		}
		if (!prefs.contains("KILOMETER_END_SCORE_ON_HIGHWWAY")) {
			edit.putLong("KILOMETER_END_SCORE_ON_HIGHWWAY", kilometerEndScoreOnHighway);
		} else {
			kilometerEndScoreOnHighway = prefs.getLong("KILOMETER_END_SCORE_ON_HIGHWWAY", 0);
		}
		if (!prefs.contains("Easy_ACCELERATION_SCORE_ON_HIGHWWAY")) {
			edit.putLong("Easy_ACCELERATION_SCORE_ON_HIGHWWAY", easyAccelerationScoreOnHighway);
		} else {
			easyAccelerationScoreOnHighway = prefs.getLong("Easy_ACCELERATION_SCORE_ON_HIGHWWAY", 0);
		}
		if (!prefs.contains("Easy_Brake_SCORE_ON_HIGHWWAY")) {
			edit.putLong("Easy_Brake_SCORE_ON_HIGHWWAY", easyBrakeScoreOnHighway);
		} else {
			easyBrakeScoreOnHighway = prefs.getLong("Easy_Brake_SCORE_ON_HIGHWWAY", 0);
		}
		if (!prefs.contains("NORMAL_ACCELERATION_SCORE_ON_HIGHWWAY")) {
			edit.putLong("NORMAL_ACCELERATION_SCORE_ON_HIGHWWAY", normalAccelerationScoreOnHighway);
		} else {
			normalAccelerationScoreOnHighway = prefs.getLong("NORMAL_ACCELERATION_SCORE_ON_HIGHWWAY", 0);
		}
		if (!prefs.contains("NORMAL_BRAKE_SCORE_ON_HIGHWWAY")) {
			edit.putLong("NORMAL_BRAKE_SCORE_ON_HIGHWWAY", normalBrakeScoreOnHighway);
		} else {
			normalBrakeScoreOnHighway = prefs.getLong("NORMAL_BRAKE_SCORE_ON_HIGHWWAY", 0);
		}

		//Constant Speed and segment scores
		if (!prefs.contains("CONSTANT_SPEED_SCORE")) {
			edit.putLong("CONSTANT_SPEED_SCORE", this.constantSpeedScore);
		} else {
			this.constantSpeedScore = prefs.getLong("CONSTANT_SPEED_SCORE", 0);
		}
		if (!prefs.contains("CONSTANT_NORMAL_SPEED_SCORE")) {
			edit.putLong("CONSTANT_NORMAL_SPEED_SCORE", this.constantNormalSpeedScore);
		} else {
			this.constantNormalSpeedScore = prefs.getLong("CONSTANT_NORMAL_SPEED_SCORE", 0);
		}
		if (!prefs.contains("CONSTANT_HIGH_SPEED_SCORE")) {
			edit.putLong("CONSTANT_HIGH_SPEED_SCORE", constantHighSpeedScore);
		} else {
			constantHighSpeedScore = prefs.getLong("CONSTANT_HIGH_SPEED_SCORE", 0);
		}
		if (!prefs.contains("CONSTANT_SPEED_VARIANCE")) {
			edit.putFloat("CONSTANT_SPEED_VARIANCE", this.constantSpeedVariance);
		} else {
			constantSpeedVariance = prefs.getFloat("CONSTANT_SPEED_VARIANCE", 0.0f);
		}
		if (!prefs.contains("CONSTANT_SPEED_DURATION")) {
			edit.putFloat("CONSTANT_SPEED_DURATION", this.constantSpeedDuration);
		} else {
			this.constantSpeedDuration = prefs.getFloat("CONSTANT_SPEED_DURATION", 0.0f);
		}
		if (!prefs.contains("MIN_CONSTANT_NORMAL_SPEED")) {
			edit.putLong("MIN_CONSTANT_NORMAL_SPEED", this.minConstantNormalSpeed);
		} else {
			this.minConstantNormalSpeed = prefs.getLong("MIN_CONSTANT_NORMAL_SPEED", 0);
		}
		if (!prefs.contains("MIN_CONSTANT_HIGH_SPEED")) {
			edit.putLong("MIN_CONSTANT_HIGH_SPEED", this.minConstantHighSpeed);
		} else {
			this.minConstantHighSpeed = prefs.getLong("MIN_CONSTANT_HIGH_SPEED", 0);
		}

		//Overall scores
		if (!prefs.contains("EASY_ACCELERATION_FOR_WHOLE_TRIP")) {
			edit.putLong("EASY_ACCELERATION_FOR_WHOLE_TRIP", this.easyAccelerationForWholeTrip);
		} else {
			this.easyAccelerationForWholeTrip = prefs.getLong("EASY_ACCELERATION_FOR_WHOLE_TRIP", 0);
		}

		if (!prefs.contains("EASY_BRAKING_FOR_WHOLE_TRIP")) {
			edit.putLong("EASY_BRAKING_FOR_WHOLE_TRIP", this.easyBrakingForWholeTrip);
		} else {
			this.easyBrakingForWholeTrip = prefs.getLong("EASY_BRAKING_FOR_WHOLE_TRIP", 0);
		}

		//Cornering
		if (!prefs.contains("EASY_CORNERING")) {
			edit.putInt("EASY_CORNERING", this.easyCornering);
		} else {
			this.easyCornering = prefs.getInt("EASY_CORNERING", 0);
		}

		if (!prefs.contains("HARD_CORNERING")) {
			edit.putInt("HARD_CORNERING", this.hardCornering);
		} else {
			this.hardCornering = prefs.getInt("HARD_CORNERING", 0);
		}


		if (!prefs.contains("AUTO_START_DRIVE")) {
			edit.putBoolean("AUTO_START_DRIVE", autoRecordTrips);
		} else {
			autoRecordTrips = prefs.getBoolean("AUTO_START_DRIVE",
					true);
		}
		if (!prefs.contains("AUTO_STOP_DRIVE_INTERVAL")) {
			edit.putFloat("AUTO_STOP_DRIVE_INTERVAL", autoStopDriveInterval);
		} else {
			autoStopDriveInterval = prefs.getFloat(
					"AUTO_STOP_DRIVE_INTERVAL", 0.0f);
		}
		if (!prefs.contains("AUTO_PAUSE_DRIVE_INTERVAL")) {
			edit.putFloat("AUTO_PAUSE_DRIVE_INTERVAL", autoPauseDriveInterval);
		} else {
			autoPauseDriveInterval = prefs.getFloat("AUTO_PAUSE_DRIVE_INTERVAL", 0.0f);
		}

		if (!prefs.contains("AUTO_RESET_GPS_INTERVAL")) {
			edit.putInt("AUTO_RESET_GPS_INTERVAL", autoResetGpsInterval);
		} else {
			autoResetGpsInterval = prefs.getInt("AUTO_RESET_GPS_INTERVAL", 0);
		}


		if (!prefs.contains("USE_GOOGLE_PLAY_SERVICES")) {
			edit.putBoolean("USE_GOOGLE_PLAY_SERVICES", this.useGooglePlayServices);
		} else {
			useGooglePlayServices = prefs.getBoolean("USE_GOOGLE_PLAY_SERVICES", true);
		}

		if (!prefs.contains("USE_SYNC_OVER_WIFI")) {
			edit.putBoolean("USE_SYNC_OVER_WIFI", this.useSyncOverWifi);
		} else {
			useSyncOverWifi = (prefs.getBoolean("USE_SYNC_OVER_WIFI", true));
		}

		if (!prefs.contains("IS_SIGN_UP_SKIPPED")) {
			edit.putBoolean("IS_SIGN_UP_SKIPPED", this.isSignUpSkipped);
		} else {
			this.isSignUpSkipped = prefs.getBoolean("IS_SIGN_UP_SKIPPED", false);
		}	
		
		if (!prefs.contains("HAS_USER_SIGNED_UP_FOR_CHALLENGES")) {
			edit.putBoolean("HAS_USER_SIGNED_UP_FOR_CHALLENGES", this.hasUserSignedUpForChallenges);
		} else {
			this.hasUserSignedUpForChallenges = prefs.getBoolean("HAS_USER_SIGNED_UP_FOR_CHALLENGES", false);
		}	

		if (!prefs.contains("KEEP_SCREEN_AWAKE_WHILE_DRIVE")) {
			edit.putBoolean("KEEP_SCREEN_AWAKE_WHILE_DRIVE",
					this.keepScreenAwakeWhileDrive);
		} else {
			keepScreenAwakeWhileDrive = prefs.getBoolean("KEEP_SCREEN_AWAKE_WHILE_DRIVE", true);
		}

		if (!prefs.contains("GOAL_PER_TRIP")) {
			edit.putInt("GOAL_PER_TRIP", this.goalPerTrip);
		} else {
			goalPerTrip = prefs.getInt("GOAL_PER_TRIP", 75);
		}
		// Set before the write so that a store without the key ends up with car 1 both in memory
		// and on disk.
		if (!prefs.contains("SELECTED_CAR_LOCAL_ID")) {
			selectedCarLocalId = 1;
			edit.putInt("SELECTED_CAR_LOCAL_ID", selectedCarLocalId);
		} else {
			selectedCarLocalId = prefs.getInt("SELECTED_CAR_LOCAL_ID",0);
		}
		if (!prefs.contains("USER_PREFERRED_UOM")) {
			edit.putInt("USER_PREFERRED_UOM", this.userPreferredUom);
		} else {
			this.userPreferredUom = prefs.getInt("USER_PREFERRED_UOM", 1);
		}
		if (!prefs.contains("USER_PREFERRED_SOUND_MODE")) {
			edit.putInt("USER_PREFERRED_SOUND_MODE", this.userPreferredSoundMode);
		} else {
			this.userPreferredSoundMode = prefs.getInt("USER_PREFERRED_SOUND_MODE", 1);
		}

		if (!prefs.contains("IS_LIVE_FEEDBACK_ENABLED")) {
			edit.putBoolean("IS_LIVE_FEEDBACK_ENABLED",  this.liveFeedbackEnabled);
		} else {
			this.liveFeedbackEnabled = prefs.getBoolean("IS_LIVE_FEEDBACK_ENABLED", true);
		}
		if (!prefs.contains("IS_USER_PROFILE_UPDATED_LOCALLY")) {
			edit.putBoolean("IS_USER_PROFILE_UPDATED_LOCALLY",  this.isUserProfileUpdatedLocally);
		} else {
			this.isUserProfileUpdatedLocally = prefs.getBoolean("IS_USER_PROFILE_UPDATED_LOCALLY", false);
		}

		if (!prefs.contains("EARTHTOOL_SUNRISE_TIME")) {
			// Stored as the millisecond value of a Time, not as text; setSunriseTime turns
			// hh:mm:ss text into this form.
			edit.putLong("EARTHTOOL_SUNRISE_TIME",  this.sunriseTime.getTime());
		} else {
			// A stored 0 becomes 1970-01-01 00:00:00 UTC as a Time, shown in local time.
			Long sunriseTime = prefs.getLong("EARTHTOOL_SUNRISE_TIME", 0);
			this.sunriseTime = new Time(sunriseTime);
		}

		if (!prefs.contains("EARTHTOOL_SUNSET_TIME")) {
			edit.putLong("EARTHTOOL_SUNSET_TIME",  this.sunsetTime.getTime());
		} else {
			Long sunsetTime = prefs.getLong("EARTHTOOL_SUNSET_TIME", 0);
			this.sunsetTime = new Time(sunsetTime);
		}

		if (!prefs.contains("USER_PREFERRED_NIGHT_MODE")) {
			edit.putInt("USER_PREFERRED_NIGHT_MODE", this.userPreferredNightMode);
		} else {
			// The fallback 0 differs from the 1 used by the constructor and getters, but this
			// branch only runs when the key exists, so the fallback is not used.
			this.userPreferredNightMode = prefs.getInt("USER_PREFERRED_NIGHT_MODE", 0);
		}

		if (!prefs.contains("MIN_SPEED_TO_CONSIDER")) {
			edit.putInt("MIN_SPEED_TO_CONSIDER", this.minSpeedToConsider);
		} else {
			minSpeedToConsider = prefs.getInt("MIN_SPEED_TO_CONSIDER",
					this.minSpeedToConsider);
		}

		if (!prefs.contains("MAX_GPS_ACCURACY_MTS")) {
			edit.putInt("MAX_GPS_ACCURACY_MTS", this.maxGpsAccuracyMts);
		} else {
			maxGpsAccuracyMts = prefs.getInt("MAX_GPS_ACCURACY_MTS",
					this.maxGpsAccuracyMts);
		}

		if (!prefs.contains("AUTO_START_DRIVE_SPEED_THRESHOLD")) {
			edit.putInt("AUTO_START_DRIVE_SPEED_THRESHOLD", autoStartDriveSpeedThreshold);
		} else {
			autoStartDriveSpeedThreshold = prefs.getInt("AUTO_START_DRIVE_SPEED_THRESHOLD", autoStartDriveSpeedThreshold);
		}

		if (!prefs.contains("AUTO_STOP_DRIVE_SPEED_THRESHOLD")) {
			edit.putInt("AUTO_STOP_DRIVE_SPEED_THRESHOLD", autoStopDriveSpeedThreshold);
		} else {
			autoStopDriveSpeedThreshold = prefs.getInt("AUTO_STOP_DRIVE_SPEED_THRESHOLD", autoStopDriveSpeedThreshold);
		}

		if (!prefs.contains("AUTO_STOP_LISTENING_SPEED_TIME_INTERVAL")) {
			edit.putInt("AUTO_STOP_LISTENING_SPEED_TIME_INTERVAL", autoStopListeningSpeedTimeInterval);
		} else {
			autoStopListeningSpeedTimeInterval = prefs.getInt("AUTO_STOP_LISTENING_SPEED_TIME_INTERVAL", autoStopListeningSpeedTimeInterval);
		}

		if (!prefs.contains("MAX_FAVORITE_LOCATION_RADIUS_MTS")) {
			edit.putInt("MAX_FAVORITE_LOCATION_RADIUS_MTS", maxFavoriteLocationRadiusMts);
		} else {
			maxFavoriteLocationRadiusMts = prefs.getInt("MAX_FAVORITE_LOCATION_RADIUS_MTS", maxFavoriteLocationRadiusMts);
		}

		// The rating and update counters below are static fields whose keys are held in static
		// strings; tripsCountUntilRating and appUpdatePromptCount start at 1, the other numbers at
		// 0.
		if (!prefs.contains(tripsCountUntilRatingKey)) {
			edit.putInt(tripsCountUntilRatingKey, tripsCountUntilRating);
		} else {
			tripsCountUntilRating = prefs.getInt(tripsCountUntilRatingKey, tripsCountUntilRating);
		}
		
		if (!prefs.contains("APP_UPDATE_PROMPT_COUNT")) {
			edit.putInt("APP_UPDATE_PROMPT_COUNT", appUpdatePromptCount);
		} else {
			appUpdatePromptCount = prefs.getInt("APP_UPDATE_PROMPT_COUNT", appUpdatePromptCount);
		}
		
		if (!prefs.contains("LAST_UPDATE_PROMPT_DATE")) {
			edit.putLong("LAST_UPDATE_PROMPT_DATE", lastUpdatePromptDate);
		} else {
			lastUpdatePromptDate = prefs.getLong("LAST_UPDATE_PROMPT_DATE", lastUpdatePromptDate);
		}
		
		if (!prefs.contains("APP_VERSION_CHECK_DATE")) {
			edit.putLong("APP_VERSION_CHECK_DATE", appVersionCheckDate);
		} else {
			appVersionCheckDate = prefs.getLong("APP_VERSION_CHECK_DATE", appVersionCheckDate);
		}
		
		if (!prefs.contains("REFRESHED_ACCESSS_TOKEN_TIME")) {
			edit.putLong("REFRESHED_ACCESSS_TOKEN_TIME", refreshAccessTokenTime);
		} else {
			refreshAccessTokenTime = prefs.getLong("REFRESHED_ACCESSS_TOKEN_TIME", refreshAccessTokenTime);
		}

		if (!prefs.contains("APP_LATEST_VERSION")) {
			edit.putInt("APP_LATEST_VERSION", appLatestVersion);
		} else {
			appLatestVersion = prefs.getInt("APP_LATEST_VERSION", appLatestVersion);
		}

		if (!prefs.contains("DECLINED_APP_UPDATE_VERSION")) {
			// declinedAppUpdateVersion is an Integer that starts null; null is written as 0, and
			// once the key exists a later run loads the stored int into the field, replacing null.
			edit.putInt("DECLINED_APP_UPDATE_VERSION", declinedAppUpdateVersion == null ? 0 : declinedAppUpdateVersion);
		} else {
			declinedAppUpdateVersion = prefs.getInt("DECLINED_APP_UPDATE_VERSION", declinedAppUpdateVersion == null ? 0 : declinedAppUpdateVersion);
		}
		
		if (!prefs.contains(lastSevenDaysBestScoreKey)) {
			edit.putInt(lastSevenDaysBestScoreKey, lastSevenDaysBestScore);
		} else {
			lastSevenDaysBestScore = prefs.getInt(lastSevenDaysBestScoreKey, lastSevenDaysBestScore);
		}
		
		if (!prefs.contains(lastSevenDaysTripCountKey)) {
			edit.putInt(lastSevenDaysTripCountKey, lastSevenDaysTripCount);
		} else {
			lastSevenDaysTripCount = prefs.getInt(lastSevenDaysTripCountKey, lastSevenDaysTripCount);
		}
		
		// Seeds all three location strings with "0" only when latitude is absent, so
		// getUserCurrentLocation then returns a Location at latitude 0, longitude 0 and time 0
		// rather than null until setUserCurrentLocation runs.
		if (!prefs.contains("CURRENT_LOCATION_LAT")) {
			edit.putString("CURRENT_LOCATION_LAT", "0");
			edit.putString("CURRENT_LOCATION_LNG", "0");
			edit.putString("CURRENT_LOCATION_TIMESTAMP", "0");
		}

		// commit writes synchronously; its boolean result is ignored, and none of the keys seeded
		// above reach the store before this call.
		edit.commit();
	}	

	/**
	 * Wipes the whole store apart from the account values it saves first, then rebuilds every
	 * setting key from the fields through initPreferences.
	 */
	public void resetSettings() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// This editor gets one put before its clear; on commit SharedPreferences applies the clear
		// first and the puts after, whatever their call order, so APP_SETTINGS_LAST_SYNC_TIME = 0
		// survives and initPreferences then loads that 0 into lastAppSettingSyncTime.
		SharedPreferences.Editor edit = prefs.edit();

		// reset last sync time
		edit.putLong("APP_SETTINGS_LAST_SYNC_TIME", 0);

		// reset settings
		autoRecordTrips = prefs.getBoolean("AUTO_START_DRIVE", true);
		// Reading these keys into the fields before the clear means the user's current choices are
		// what initPreferences writes back; every other field keeps its in-memory value and is
		// written back the same way. Example: AUTO_START_DRIVE stored false, so autoRecordTrips
		// becomes false, the store is cleared, and false is written again.
		liveFeedbackEnabled = prefs.getBoolean("IS_LIVE_FEEDBACK_ENABLED",true);
		useSyncOverWifi = prefs.getBoolean("USE_SYNC_OVER_WIFI", true);
		keepScreenAwakeWhileDrive = prefs
				.getBoolean("KEEP_SCREEN_AWAKE_WHILE_DRIVE", true);
		hasUserSignedUpForChallenges = prefs.getBoolean("HAS_USER_SIGNED_UP_FOR_CHALLENGES", false);
		goalPerTrip = prefs.getInt("GOAL_PER_TRIP", 75);
		userPreferredUom = prefs.getInt("USER_PREFERRED_UOM", 1);
		userPreferredSoundMode = prefs.getInt("USER_PREFERRED_SOUND_MODE", 1);
		userPreferredNightMode = prefs.getInt("USER_PREFERRED_NIGHT_MODE", EnumTypes.AutoOnOffMode.TYPE_AUTO.getValue());

		// values kept across the reset
		User user = GetCurrentUser();
		// The user, token, premium flag and both FCM strings are read now because the clear
		// removes them; any other key, such as REGISTERED_DEVICE_ID, the partner data or the
		// statistics, is not carried over.
		AccessToken accessToken = getAccessToken();
		boolean isPremiumAccount = isPremiumAccount();
		String fcmToken = getFCMToken();
		String fcmUniqueId = getFCMUniqueId();

		// After this commit the store holds only the APP_SETTINGS_LAST_SYNC_TIME entry put above.
		edit.clear();
		edit.commit();

		// restore the kept values
		SetCurrentUser(user);
		// SetCurrentUser and setAccessToken write nothing for a null argument, so a signed-out
		// state stays signed out; SetCurrentUser also commits GOAL_PER_TRIP through setGoalPerTrip
		// when the user's goal is non-zero.
		setAccessToken(accessToken);
		setPremiumAccount(isPremiumAccount);
		setFCMToken(fcmToken);
		setFCMUniqueId(fcmUniqueId);

		// Runs after the restores, so it finds those keys present and seeds every other setting
		// key from the fields.
		initPreferences();
	}

	/**
	 * Package-private; getInstance calls it on every access to swap in the caller's Context.
	 */
	void setContext(Context context){
		this.context = context;

	} 

	/**
	 * Returns the cached code while it is positive; a value of 0 or less sends each call to the
	 * store, with fallback 1. Example: after SetUserPreferredUOM(0), every call reads the stored
	 * 0, caches it and returns 0.
	 */
	public int GetUserPreferredUOM() {
		if(userPreferredUom > 0)
			return userPreferredUom;
		else {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			userPreferredUom = prefs.getInt("USER_PREFERRED_UOM", 1);
			return userPreferredUom;
		}
	}
	
	/**
	 * Updates the field and commits at once; GetCurrentUser reads the same key to build the user's
	 * distance unit.
	 */
	public void SetUserPreferredUOM(int userPreferredUOM) {
		this.userPreferredUom = userPreferredUOM;

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt("USER_PREFERRED_UOM", userPreferredUOM);
		edit.commit();
	}

	/**
	 * Same caching rule as GetUserPreferredUOM, for USER_PREFERRED_SOUND_MODE with fallback 1.
	 */
	public int GetUserPreferredSoundMode() {
		if(userPreferredSoundMode > 0)
			return userPreferredSoundMode;
		else {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			userPreferredSoundMode = prefs.getInt("USER_PREFERRED_SOUND_MODE", 1);
			return userPreferredSoundMode;
		}
	}

	public void SetUserPreferredSoundMode(int userPreferredSoundMode) {
		this.userPreferredSoundMode = userPreferredSoundMode;

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt("USER_PREFERRED_SOUND_MODE", userPreferredSoundMode);
		edit.commit();
	}

	/**
	 * Same caching rule, but the fallback is the value of AutoOnOffMode.TYPE_AUTO rather than 1.
	 */
	public int GetUserPreferredNightMode() {
		if(userPreferredNightMode > 0)
			return userPreferredNightMode;
		else {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			userPreferredNightMode = prefs.getInt("USER_PREFERRED_NIGHT_MODE", EnumTypes.AutoOnOffMode.TYPE_AUTO.getValue());
			return userPreferredNightMode;
		}
	}

	public void SetUserPreferredNightMode(int userPreferredNightMode) {
		this.userPreferredNightMode = userPreferredNightMode;

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt("USER_PREFERRED_NIGHT_MODE", userPreferredNightMode);
		edit.commit();
	}



	/**
	 * Reads the store on every call, using the field only as fallback when the key is missing, and
	 * refreshes the field from what it reads.
	 */
	public boolean isLiveFeedbackEnabled() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		this.liveFeedbackEnabled =  prefs.getBoolean("IS_LIVE_FEEDBACK_ENABLED", liveFeedbackEnabled);
		return liveFeedbackEnabled;
	}

	public void setLiveFeedbackEnabled(boolean liveFeedbackEnabled) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		this.liveFeedbackEnabled = liveFeedbackEnabled;
		edit.putBoolean("IS_LIVE_FEEDBACK_ENABLED", liveFeedbackEnabled);
		edit.commit();
	}

	//App Version Release
	public String GetLastRunVersion() {
		// Returns null only when initPreferences has never run against this store.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString("LAST_RUN_VERSION", null);
	}

	public String getFCMToken() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Kept across resetSettings, which saves and restores it around the clear.
		return prefs.getString("FCM_TOKEN", null);
	}

	public void setFCMToken(String fcmToken) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		// A null token removes the key, since putString with null acts as remove in
		// SharedPreferences.
		edit.putString("FCM_TOKEN", fcmToken);
		edit.commit();
	}

	public String getFCMUniqueId() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString("FCM_UNIQUE_ID", null);
	}

	public void setFCMUniqueId(String fcmUniqueId) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("FCM_UNIQUE_ID", fcmUniqueId);
		edit.commit();
	}

	public String getRegisteredDeviceId() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Not saved by resetSettings, so it reads null after a reset until set again.
		return prefs.getString("REGISTERED_DEVICE_ID", null);
	}

	public void setRegisteredDeviceId(String deviceId) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("REGISTERED_DEVICE_ID", deviceId);
		edit.commit();
	}

	/**
	 * Merges rather than replaces: each string part is written only when non-empty, so a null or
	 * empty part keeps the previously stored value, while EXPIRES_IN is always overwritten.
	 * Example: a token object carrying only a new access token and expiry leaves REFRESH_TOKEN,
	 * TOKEN_TYPE and AUTHENTICATION_TYPE as before.
	 */
	public void setAccessToken(AccessToken accessToken) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();

		if (accessToken != null) {
			if (accessToken.getAccessToken() != null
					&& !accessToken.getAccessToken().isEmpty())
				edit.putString("ACCESS_TOKEN", accessToken.getAccessToken());

			if (accessToken.getRefreshToken() != null
					&& !accessToken.getRefreshToken().isEmpty())
				edit.putString("REFRESH_TOKEN", accessToken.getRefreshToken());

			if (accessToken.getTokenType() != null
					&& !accessToken.getTokenType().isEmpty())
				edit.putString("TOKEN_TYPE", accessToken.getTokenType());

			if (accessToken.getAuthenticationType() != null
					&& !accessToken.getAuthenticationType().isEmpty())
				edit.putString("AUTHENTICATION_TYPE", accessToken.getAuthenticationType());

			edit.putLong("EXPIRES_IN", accessToken.getExpiresIn());
		}
		edit.commit();
	}

	/**
	 * Returns null when ACCESS_TOKEN is missing or empty; otherwise rebuilds the object with ""
	 * and 0 fallbacks for the parts setAccessToken may have skipped.
	 */
	public AccessToken getAccessToken() {
		AccessToken accessToken = null;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		final String AccessToken = prefs.getString("ACCESS_TOKEN", "");

		if (!TextUtils.isEmpty(AccessToken)) {
			accessToken = new AccessToken();
			accessToken.setAccessToken(AccessToken);
			accessToken.setRefreshToken(prefs.getString("REFRESH_TOKEN", ""));
			accessToken.setTokenType(prefs.getString("TOKEN_TYPE", ""));
			accessToken.setExpiresIn(prefs.getLong("EXPIRES_IN", 0));
			accessToken.setAuthenticationType(prefs.getString("AUTHENTICATION_TYPE", ""));
		}
		return accessToken;
	}

	public long getRefreshAccessTokenTime() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Falls back to the static refreshAccessTokenTime, which initPreferences seeds as 0;
		// updateRefreshAccessTokenTime writes the store only, so that field keeps its loaded
		// value.
		return prefs.getLong("REFRESHED_ACCESSS_TOKEN_TIME", refreshAccessTokenTime);
	}	

	public void updateRefreshAccessTokenTime() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		// Current wall-clock time in milliseconds since the epoch.
		edit.putLong("REFRESHED_ACCESSS_TOKEN_TIME", System.currentTimeMillis());
		edit.commit();
	}

	/**
	 * True when either the access token or the refresh token is missing or empty; false only when
	 * both are present.
	 */
	public boolean isUpgradeUserRequired() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		String accessToken = prefs.getString("ACCESS_TOKEN", "");
		String refreshToken = prefs.getString("REFRESH_TOKEN", "");

		if (TextUtils.isEmpty(accessToken)
				|| TextUtils.isEmpty(refreshToken)) {
			return true;
		}
		return false;
	}

	/**
	 * Builds a new User from the store on every call, or returns null when USER_ID is absent or 0.
	 * Every other field falls back to a default, so a stored id alone yields a user with empty
	 * strings, the epoch as creation and rating date, and the current time as birth date.
	 */
	public User GetCurrentUser() {
		User user = null;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		long userId = (prefs.getLong("USER_ID", 0));

		if (userId != 0) {
			user = new User();
			user.setId(userId);
			user.setUniqueId(prefs.getString("UNIQUE_ID", ""));
			user.setEmail(prefs.getString("USER_EMAIL", ""));
			user.setToken(prefs.getString("USER_TOKEN", ""));
			user.setFirstName(prefs.getString("USER_FIRST_NAME", ""));
			user.setLastName(prefs.getString("USER_LAST_NAME", ""));
			user.setGender(EnumTypes.Gender.valueOf(prefs.getInt("USER_GENDER", 0)));
			user.setCreatedOn(new Date(prefs.getLong("USER_CREATED_ON", 0)));
			user.setCountry(prefs.getString("USER_COUNTRY", ""));
			user.setCity(prefs.getString("USER_CITY", ""));
			user.setBirthDate(new Date(prefs.getLong("USER_BIRTH_DATE", System.currentTimeMillis())));
			user.setPhotoUrl(prefs.getString("USER_PROFILE_PHOTO_URL",null));
			// Read from GOAL_PER_TRIP, the key getGoalPerTrip and setGoalPerTrip also use, so the
			// user's goal and the app goal are one value.
			user.setGoal(prefs.getInt("GOAL_PER_TRIP", 75));
			//Social //Accounts
			user.setGPlusEmail(prefs.getString("USER_GPLUS_EMAIL", null));
			user.setGPlusToken(prefs.getString("USER_GPLUS_TOKEN", null));
			user.setGPlusAccountId(prefs.getString("USER_GPLUS_ACCOUNT_ID", null));
			user.setFbEmail(prefs.getString("USER_FB_EMAIL", null));
			user.setFbToken(prefs.getString("USER_FB_TOKEN", null));
			user.setFbAccountId(prefs.getString("USER_FB_ACCOUNT_ID", null));

			user.setRegistered(prefs.getBoolean("USER_IS_REGISTERED", false));
			// The 0L fallback gives a Date at the epoch, not null, when no rating date was stored.
			user.setRatingDate(new Date(prefs.getLong(ratingDateKey, 0L)));
			user.setUnitOfMeasurement(EnumTypes.DistanceUnit.valueOf(prefs.getInt("USER_PREFERRED_UOM", EnumTypes.DistanceUnit.TYPE_KILOMETRE.getValue())));
			user.setSoundMode(EnumTypes.SoundPolicy.valueOf(prefs.getInt("USER_PREFERRED_SOUND_MODE", EnumTypes.SoundPolicy.TYPE_IN_FOREGROUND.getValue())));
			user.setNightMode(EnumTypes.AutoOnOffMode.valueOf(prefs.getInt("USER_PREFERRED_NIGHT_MODE", EnumTypes.AutoOnOffMode.TYPE_AUTO.getValue())));
			// These three flags are read from the store directly, so they match what the settings
			// setters last committed even if initPreferences has not run.
			user.setAutoRecordOff(prefs.getBoolean("AUTO_START_DRIVE", true));
			user.setPreventDisplaySleep(prefs.getBoolean("KEEP_SCREEN_AWAKE_WHILE_DRIVE", true));
			user.setSyncOverWifi(prefs.getBoolean("USE_SYNC_OVER_WIFI", true));
		}
		return user;
	}

	/**
	 * Writes a partial update: id and text fields are skipped when 0, null or empty, so they
	 * cannot be cleared through this method, while the registration flag, gender, creation date
	 * and six social strings are always written. getGender() and getCreatedOn() are dereferenced
	 * without a check, so the user must carry both. A null user commits an unchanged editor.
	 */
	public void SetCurrentUser(User user) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();

		if (user != null) {

			if (user.getId() != 0)
				edit.putLong("USER_ID", user.getId());

			if (user.getUniqueId() != null && !user.getUniqueId().isEmpty())
				edit.putString("UNIQUE_ID", user.getUniqueId());

			if (user.getEmail() != null && !user.getEmail().isEmpty())
				edit.putString("USER_EMAIL", user.getEmail());

			if (user.getToken() != null && !user.getToken().isEmpty())
				edit.putString("USER_TOKEN", user.getToken());

			if (user.getFirstName() != null && !user.getFirstName().isEmpty())
				edit.putString("USER_FIRST_NAME", user.getFirstName());

			if (user.getLastName() != null && !user.getLastName().isEmpty())
				edit.putString("USER_LAST_NAME", user.getLastName());

			if (user.getCountry() != null && !user.getCountry().isEmpty())
				edit.putString("USER_COUNTRY", user.getCountry());

			if (user.getCity() != null && !user.getCity().isEmpty())
				edit.putString("USER_CITY", user.getCity());

			if (user.getPhotoUrl() != null && !user.getPhotoUrl().isEmpty())
				edit.putString("USER_PROFILE_PHOTO_URL", user.getPhotoUrl());

			edit.putBoolean("USER_IS_REGISTERED", user.isRegistered());

			// Goes through setGoalPerTrip, which commits on its own editor before this method's
			// commit, so the goal lands first.
			if (user.getGoal() != 0)
				setGoalPerTrip(user.getGoal());

			edit.putInt("USER_GENDER", user.getGender().getValue());
			edit.putLong("USER_CREATED_ON", user.getCreatedOn().getTime());
			if(user.getBirthDate() != null) {
				// Skipped when the birth date gives the same DateUtils string as the current date,
				// so a birth date equal to today never replaces the stored one; otherwise 1000 ms
				// is added, for example a birth date of 0 is stored as 1000.
				if(!DateUtils.getStringFromDate(user.getBirthDate()).equals(DateUtils.getStringFromDate(new Date())) )
					edit.putLong("USER_BIRTH_DATE", user.getBirthDate().getTime() + 1000);
			}

			if(user.getRatingDate() != null) {
				edit.putLong(ratingDateKey, user.getRatingDate().getTime());
			}
			
			// putString with null removes the key, so a user without a linked account clears these
			// entries and GetCurrentUser then returns null for them.
			edit.putString("USER_GPLUS_EMAIL", user.getGPlusEmail());
			edit.putString("USER_GPLUS_TOKEN", user.getGPlusToken());
			edit.putString("USER_GPLUS_ACCOUNT_ID", user.getGPlusAccountId());
			edit.putString("USER_FB_EMAIL", user.getFbEmail());
			edit.putString("USER_FB_TOKEN", user.getFbToken());
			edit.putString("USER_FB_ACCOUNT_ID", user.getFbAccountId());
		}
		
		edit.commit();
	}

	public void setUserCurrentLocation(Location location) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();

		// Stored as decimal text through String.valueOf so getUserCurrentLocation can parse it
		// back with Double.valueOf and Long.valueOf; location must be non-null.
		edit.putString("CURRENT_LOCATION_LAT", String.valueOf(location.getLatitude()));
		edit.putString("CURRENT_LOCATION_LNG", String.valueOf(location.getLongitude()));
		edit.putString("CURRENT_LOCATION_TIMESTAMP", String.valueOf(location.getTime()));
		edit.commit();
	}



	//Insuranxe connected partner Data repository
	public void setConnectedPartner(Partner partner) {
		// Fields are written one by one; the three dates are written only when non-null, so an
		// earlier partner's INSURANCE_START_DATE, INSURANCE_RENEWAL_DATE or LAST_MODIFIED stays in
		// the store when the new partner lacks them. partner must be non-null.
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();

		edit.putString("LICENSE_PLATE", partner.getLicensePlate());
		edit.putString("INSURANCE_POLICY_NUMBER", partner.getInsurancePolicyNumber());
		edit.putString("STATUS", partner.getStatus());
		if(partner.getInsuranceStartDate() != null)
			edit.putLong("INSURANCE_START_DATE", partner.getInsuranceStartDate().getTime());
		if(partner.getInsuranceRenewalDate() != null)
			edit.putLong("INSURANCE_RENEWAL_DATE", partner.getInsuranceRenewalDate().getTime());
		edit.putInt("INSURANCE_RENEW_PERIOD", partner.getInsuranceRenewPeriod());
		edit.putString("REMARKS", partner.getRemarks());
		edit.putBoolean("CAN_USER_RESUBMIT", partner.canUserResubmit());
		edit.putInt("SERVER_ID", partner.getServerId());
		edit.putLong("PARTNER_ID", partner.getPartnerId());
		edit.putString("PARTNER_TYPE", partner.getPartnerType());
		edit.putString("PARTNER_DOMAIN", partner.getPartnerDomain());
		if(partner.getLastModified() != null)
		edit.putLong("LAST_MODIFIED", partner.getLastModified().getTime());

		edit.commit();
	}
	
	/**
	 * Returns null unless LICENSE_PLATE is non-empty, so a partner saved with a null or empty
	 * plate cannot be read back; stored dates of 0 or less come back unset.
	 */
	public Partner getConnectedPartner() {
		Partner partner = null;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		final String licensePlate = prefs.getString("LICENSE_PLATE", null);

		if (!TextUtils.isEmpty(licensePlate)) {
			partner = new Partner();
			partner.setLicensePlate(licensePlate);
			partner.setInsurancePolicyNumber(prefs.getString("INSURANCE_POLICY_NUMBER", null));
			partner.setStatus(prefs.getString("STATUS", null));
			long insuranceStartDate = prefs.getLong("INSURANCE_START_DATE", 0);
			if(insuranceStartDate > 0)
				partner.setInsuranceStartDate(new Date(insuranceStartDate));
			long insuranceRenewalDate = prefs.getLong("INSURANCE_RENEWAL_DATE", 0);
			if(insuranceRenewalDate > 0)
				partner.setInsuranceRenewalDate(new Date(insuranceRenewalDate));
			partner.setRemarks(prefs.getString("REMARKS", null));
			partner.setCanUserResubmit(prefs.getBoolean("CAN_USER_RESUBMIT", false));
			partner.setServerId(prefs.getInt("SERVER_ID", 0));
			partner.setPartnerId(prefs.getLong("PARTNER_ID", 0));
			partner.setPartnerType(prefs.getString("PARTNER_TYPE", null));
			partner.setPartnerDomain(prefs.getString("PARTNER_DOMAIN", null));
			long lastModified = prefs.getLong("LAST_MODIFIED", 0);
			if(lastModified > 0)
				partner.setLastModified(new Date(lastModified));
		}
		return partner;
	}

	/**
	 * Returns null if any of the three strings is missing or empty. After initPreferences seeds
	 * them with "0", this returns a "gps" Location at 0,0 with time 0; a non-numeric stored string
	 * makes the valueOf calls throw NumberFormatException.
	 */
	public Location getUserCurrentLocation() {
		Location prevLocation = null;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		String currentLat = prefs.getString("CURRENT_LOCATION_LAT", null);
		String currentLng = prefs.getString("CURRENT_LOCATION_LNG", null);
		String currentLocationTimeStamp = prefs.getString("CURRENT_LOCATION_TIMESTAMP", null);

		if(currentLat != null && !currentLat.isEmpty() && currentLng != null && !currentLng.isEmpty() && 
				currentLocationTimeStamp != null && !currentLocationTimeStamp.isEmpty()) {
			prevLocation = new Location("gps");
			prevLocation.setLatitude(Double.valueOf(currentLat));
			prevLocation.setLongitude(Double.valueOf(currentLng));
			prevLocation.setTime(Long.valueOf(currentLocationTimeStamp));
		}
		return prevLocation;
	}

	public String getCurrentUserEmail() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString("USER_EMAIL", null);
	}	

	public String getCurrentUserUniqueId() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString("UNIQUE_ID", null);
	}	

	public String getCurrentUserAuthToken() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString("USER_TOKEN", null);
	}

	/**
	 * True only when the stored int equals the male or female value of EnumTypes.Gender; any other
	 * value, including the fallback when nothing is stored, counts as no gender unless it matches
	 * one of those two.
	 */
	public boolean hasGender() {
		boolean isValidGender = false;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		int userGender = prefs.getInt("USER_GENDER", 0);

		if(userGender == EnumTypes.Gender.TYPE_MALE.getValue() ||
				userGender == EnumTypes.Gender.TYPE_FEMALE.getValue())
			isValidGender = true;

		return isValidGender;
	}

	/**
	 * A missing country, or one equal ignoring case to the user_default_country_code resource,
	 * counts as not set.
	 */
	public boolean hasCountry() {
		boolean isValidCountry = false;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		String country = prefs.getString("USER_COUNTRY", null);

		if(country != null && !country.equalsIgnoreCase(context.getString(R.string.user_default_country_code)))
			isValidCountry = true;

		return isValidCountry;
	}

	/**
	 * A null argument commits an unchanged editor and leaves USER_STATISTICS_LAST_SYNC as it was;
	 * otherwise the sync stamp is set to now, and a null best day is stored as 0.
	 */
	public void SetUserStatistics(UserStatistics userStatistics) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		if (userStatistics != null) {
			edit.putInt("USER_TOTAL_TRIPS", userStatistics.getTotalTrips());
			edit.putFloat("USER_TOTAL_KILOMETERS", userStatistics.getTotalDistance());
			edit.putInt("USER_TOTAL_TIME_IN_VEHICLE", userStatistics.getTotalMinutes());
			edit.putInt("USER_TRIPS_ACHIEVED_GOAL", userStatistics.getTripsAchievedGoal());
			edit.putInt("USER_BEST_SCORE", userStatistics.getBestScore());
			edit.putInt("USER_AVERAGE_SCORE", userStatistics.getAverageScore());

			edit.putLong("USER_MAX_MINUTES", userStatistics.getMaxMinutes());
			edit.putInt("USER_MAX_SPEED", userStatistics.getMaxSpeed());
			edit.putFloat("USER_BEST_SEGMENT_SCORE", userStatistics.getBestSegmentScore());
			edit.putLong("USER_BEST_DAY_OF_WEEK", userStatistics.getBestDayOfWeek() != null ? userStatistics.getBestDayOfWeek().getTime() : 0);
			edit.putInt("USER_BEST_DAY_SCORE", userStatistics.getBestDayScore());

			//Last sync time
			edit.putLong("USER_STATISTICS_LAST_SYNC", System.currentTimeMillis());
		}
		edit.commit();
	}

	/**
	 * Never returns null: missing entries come back as zeros, and a stored best day of 0 becomes
	 * null.
	 */
	public UserStatistics GetUserStatistics() {
		UserStatistics userStatistics = new UserStatistics();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		userStatistics.setUserId(prefs.getLong("USER_ID", 0));
		userStatistics.setTotalDistance(prefs.getFloat("USER_TOTAL_KILOMETERS", 0.0f));
		userStatistics.setTotalMinutes(prefs.getInt("USER_TOTAL_TIME_IN_VEHICLE", 0));
		userStatistics.setTotalTrips(prefs.getInt("USER_TOTAL_TRIPS", 0));
		userStatistics.setTripsAchievedGoal(prefs.getInt("USER_TRIPS_ACHIEVED_GOAL", 0));
		userStatistics.setMaxMinutes(prefs.getLong("USER_MAX_MINUTES", 0));
		userStatistics.setMaxSpeed(prefs.getInt("USER_MAX_SPEED", 0));
		userStatistics.setBestSegmentScore(prefs.getFloat("USER_BEST_SEGMENT_SCORE", 0.0f));

		userStatistics.setBestScore(prefs.getInt("USER_BEST_SCORE", 0));
		userStatistics.setAverageScore(prefs.getInt("USER_AVERAGE_SCORE", 0));
		long bestDayOfWeek =  prefs.getLong("USER_BEST_DAY_OF_WEEK", 0);
		userStatistics.setBestDayOfWeek(bestDayOfWeek > 0 ? new Date(bestDayOfWeek) : null);
		userStatistics.setBestDayScore(prefs.getInt("USER_BEST_DAY_SCORE", 0));

		return userStatistics;
	}

	//AppSettings on server
	public void SetAppSettings(AppSetting[] appSettings) {
		// A null array changes nothing, not even the sync time. Values go to the store only;
		// fields such as the scores and thresholds are loaded from it by initPreferences, so
		// field-backed getters show server values only after the next initPreferences run.
		if (appSettings != null) {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(context);
			SharedPreferences.Editor edit = prefs.edit();			

			for(AppSetting appSetting : appSettings) {
				// getDataType() must be non-null; entries whose type is none of STRING, INT,
				// FLOAT, BOOL or LONG are skipped without a write.
				String dataType = appSetting.getDataType().toUpperCase();
				if (dataType.equalsIgnoreCase("STRING")) {
					edit.putString(appSetting.getKey(), appSetting.getValue());
				} else if (dataType.equalsIgnoreCase("INT")) {
					int intValue = 0;
					try {
						// An unparseable number is stored as 0. Example: type "int" with value
						// "12" stores 12, with value "abc" stores 0 under the same key.
						intValue = Integer.parseInt(appSetting.getValue());
					} catch(NumberFormatException nfe) {}
					edit.putInt(appSetting.getKey(), intValue);
				} else if (dataType.equalsIgnoreCase("FLOAT")) {
					float floatValue = 0.0f;
					try {
						floatValue = Float.parseFloat(appSetting.getValue());
					} catch(NumberFormatException nfe) {}
					edit.putFloat(appSetting.getKey(), floatValue);
				} else if (dataType.equalsIgnoreCase("BOOL")) {
					// Boolean.parseBoolean gives true only for "true" in any letter case, so "1"
					// or "yes" are stored as false.
					boolean boolValue = Boolean.parseBoolean(appSetting.getValue());
					edit.putBoolean(appSetting.getKey(), boolValue);
				} else if (dataType.equalsIgnoreCase("LONG")) {
					long longValue = 0;
					try {
						longValue = Long.parseLong(appSetting.getValue());
					} catch(NumberFormatException nfe) {}
					edit.putLong(appSetting.getKey(), longValue);
				}
			}
			// Stamped even when the array is empty, and kept in the field as well as the store.
			lastAppSettingSyncTime = System.currentTimeMillis();
			edit.putLong("APP_SETTINGS_LAST_SYNC_TIME", lastAppSettingSyncTime);
			edit.commit();
		}
	}

	public Date GetStatisticsSyncTime() {
		// Falls back to now when statistics have never been saved, so a caller sees the same
		// result for never synced and synced just now.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return new Date(prefs.getLong("USER_STATISTICS_LAST_SYNC", System.currentTimeMillis())); 
	}


	/************************************************************************************************************/
	// Getter Setters	

	public boolean GetIsSoundEnabled() {
		// Returns the field only, which holds the stored value once initPreferences has run.
		return soundEnabled;
	}

	public void SetIsSoundEnabled(boolean soundEnabled) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		this.soundEnabled = soundEnabled;
		edit.putBoolean("SOUND_ENABLED", soundEnabled);
		edit.commit();
	}



	public Long GetLastSyncDate() {
		return lastSyncDate;
	}

	public void SetLastSyncDate(Long lastSyncDate) {
		// The argument must be non-null because putLong unboxes it.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		this.lastSyncDate = lastSyncDate;
		edit.putLong("LAST_SYNC_DATE", lastSyncDate);
		edit.commit();
	}


	/**
	 * Logs the user's Fb email and, for the Fb token, only "***" or null, before any check.
	 * Returns false unless isUserRegistered holds; then TYPE_GOOGLE checks the GPlus fields and
	 * every other provider the Fb fields, each needing an email and a token of length above 0.
	 */
	public boolean isUserRegisteredWithSocialAccount(LoginProvider provider) {

		boolean isRegistered = false;
		
		User user = GetCurrentUser();
		if (user != null)
			Log.d("WASTE","FbEmail:"+user.getFbEmail()+" FbToken:"+(user.getFbToken() != null ? "***" : null));

		if(!isUserRegistered()) 
			return isRegistered;
		
		if (provider == LoginProvider.TYPE_GOOGLE) {
			isRegistered = (user != null && user.getGPlusEmail() != null && user.getGPlusToken() != null && user.getGPlusToken().length() > 0);
		} else {
			isRegistered = (user != null && user.getFbEmail() != null && user.getFbToken() != null && user.getFbToken().length() > 0);
		}
		return isRegistered;
	}

	public boolean isUserRegistered() {
		// GetCurrentUser fills the email with "" when USER_EMAIL is absent, so any stored non-zero
		// USER_ID makes this true; it also reads and builds the user twice.
		return (GetCurrentUser() != null && GetCurrentUser().getEmail() != null);
	}

	public long GetLastAppSettingSyncDate() {
		// Field value only; after resetSettings it is 0 until the next SetAppSettings call.
		return lastAppSettingSyncTime;
	}

	public boolean UseGooglePlayServices() {
		return this.useGooglePlayServices;
	}

	public boolean UseSyncOverWifi() {
		return this.useSyncOverWifi;
	}

	public boolean IsUserProfileUpdatedLocally() {
		return this.isUserProfileUpdatedLocally;
	}

	public int getMaxGPSAccuracyMts() {
		return this.maxGpsAccuracyMts;
	}

	public int getMinSpeedToConsider() {
		return this.minSpeedToConsider;
	}

	public int GetAutoStartDriveSpeedThreshold() {	
		// Static value set by initPreferences or by SetAutoStartDriveSpeed; no store read happens
		// here.
		return autoStartDriveSpeedThreshold;
	}

	public int GetAutoStopDriveSpeedThreshold() {
		return autoStopDriveSpeedThreshold;
	}

	public int GetAutoStopListeningSpeedTimeInterval() {
		return autoStopListeningSpeedTimeInterval;
	}

	public int GetMaxFavoriteLocationRadiusMts() {	
		return maxFavoriteLocationRadiusMts;
	}

	public void SetUseSyncOverWifi(boolean useSync) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		this.useSyncOverWifi = useSync;
		edit.putBoolean("USE_SYNC_OVER_WIFI", useSync);
		edit.commit();
	}

	public void SetUseGooglePlayServices(boolean enable) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		this.useGooglePlayServices = enable;
		edit.putBoolean("USE_GOOGLE_PLAY_SERVICES", enable);
		edit.commit();
	}

	public void setIsUserProfileUpdatedLocally(boolean isUpdated) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		this.isUserProfileUpdatedLocally= isUpdated;
		edit.putBoolean("IS_USER_PROFILE_UPDATED_LOCALLY", this.isUserProfileUpdatedLocally);
		edit.commit();
	}


	public void SetIsSignUpSkipped(boolean isSignUpSkipped) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		this.isSignUpSkipped = isSignUpSkipped;
		edit.putBoolean("IS_SIGN_UP_SKIPPED", isSignUpSkipped);
		edit.commit();
	}

	public boolean isSignUpSkipped() {
		// Reads the store with fallback false, while the field's built-in default is true; once
		// initPreferences has seeded the key the two agree.
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		return prefs.getBoolean("IS_SIGN_UP_SKIPPED", false);
	}

	public void SetAccelerationThreshold(float aThreshold) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();

		// Assigns the static field, so the new threshold takes effect for every caller without a
		// reload.
		accelerationThreshold = aThreshold;
		edit.putFloat("ACCELERATION_THRESHOLD", aThreshold);
		edit.commit();
	}

	public void SetDecelerationThreshold(float aThreshold) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		decelerationThreshold = aThreshold;
		edit.putFloat("DECELERATION_THRESHOLD", aThreshold);
		edit.commit();
	}

	public void SetMinCorneringAccelerationThreshold(float aThreshold) {

		this.minCorneringAccelerationThreshold = aThreshold;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putFloat("MIN_CORNERING_ACCELERATION_THRESHOLD",aThreshold);
		edit.commit();

	}

	public void SetMaxHardCorneringAccelerationThreshold(float aThreshold) {	
		this.maxHardCorneringAccelerationThreshold = aThreshold;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putFloat("MAX_HARD_CORNERING_ACCELERATION_THRESHOLD",aThreshold);
		edit.commit();

	}

	public void SetMaxEasyCorneringAccelerationThreshold(float aThreshold) {

		this.maxEasyCorneringAccelerationThreshold = aThreshold;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putFloat("MAX_EASY_CORNERING_ACCELERATION_THRESHOLD",aThreshold);
		edit.commit();
	}

	public void SetMinCorneringOmega(float aThreshold) {
		this.minCorneringOmega = aThreshold;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putFloat("MIN_CORNERING_OMEGA",aThreshold);
		edit.commit();
		
	}

	public void SetMinEasyCorneringSec(float aThreshold) {
		this.minEasyCorneringSec = aThreshold;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putFloat("MIN_EASY_CORNERING_SEC",aThreshold);
		edit.commit();
	}

	public void SetMinHardCorneringSec(float aThreshold) {
		this.minHardCorneringSec = aThreshold;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putFloat("MIN_HARD_CORNERING_SEC",aThreshold);
		edit.commit();
	}

	public void SetCityKilometerRange(float kilometerRange) {
		this.cityKilometerRange = kilometerRange;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putFloat("CITY_KILOMETER_RANGE", kilometerRange);
		edit.commit();
	}

	public void SetBetweenCitiesKilometerRange(float kilometerRange) {
		this.betweenCitiesKilometerRange = kilometerRange;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putFloat("BETWEEN_CITIES_KILOMETER_RANGE", kilometerRange);
		edit.commit();
	}
	public void SetHighwayKilometerRange(float kilometerRange) {
		this.highwayKilometerRange = kilometerRange;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putFloat("HIGHWAY_KILOMETER_RANGE", kilometerRange);
		edit.commit();
	}

	/**
	 * Commits any key with putLong, then mirrors the value into a field only for the keys listed
	 * in the switch; any other key is stored but no field changes. Matching is exact and
	 * case-sensitive, and longValue must be non-null since putLong unboxes it.
	 */
	public void SetLongValue(String longKey, Long longValue) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putLong(longKey, longValue);
		edit.commit();

		// Keys absent from this switch, such as MIN_SECONDS_EASY_ACCELERATION_DECELARATION and the
		// whole-trip keys, are set through their own setters, which update the field as well.
		switch (longKey) {
			case "ACCELERATION_CALCULATION_INTERVAL":
				accelerationCalculationInterval = longValue;
				break;
			case "HARD_ACCELERATION_SCORE_IN_CITY":
				hardAccelerationScoreInCity = longValue;
				break;
			case "HARD_BRAKE_SCORE_IN_CITY":
				hardBrakeScoreInCity = longValue;
				break;
			case "KILOMETER_END_SCORE_IN_CITY":
				kilometerEndScoreInCity = longValue;
				break;
			case "EASY_ACCELERATION_SCORE_IN_CITY":
				easyAccelerationScoreInCity = longValue;
				break;
			case "EASY_BRAKE_SCORE_IN_CITY":
				easyBrakeScoreInCity = longValue;
				break;
			case "NORMAL_ACCELERATION_SCORE_IN_CITY":
				normalAccelerationScoreInCity = longValue;
				break;
			case "NORMAL_BRAKE_SCORE_IN_CITY":
				normalBrakeScoreInCity = longValue;
				break;
				//Between Cities Scores
			case "HARD_ACCELERATION_SCORE_BETWEEN_CITIES":
				hardAccelerationScoreBetweenCities = longValue;
				break;
			case "HARD_BRAKE_SCORE_BETWEEN_CITIES":
				hardBrakeScoreBetweenCities = longValue;
				break;
			case "KILOMETER_END_SCORE_BETWEEN_CITIES":
				kilometerEndScoreBetweenCities = longValue;
				break;
			case "EASY_ACCELERATION_SCORE_BETWEEN_CITIES":
				easyAccelerationScoreBetweenCities = longValue;
				break;
			case "Easy_Brake_SCORE_BETWEEN_CITIES":
				easyBrakeScoreBetweenCities = longValue;
				break;
			case "NORMAL_ACCELERATION_SCORE_BETWEEN_CITIES":
				normalAccelerationScoreBetweenCities = longValue;
				break;
			case "NORMAL_BRAKE_SCORE_BETWEEN_CITIES":
				normalBrakeScoreBetweenCities = longValue;
				break;
				//On Highway Scores
			case "HARD_ACCELERATION_SCORE_ON_HIGHWWAY":
				hardAccelerationScoreOnHighway = longValue;
				break;
			case "HARD_BRAKE_SCORE_ON_HIGHWWAY":
				hardBrakeScoreOnHighway = longValue;
				break;
			case "KILOMETER_END_SCORE_ON_HIGHWWAY":
				kilometerEndScoreOnHighway = longValue;
				break;
			case "Easy_ACCELERATION_SCORE_ON_HIGHWWAY":
				easyAccelerationScoreOnHighway = longValue;
				break;
			case "Easy_Brake_SCORE_ON_HIGHWWAY":
				easyBrakeScoreOnHighway = longValue;
				break;
			case "NORMAL_ACCELERATION_SCORE_ON_HIGHWWAY":
				normalAccelerationScoreOnHighway = longValue;
				break;
			case "NORMAL_BRAKE_SCORE_ON_HIGHWWAY":
				normalBrakeScoreOnHighway = longValue;
				break;
				//Constant Speed & Segment Score
			case "CONSTANT_SPEED_SCORE":
				constantSpeedScore = longValue;
				break;
			case "CONSTANT_NORMAL_SPEED_SCORE":
				constantNormalSpeedScore = longValue;
				break;
			case "CONSTANT_HIGH_SPEED_SCORE":
				constantHighSpeedScore = longValue;
				break;
			case "MIN_CONSTANT_NORMAL_SPEED":
				minConstantNormalSpeed = longValue;
				break;
			case "MIN_CONSTANT_HIGH_SPEED":
				minConstantHighSpeed = longValue;
				break;
		}
	}

	public void SetHardCornering(int score) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		hardCornering = score;
		edit.putInt("HARD_CORNERING", score);
		edit.commit();
	}

	public void SetEasyCornering(int score) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		this.easyCornering = score;
		edit.putInt("EASY_CORNERING", score);
		edit.commit();
	}

	public void SetMaxEasyDecelerationThreshold(float aMaxEasyDecelerationThreshold) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		maxEasyDeceleration = aMaxEasyDecelerationThreshold;
		edit.putFloat("MAX_EASY_DECELERATION",
				aMaxEasyDecelerationThreshold);
		edit.commit();
	}

	public void SetMaxEasyAccelerationThreshold(float aMaxEasyAccelerationThreshold) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		maxEasyAcceleration = aMaxEasyAccelerationThreshold;
		edit.putFloat("MAX_EASY_ACCELERATION",
				aMaxEasyAccelerationThreshold);
		edit.commit();
	}

	/**
	 * sec must be non-null because putLong unboxes it.
	 */
	public void SetMinSecondsEasyAccelerationDeceleration(Long sec) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		minSecondsEasyAccelerationDeceleration = sec;
		edit.putLong("MIN_SECONDS_EASY_ACCELERATION_DECELARATION", sec);
		edit.commit();
	}

	public void SetEasyAccelerationForWholeTrip(Long score) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		this.easyAccelerationForWholeTrip = score;
		edit.putLong("EASY_ACCELERATION_FOR_WHOLE_TRIP", score);
		edit.commit();
	}

	public void SetEasyBrakingForWholeTrip(Long score) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		this.easyBrakingForWholeTrip = score;
		edit.putLong("EASY_BRAKING_FOR_WHOLE_TRIP", score);
		edit.commit();
	}

	public void SetKeepScreenAwakeWhileDrive(boolean value) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		this.keepScreenAwakeWhileDrive = value;
		edit.putBoolean("KEEP_SCREEN_AWAKE_WHILE_DRIVE", value);
		edit.commit();
	}

	public void SetAutoStartDrive(boolean settingValue) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		autoRecordTrips = settingValue;
		edit.putBoolean("AUTO_START_DRIVE", settingValue);
		edit.commit();
	}

	public void SetAutoStopDriveInterval(float settingValue) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		autoStopDriveInterval = settingValue;
		edit.putFloat("AUTO_STOP_DRIVE_INTERVAL", settingValue);
		edit.commit();
	}
	
	public void SetAutoPauseDriveInterval(float settingValue) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		autoPauseDriveInterval = settingValue;
		edit.putFloat("AUTO_PAUSE_DRIVE_INTERVAL", settingValue);
		edit.commit();
	}

	public void SetAutoResetGPSInterval(int settingValue) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		autoResetGpsInterval = settingValue;
		edit.putInt("AUTO_RESET_GPS_INTERVAL", settingValue);
		edit.commit();
	}


	public void SetMinSpeedToConsider(int speed) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		this.minSpeedToConsider = speed;
		edit.putInt("MIN_SPEED_TO_CONSIDER", speed);
		edit.commit();

	}

	public void SetAutoStartDriveSpeed(int speed) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		autoStartDriveSpeedThreshold = speed;
		edit.putInt("AUTO_START_DRIVE_SPEED_THRESHOLD", speed);
		edit.commit();
	}

	public void SetAutoStopListeningSpeedTimeInterval(int timeInterval) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		autoStopListeningSpeedTimeInterval = timeInterval;
		edit.putInt("AUTO_STOP_LISTENING_SPEED_TIME_INTERVAL", timeInterval);
		edit.commit();
	}

	public void SetMaxFavoriteLocationRadiusMts(int radius) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		maxFavoriteLocationRadiusMts = radius;
		edit.putInt("MAX_FAVORITE_LOCATION_RADIUS_MTS", radius);
		edit.commit();
	}

	public void SetAutoStopDriveSpeed(int speed) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		autoStopDriveSpeedThreshold = speed;
		edit.putInt("AUTO_STOP_DRIVE_SPEED_THRESHOLD", speed);
		edit.commit();
	}

	public void SetMaxGPSAccuracyMts(int acurMts) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		this.maxGpsAccuracyMts = acurMts;
		edit.putInt("MAX_GPS_ACCURACY_MTS", acurMts);
		edit.commit();
	}

	public void SetConstantSpeedDuration(float duration) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		this.constantSpeedDuration = duration;
		edit.putFloat("CONSTANT_SPEED_DURATION", duration);
		edit.commit();
	}

	public void SetConstantSpeedVariance(float variance) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		this.constantSpeedVariance = variance;
		edit.putFloat("CONSTANT_SPEED_VARIANCE", variance);
		edit.commit();
	}

	public void SetCar(Car car) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		// car must be non-null; the object is cached as given, so GetSelectedCar returns this same
		// instance without a database read.
		selectedCar = car;
		selectedCarLocalId = car.getLocalId();
		edit.putInt("SELECTED_CAR_LOCAL_ID", car.getLocalId());
		edit.commit();
	}


	public float GetAccelerationThreshold() {
		return accelerationThreshold;
	}

	public float GetDecelerationThreshold() {
		return decelerationThreshold;
	}

	public float GetMaxEasyDecelerationThreshold() {
		return maxEasyDeceleration;
	}

	public float GetMaxEasyAccelerationThreshold() {
		return maxEasyAcceleration;
	}

	public Long GetMinSecondsEasyAccelerationDeceleration() {
		return minSecondsEasyAccelerationDeceleration;
	}

	public Long GetAccelerationCalculationInterval() {
		return accelerationCalculationInterval;
	}

	public float GetMinCorneringAccelerationThreshold() {
		return minCorneringAccelerationThreshold;
	}

	public float GetMaxHardCorneringAccelerationThreshold() {
		return maxHardCorneringAccelerationThreshold;
	}

	public float GetMaxEasyCorneringAccelerationThreshold() {
		return maxEasyCorneringAccelerationThreshold;
	}

	public float GetMinCorneringOmega() {
		return minCorneringOmega;
	}

	public float GetMinEasyCorneringSeconds() {
		return minEasyCorneringSec;
	}

	public float GetMinHardCorneringSeconds() {
		return minHardCorneringSec;
	}

	public float GetCityKilometerRange() {
		return cityKilometerRange;
	}

	public float GetBetweenCitiesKilometerRange() {
		return betweenCitiesKilometerRange;
	}
	
	public float GetHighwayKilometerRange() {
		return highwayKilometerRange;
	}

	public Long GetHardAccelerationScoreInCity() {
		return hardAccelerationScoreInCity;
	}

	public Long GetHardBrakeScoreInCity() {
		return hardBrakeScoreInCity;
	}

	public Long GetKilometersEndScoreInCity() {
		return kilometerEndScoreInCity;
	}

	public Long GetEasyAccelerationScoreInCity(){
		return easyAccelerationScoreInCity;
	}

	public Long GetEasyBrakeScoreInCity(){
		return easyBrakeScoreInCity;
	}

	public Long GetNormalAccelerationScoreInCity(){
		return normalAccelerationScoreInCity;
	}

	public Long GetNormalBrakeScoreInCity(){
		return normalBrakeScoreInCity;
	}
	
	public Long GetHardAccelerationScoreBetweenCities() {
		return hardAccelerationScoreBetweenCities;
	}

	public Long GetHardBrakeScoreBetweenCities() {
		return hardBrakeScoreBetweenCities;
	}

	public Long GetKilometersEndScoreBetweenCities() {
		return kilometerEndScoreBetweenCities;
	}

	public Long GetEasyAccelerationScoreBetweenCities(){
		return easyAccelerationScoreBetweenCities;
	}

	public Long GetEasyBrakeScoreBetweenCities(){
		return easyBrakeScoreBetweenCities;
	}

	public Long GetNormalAccelerationScoreBetweenCities(){
		return normalAccelerationScoreBetweenCities;
	}

	public Long GetNormalBrakeScoreBetweenCities(){
		return normalBrakeScoreBetweenCities;
	}

	public Long GetHardAccelerationScoreOnHighway() {
		return hardAccelerationScoreOnHighway;
	}

	public Long GetHardBrakeScoreOnHighway() {
		return hardBrakeScoreOnHighway;
	}

	public Long GetKilometersEndScoreOnHighway() {
		return kilometerEndScoreOnHighway;
	}

	public Long GetEasyAccelerationScoreOnHighway(){
		return easyAccelerationScoreOnHighway;
	}

	public Long GetEasyBrakeScoreOnHighway(){
		return easyBrakeScoreOnHighway;
	}

	public Long GetNormalAccelerationScoreOnHighway(){
		return normalAccelerationScoreOnHighway;
	}

	public Long GetNormalBrakeScoreOnHighway(){
		return normalBrakeScoreOnHighway;
	}

	public Long GetConstantSpeed() {
		return this.constantSpeedScore;
	}

	public Long GetConstantNormalSpeedScore() {
		return constantNormalSpeedScore;
	}
	
	public Long GetConstantHighSpeedScore() {
		return constantHighSpeedScore;
	}

	public Long GetMinConstantNormalSpeed() {
		return this.minConstantNormalSpeed;
	}
	
	public Long GetMinConstantHighSpeed() {
		return this.minConstantHighSpeed;
	}	

	public float GetConstantSpeedVariance() {
		return constantSpeedVariance;
	}

	public float GetConstantSpeedDuration() {
		return this.constantSpeedDuration;
	}

	public Long GetEasyAccelerationForWholeTrip() {
		return easyAccelerationForWholeTrip;
	}

	public Long GetEasyBrakingForWholeTrip() {
		return easyBrakingForWholeTrip;
	}

	public int GetEasyCornering() {
		return easyCornering;
	}

	public int GetHardCornering() {
		return hardCornering;
	}

	public boolean isAutoRecordTrips() {
		return autoRecordTrips;
	}

	public float GetAutoStopDriveInterval() {
		return autoStopDriveInterval;
	}

	public float GetAutoPauseDriveInterval() {
		return autoPauseDriveInterval;
	}
	
	public int GetAutoResetGPSInterval() {
		return autoResetGpsInterval;
	}

	public boolean KeepScreenAwakeForDrive() {
		return keepScreenAwakeWhileDrive;
	}

	public Car GetSelectedCar() {
		// Queries the database by selectedCarLocalId only while the cache is empty; a null result
		// is not cached, so each later call queries again, and the helper is closed after every
		// query.
		if (selectedCar != null) {
			return selectedCar;
		} else {
			CarDatabaseHelper carDbHelper = BaseDatabaseHelper.GetHelper(CarDatabaseHelper.class, context);
			selectedCar = carDbHelper.GetCar(selectedCarLocalId);
			carDbHelper.closeDatabase();
		}
		return selectedCar;
	}

	public int getGoalPerTrip() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Reads the store, not the goalPerTrip field, so it reflects any writer of GOAL_PER_TRIP
		// including SetCurrentUser.
		return prefs.getInt("GOAL_PER_TRIP", 75);
	}

	public void setGoalPerTrip(int goalPerTrip) {
		this.goalPerTrip = goalPerTrip;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt("GOAL_PER_TRIP", goalPerTrip);
		edit.commit();

	}

	public String GetAppReferralUrl() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Null until some write stores APP_REFERRAL_URL, for example a STRING entry passed to
		// SetAppSettings.
		String referralUrl = prefs.getString("APP_REFERRAL_URL", null);

		return referralUrl;
	}



	// social_sharing score settings variables 
	private static int socialSharingLowerLimit = 50;
	/**
	 * Score bands for getSocialSharingMessage: above 0 and below 50, 50 to 89, 90 to 120, above
	 * 120.
	 */
	private static int socialSharingMiddleLimit = 90;
	private static int socialSharingUpperLimit = 120;
	private static String worseScoreMessageKey = "SOCIAL_SHARING_MESSAGE_WORSE_SCORE";
	private static String badScoreMessageKey = "SOCIAL_SHARING_MESSAGE_BAD_SCORE";
	private static String goodScoreMessageKey = "SOCIAL_SHARING_MESSAGE_GOOD_SCORE";
	private static String excellentScoreMessageKey = "SOCIAL_SHARING_MESSAGE_EXCELLENT_SCORE";
	/**
	 * Shared by GetCurrentUser and SetCurrentUser for the user's rating date.
	 */
	private static String ratingDateKey = "USER_RATING_DATE";

	/**
	 * Picks a message key by band and returns the string stored under it, or null when none is
	 * stored. Examples: 49 gives the worse key, 50 the bad key, 90 and 120 the good key, 121 the
	 * excellent key. A score of 0 or less chooses no key, leaving the lookup key null.
	 */
	public final String getSocialSharingMessage(int tripScore) {
		String socialSharingMsgKey = null;
		if (tripScore > 0 && tripScore < socialSharingLowerLimit)
			socialSharingMsgKey = worseScoreMessageKey;
		else if (tripScore >= socialSharingLowerLimit
				&& tripScore < socialSharingMiddleLimit)
			socialSharingMsgKey = badScoreMessageKey;
		else if (tripScore >= socialSharingMiddleLimit
				&& tripScore <= socialSharingUpperLimit)
			socialSharingMsgKey = goodScoreMessageKey;
		else if (tripScore > socialSharingUpperLimit)
			socialSharingMsgKey = excellentScoreMessageKey;

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		return prefs.getString(socialSharingMsgKey, null);
	}


	public Time getSunriseTime() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Reads the store on each call and refreshes the field; the fallback is 06:00 in the
		// default time zone on 1970-01-01.
		Long sunriseTime = prefs.getLong("EARTHTOOL_SUNRISE_TIME", Time.valueOf("06:00:00").getTime());
		this.sunriseTime = new Time(sunriseTime);
		return this.sunriseTime;
	}

	public void setSunriseTime(String sunriseTime) {
		// Expects hh:mm:ss text, which java.sql.Time.valueOf requires and otherwise rejects with
		// IllegalArgumentException; null is ignored without any write.
		if(sunriseTime != null) {
			this.sunriseTime = java.sql.Time.valueOf(sunriseTime);

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putLong("EARTHTOOL_SUNRISE_TIME", this.sunriseTime.getTime());
			edit.commit();
		}
	}	



	public Time getSunsetTime() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		// Same store-first read as getSunriseTime, with 18:00 as fallback.
		Long sunsetTime = prefs.getLong("EARTHTOOL_SUNSET_TIME", Time.valueOf("18:00:00").getTime());
		this.sunsetTime = new Time(sunsetTime);
		return this.sunsetTime;
	}

	public void setSunsetTime(String sunsetTime) {
		// Same hh:mm:ss rule as setSunriseTime; null leaves field and store unchanged.
		if(sunsetTime != null) {
			this.sunsetTime = java.sql.Time.valueOf(sunsetTime);

			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(context);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putLong("EARTHTOOL_SUNSET_TIME", this.sunsetTime.getTime());
			edit.commit();
		}
	}


	
	/**
	 * 
	 * Rating
	 * 
	 */
	private static String tripsCountUntilRatingKey = "TRIPS_COUNT_UNTIL_RATING";	
	private static String tripsFinishedCountKey = "TRIPS_FINISHED_COUNT";
	/**
	 * Starts at 1, so initPreferences seeds TRIPS_COUNT_UNTIL_RATING with 1 on a fresh store.
	 */
	private static int tripsCountUntilRating = 1;
	private static int appUpdatePromptCount = 1;
	private static long lastUpdatePromptDate;
	private static long appVersionCheckDate;
	private static long refreshAccessTokenTime;
	private static int appLatestVersion;
	private static Integer declinedAppUpdateVersion;
	private static String lastSevenDaysBestScoreKey = "TRIPS_LAST_SEVEN_DAYS_BEST_SCORE";
	private static int lastSevenDaysBestScore;
	private static String lastSevenDaysTripCountKey = "TRIPS_LAST_SEVEN_DAYS_TRIP_COUNT";
	private static int lastSevenDaysTripCount;
	private static String userLastSeenKey = "USER_LAST_SEEN";
	private static String userInactivityNotificationShownKey = "USER_NOTIFICATION_SHOWN";
	private static String autoRecordOffDateKey = "AUTO_RECORD_OFF_DATE";

	/**
	 * Increments the static field rather than the stored value, so it continues from what
	 * initPreferences loaded or from 1; getTripsCount reads the store with fallback 0.
	 */
	public void updateTripsCountUntilRating() {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		//Update the counter...
		tripsCountUntilRating++;
		edit.putInt(tripsCountUntilRatingKey, tripsCountUntilRating);
		edit.commit();
	}	
	
	/**
	 * Reads the stored count, adds one and writes it back; it has no field and initPreferences
	 * does not seed it, so it counts from 0.
	 */
	public void updateTripFinishedCount () {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		//Update the counter...
			
		int count = prefs.getInt(tripsFinishedCountKey, 0);
		count = count + 1;
		edit.putInt(tripsFinishedCountKey, count);
		edit.commit();
	}

	/**
	 * Returns null when no user is stored; otherwise stamps the rating date with now and saves the
	 * user through SetCurrentUser, which writes ratingDateKey along with the rest of its partial
	 * update.
	 */
	public User updateRatingDate() {

		User user = GetCurrentUser();

		if(user == null) {return null;}
		// Update the rating date
		user.setRatingDate(new Date());
		SetCurrentUser(user);
		return user;
	}

	//Getters
	public int getTripsCount () {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Same key as the rating counter, read from the store with fallback 0.
		return prefs.getInt(tripsCountUntilRatingKey, 0);
	}	

	public int getTripFinishedCount () {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getInt(tripsFinishedCountKey, 0);
	}

	public int getAppUpdatePromptCount() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Fallback 1 matches the static default that initPreferences seeds.
		return prefs.getInt("APP_UPDATE_PROMPT_COUNT", 1);
	}

	/**
	 * Counts on the static field: reset sets it to 0, otherwise one is added to the value loaded
	 * by initPreferences or left by the last call.
	 */
	public void updateAppUpdatePromptCount(boolean reset) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		if(reset)
			appUpdatePromptCount = 0;
		else
		   appUpdatePromptCount += 1;
		edit.putInt("APP_UPDATE_PROMPT_COUNT", appUpdatePromptCount);		
		edit.commit();
	}

	public void updateLastUpdatePromptDate() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();

		edit.putLong("LAST_UPDATE_PROMPT_DATE", System.currentTimeMillis());
		edit.commit();
	}

	public Date getAppVersionCheckDate() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The now fallback applies only while the key is absent; once initPreferences has seeded
		// APP_VERSION_CHECK_DATE from the static field, 0 unless loaded, this returns the epoch
		// until updateAppVersionCheckDate runs.
		return new Date(prefs.getLong("APP_VERSION_CHECK_DATE", System.currentTimeMillis())); 
	}

	public void updateAppVersionCheckDate() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();

		edit.putLong("APP_VERSION_CHECK_DATE", System.currentTimeMillis());
		edit.commit();
	}
	
	public Integer getAppLatestVersionCode() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The Utilities.getVersionCode fallback applies only before initPreferences, which seeds
		// APP_LATEST_VERSION from appLatestVersion, 0 unless loaded.
		return (prefs.getInt("APP_LATEST_VERSION", Utilities.getVersionCode(context))); 
	}	

	public long getCurrentUserServerId() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// 0 means no user, the same test GetCurrentUser uses to return null.
		return (prefs.getLong("USER_ID", 0));
	}

	public void updateDeclinedAppUpdateVersion(Integer versionCode) {
		// versionCode must be non-null because putInt unboxes the field.
		declinedAppUpdateVersion = versionCode;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt("DECLINED_APP_UPDATE_VERSION", declinedAppUpdateVersion);
		edit.commit();	
	}

	public static int getLastSevenDaysBestScore() {
		// Returns the static field loaded by initPreferences or set by
		// updateLastSevenDaysBestScore, without reading the store.
		return lastSevenDaysBestScore;
	}

	public void updateLastSevenDaysBestScore(int bestScore) {
		lastSevenDaysBestScore = bestScore;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt(lastSevenDaysBestScoreKey, lastSevenDaysBestScore);
		edit.commit();
	}

	public static int getLastSevenDaysTripCount() {
		// Same rule as getLastSevenDaysBestScore, for the trip count.
		return lastSevenDaysTripCount;
	}

	public void updateLastSevenDaysTripCount(int tripCount) {
		lastSevenDaysTripCount = tripCount;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt(lastSevenDaysTripCountKey, lastSevenDaysTripCount);
		edit.commit();
	}	

	public long getUserLastSeen() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// 0 when no last-seen time has been recorded.
		long lastSeen = prefs.getLong(userLastSeenKey, 0);
		return lastSeen;
	}

	public void updateUserLastSeen(long lastSeen) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putLong(userLastSeenKey, lastSeen);
		edit.commit();
	}

	public void updateUserInactivityNotificationShown(boolean notificationShown) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(userInactivityNotificationShownKey, notificationShown);
		edit.commit();
	}

	public boolean isUserInactivityNotificationShown() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(userInactivityNotificationShownKey, false);
	}


	public void setAutoRecordOffDate(long autoRecordOffDate) {
		// Memory only; nothing is written to the store.
		this.autoRecordOffDate = autoRecordOffDate;
	}

	public long getAutoRecordOffDate() {
		return this.autoRecordOffDate;
	}
	
	
	public void putUserActivitiesSyncInProgressStatus(boolean status) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("USER_ACTIVITY_SYNC", status);
		edit.commit();
	}

	public int getUserActivitySyncMissedCount() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		int count = prefs.getInt("USER_ACTIVITY_SYNC_MISSED_COUNT", 0);
		return count;
	}
	

	public String getFacebookFriendsPaginationId() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String paginationId = prefs.getString("FACEBOOK_PAGINATION", null);
		return paginationId;
	}

	public void putFacebookFriendsPaginationId(String paginationId) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		// A null id removes the key, so getFacebookFriendsPaginationId returns null again.
		edit.putString("FACEBOOK_PAGINATION", paginationId);
		edit.commit();
	}

	public boolean isPremiumAccount() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Saved and restored by resetSettings, so a reset keeps the premium flag.
		return prefs.getBoolean("IS_PREMIUM_ACCOUNT", false);
	}

	public void setPremiumAccount(boolean isPremiumAccount) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("IS_PREMIUM_ACCOUNT", isPremiumAccount);
		edit.commit();
	}

}
