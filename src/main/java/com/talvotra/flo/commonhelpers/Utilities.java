/*
 * Static helpers for keyboard control, Monday-based week and day ranges, resource lookups,
 * share-text templating, image capture and crop intents, and merging user profile data. The date
 * helpers rely on formatToStartDate and formatToEndDate to snap instants to day bounds in the
 * default time zone before stepping a Calendar one day at a time. getImageChooserIntent and
 * getCropIntent share one file in the app's image folder: cameras are told to write there, and a
 * crop request without result data reads it back. The only shared state is the cached version
 * name.
 */
package com.talvotra.flo.commonhelpers;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.talvotra.flo.R;
import com.talvotra.flo.activities.CropActivity;
import com.talvotra.flo.application.SaveDriveApplication;
import com.talvotra.flo.models.DeviceInfo;
import com.talvotra.flo.models.ServerError;
import com.talvotra.flo.models.Trip;
import com.talvotra.flo.models.User;
import com.talvotra.flo.models.Week;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class Utilities {

    /**
     * HIDE_IMPLICIT_ONLY leaves the keyboard up if the user opened it explicitly, so this only
     * dismisses keyboards that were requested implicitly, such as by showKeybord.
     */
    public static void hideKeybord(View view) {
        Context context = view.getContext();

        if (context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * SHOW_IMPLICIT marks this as an implicit request, which is the kind hideKeybord's flag is
     * allowed to undo.
     */
    public static void showKeybord(View view) {
        Context context = view.getContext();

        if (context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Returns the difference between its parameters in minutes.
     */
    public static long GetTimeDifferenceInMinutes(Date earlierDate, Date laterDate) {
        long difference = 0;
        if (laterDate != null) {
            if (earlierDate != null) {
                // Integer division truncates toward zero, so 150,000 ms gives 2 minutes, and a
                // later date before the earlier one gives a negative count; either date being null
                // leaves 0.
                long diff = laterDate.getTime() - earlierDate.getTime();
                difference = (diff / 1000 / 60);
            }
        }

        return difference;
    }

    /**
     * Get date of the current week starting with Monday and ending with Sunday.
     */
    public static Date[] getCurrentWeekDates() {
        Date[] week = new Date[7];
        Calendar myCal = Calendar.getInstance(Locale.getDefault());
        myCal.clear();
        myCal.setTimeInMillis(new Date().getTime());

        // jump to the first day of week -- considering monday as first day
        while (myCal.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            // Walks back one day at a time until Monday while keeping the current time of day; on
            // a Sunday this steps back six days, on a Monday not at all.
            myCal.add(Calendar.DAY_OF_MONTH, -1);
        }

        // get days of week
        for (int i = 0; i < 7; i++) {
            // Each entry is its own Date snapshot, so advancing the calendar does not alter stored
            // entries; index 0 is Monday and index 6 is Sunday.
            week[i] = myCal.getTime();
            myCal.add(Calendar.DAY_OF_MONTH, 1);
        }

        return week;
    }

    /**
     * Get dates of the week containing the given date, starting with Monday and ending with Sunday.
     */
    public static Date[] getWeekDates(Date date) {
        Date[] week = new Date[7];
        Calendar myCal = Calendar.getInstance(Locale.getDefault());
        myCal.clear();
        // Same walk as getCurrentWeekDates but from the given instant; date must be non-null, and
        // its time of day carries into every returned entry.
        myCal.setTimeInMillis(date.getTime());

        // jump to the first day of week -- considering monday as first day
        while (myCal.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            myCal.add(Calendar.DAY_OF_MONTH, -1);
        }

        // get days of week
        for (int i = 0; i < 7; i++) {
            week[i] = myCal.getTime();
            myCal.add(Calendar.DAY_OF_MONTH, 1);
        }

        return week;
    }

    /**
     * Get dates of all weeks starting from input date
     */
    public static Week[] getAllWeeksFromDate(Date date) {
        // Snapping to midnight first keeps every week start and end on a day boundary instead of
        // carrying the input's time of day.
        date = new Date(Utilities.formatToStartDate(date));

        ArrayList<Week> weeks = new ArrayList<>();
        SimpleDateFormat monthDateFormat = new SimpleDateFormat("MMM d", Locale.US);

        Calendar myCal = Calendar.getInstance(Locale.getDefault());
        myCal.clear();
        myCal.setTimeInMillis(date.getTime());

        // jump to the first day of week -- considering monday as first day
        while (myCal.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            myCal.add(Calendar.DAY_OF_MONTH, -1);
        }

        // The loop stops at the end of today, so the last week produced is the one whose Monday is
        // on or before today; a start date after today gives an empty array.
        long endDateLong = Utilities.formatToEndDate(new Date());

        // get days of week
        while (myCal.getTime().getTime() < endDateLong) {
            Week week = new Week();
            // WEEK_OF_YEAR follows the default locale's week rules, not the Monday start used for
            // the ranges here.
            week.setWeekNumber(myCal.get(Calendar.WEEK_OF_YEAR));
            week.setStartDate(myCal.getTime());

            int startMonth = myCal.get(Calendar.MONTH);
            // Moves to Sunday of the same week; because the start is midnight, the end date is
            // Sunday at midnight rather than the end of Sunday.
            myCal.add(Calendar.DAY_OF_MONTH, 6);

            week.setEndDate(myCal.getTime());

            int endMointh = myCal.get(Calendar.MONTH);
            // The label's year is taken from the Sunday, so a week that crosses into a new year is
            // labelled with the new year.
            int year = myCal.get(Calendar.YEAR);

            String weekRange;
            // When Monday is the 3rd and Sunday the 9th of one month, the label is the "MMM d"
            // start, then just 9 and the year; across two months both ends use "MMM d".
            if (startMonth == endMointh)
                weekRange = String.format(Locale.US, "%s - %d, %d", monthDateFormat.format(week.getStartDate()), myCal.get(Calendar.DAY_OF_MONTH), year);
            else
                weekRange = String.format(Locale.US, "%s - %s, %d", monthDateFormat.format(week.getStartDate()), monthDateFormat.format(week.getEndDate()), year);

            week.setWeekRange(weekRange);

            weeks.add(week);

            // Steps from Sunday to the next Monday, keeping midnight alignment for the next pass.
            myCal.add(Calendar.DAY_OF_MONTH, 1);
        }

        return weeks.toArray(new Week[weeks.size()]);
    }

    /**
     * Get dates between start and end date
     */
    public static Date[] getDatesBetween(Date startDate, Date endDate) {
        startDate = new Date(Utilities.formatToStartDate(startDate));

        ArrayList<Date> dates = new ArrayList<>();

        Calendar myCal = Calendar.getInstance(Locale.getDefault());
        myCal.clear();
        myCal.setTimeInMillis(startDate.getTime());

        // Comparing against the end day's last second makes that day inclusive: start and end on
        // the same day give one entry, and an end before the start gives an empty array.
        long endDateLong = Utilities.formatToEndDate(endDate);

        while (myCal.getTime().getTime() < endDateLong) {
            dates.add(myCal.getTime());

            myCal.add(Calendar.DAY_OF_MONTH, 1);
        }

        return dates.toArray(new Date[dates.size()]);
    }

    /**
     * Get dates between start and end date
     */
    public static Date[] getIntermediateDates(Date startDate, Date endDate) {
        ArrayList<Date> dates = new ArrayList<>();

        // Nothing is snapped to day bounds here: entries keep startDate's time of day and the end
        // is compared exactly, so 10:00 on day 1 to 09:00 on day 3 yields day 1 and day 2 only.
        Calendar myCal = new GregorianCalendar();
        myCal.clear();
        myCal.setTimeInMillis(startDate.getTime());

        int i = 0;
        while (myCal.getTime().getTime() <= endDate.getTime()) {
            dates.add(myCal.getTime());

            myCal.add(Calendar.DAY_OF_MONTH, 1);
            ++i;
        }

        return dates.toArray(new Date[dates.size()]);
    }

    public static int getDeviceTimeFormat(ContentResolver cr) {

        try {
            // Reads the system 12/24-hour setting as an int; when the setting is absent the
            // exception path returns 0, so callers must treat 0 as not set.
            return Settings.System.getInt(cr, Settings.System.TIME_12_24);
        } catch (Settings.SettingNotFoundException e) {
            return 0;
        }
    }

    /**
     * Returns the time in milliseconds of the start (00:00:00) of the given day
     */
    public static long formatToStartDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.US);
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        long startDate;

        try {
            // Formats the date's day in the default time zone, appends a fixed time and parses it
            // back, which drops the time of day; if parsing fails the original instant is returned
            // unchanged.
            startDate = sdf.parse(sdf2.format(date) + " 00:00:00").getTime();
        } catch (ParseException e) {
            startDate = date.getTime();
        }
        return startDate;
    }

    /**
     * Returns the time in milliseconds of the end (23:59:59) of the given day
     */
    public static long formatToEndDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.US);
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        long endDate;

        try {
            endDate = sdf.parse(sdf2.format(date) + " 23:59:59").getTime();
        } catch (ParseException e) {
            // Same fallback as formatToStartDate: the input instant, not an end of day.
            endDate = date.getTime();
        }
        return endDate;
    }

    public static int GetEventMessageResourceId(int eventCode) {
        int messageResourceId;

        // Several codes share one message, 1 with 17 and 19 through 21; any unlisted code,
        // including 0 and negatives, maps to event_unknown instead of failing.
        switch (eventCode) {
            case 1:
            case 17:
                messageResourceId = R.string.event_distance_completed;
                break;
            case 2:
                messageResourceId = R.string.event_hard_acceleration_message;
                break;
            case 3:
                messageResourceId = R.string.event_hard_braking_message;
                break;
            case 4:
                messageResourceId = R.string.event_segment_constant_speed_message;
                break;
            case 5:
                messageResourceId = R.string.event_easy_acceleration_message;
                break;
            case 6:
                messageResourceId = R.string.event_easy_braking_message;
                break;
            case 7:
                messageResourceId = R.string.event_easy_acceleration_throughout_trip;
                break;
            case 8:
                messageResourceId = R.string.event_easy_braking_throughout_trip;
                break;
            case 9:
                messageResourceId = R.string.event_easy_through_a_corner_message;
                break;
            case 10:
                messageResourceId = R.string.event_hard_cornering_message;
                break;
            case 11:
                messageResourceId = R.string.event_constant_speed_over_time_message;
                break;
            case 12:
                messageResourceId = R.string.event_segment_completed;
                break;
            case 13:
                messageResourceId = R.string.event_normal_acceleration_message;
                break;
            case 14:
                messageResourceId = R.string.event_normal_braking_message;
                break;
            case 15:
                messageResourceId = R.string.event_normal_constant_speed_message;
                break;
            case 16:
                messageResourceId = R.string.event_high_constant_speed_message;
                break;
            case 18:
                messageResourceId = R.string.event_normal_through_a_corner_message;
                break;
            case 19:
            case 20:
            case 21:
                messageResourceId = R.string.event_nonstop_driving_message;
                break;
            default:
                messageResourceId = R.string.event_unknown;
                break;
        }
        return messageResourceId;
    }

    /*
     * Returns text to be shown containing distance and duration
     */
    public static String getDistanceAndDurationText(Context context, Long diffHours, Long diffMinutes, double distance) {
        Resources resources = null;
        String message = "";

        resources = context.getResources();

        DistanceFormatter formatter = new DistanceFormatter(context);

        // Hours appear whenever they are nonzero or the minutes are zero or negative, so 0 h 0 min
        // shows both parts while 0 h 25 min shows minutes only; both Longs are unboxed here and
        // must be non-null.
        if (diffHours != 0 || diffMinutes <= 0) {
            message = resources.getString(R.string.ongoing_trip_notification_duration_text) + " "
                    + diffHours + " " + resources.getString(R.string.drive_duration_hours) + " "
                    + diffMinutes + " " + resources.getString(R.string.drive_duration_minutes_notification) + " ";
        } else {
            message = resources.getString(R.string.ongoing_trip_notification_duration_text) + " "
                    + diffMinutes + " " + resources.getString(R.string.drive_duration_minutes_notification) + " ";
        }

        // Distance text is added only for a positive distance, using the number and unit from
        // DistanceFormatter; otherwise the message keeps its trailing space.
        if (distance > 0) {
            message += resources.getString(R.string.ongoing_trip_notification_distance_text) + " " + formatter.getDistanceString(distance) + " " + formatter.getDistanceUnit();
        }

        return message;
    }

    public static void setIconDisabled(Drawable drawable) {
        // mutate() gives this drawable its own state, so the grey filter does not spread to other
        // drawables loaded from the same resource.
        drawable.mutate().setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_IN);
    }

    public static float getPercentage(int dividend, int divisor) {
        // The cast makes this float arithmetic: 3 of 4 gives 75.0, and a zero divisor yields
        // Infinity or NaN instead of throwing.
        return (float) dividend * 100 / divisor;
    }

    // For caching version name of the app
    private static String cachedVersionName;

    /**
     * Returns app version name
     *
     * @param context Context of the app
     * @return Version name of the app
     */
    public static String getAppVersionName(Context context) {
        try {
            // Check if version name already cached. If yes, return cached version name
            if (cachedVersionName != null) {
                // The cache is static and set on first success, so later calls return it even when
                // context is null.
                return cachedVersionName;
            }

            // Get package info to get version name out of it
            if (context != null && context.getPackageManager() != null) {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                cachedVersionName = info.versionName;
                return info.versionName;
            }

        } catch (PackageManager.NameNotFoundException e) {
            // Returning null on any exception
            Log.d(Utilities.class.getSimpleName(), String.format(Locale.US, "Error while fetching version: %s", e.getMessage()));
        }

        // Reached when context or its package manager is null or the package is not found; null is
        // never cached, so the next call looks it up again.
        return null;
    }

    /**
     * Returns app version code
     *
     * @param context Context of the app
     * @return Version code of the app
     */
    public static int getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Flag 0 asks for no optional package details; only versionCode is read from the
            // result.
            packageInfo = packageManager.getPackageInfo(context
                    .getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo.versionCode;
    }

    public static void addIntentParametersForShareTrip(Intent sourceIntent, Intent destinationIntent) {
        // The social-media extra gates both keys: without it nothing is copied, even if the id
        // extra is present; a missing id is copied as 0, and destinationIntent must be non-null.
        if (sourceIntent == null || !sourceIntent.hasExtra("REQUEST_TRIP_SHARE_SOCIAL_MEDIA")) {
            return;
        }

        String shareWith = sourceIntent.getStringExtra("REQUEST_TRIP_SHARE_SOCIAL_MEDIA");
        int requestId = sourceIntent.getIntExtra("REQUEST_TRIP_SHARE_WITH_ID", 0);

        destinationIntent.putExtra("REQUEST_TRIP_SHARE_SOCIAL_MEDIA", shareWith);
        destinationIntent.putExtra("REQUEST_TRIP_SHARE_WITH_ID", requestId);
    }

    public static void removeIntentParametersForShareTrip(Intent intent) {
        if (intent == null || !intent.hasExtra("REQUEST_TRIP_SHARE_SOCIAL_MEDIA")) {
            return;
        }

        // Both extras are dropped together, and only when the social-media one is present.
        intent.removeExtra("REQUEST_TRIP_SHARE_SOCIAL_MEDIA");
        intent.removeExtra("REQUEST_TRIP_SHARE_WITH_ID");
    }

    public static Boolean isScreenSizeSmall(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // smallestScreenWidthDp is the shorter screen side in dp whatever the rotation, so a 320dp
        // short side counts as small in both orientations.
        if (config.smallestScreenWidthDp < 360) {
            return true;
        } else {
            return false;
        }
    }

    public static DeviceInfo getDeviceInfo(Context context) {
        DeviceInfo deviceInfo = new DeviceInfo();
        // ANDROID_ID here is the same value getDeviceId returns; the other fields come from Build
        // constants of the running system.
        deviceInfo.setId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        deviceInfo.setManufacturer(Build.MANUFACTURER);
        deviceInfo.setModel(Build.MODEL);
        deviceInfo.setAndroidVersion(Build.VERSION.RELEASE);

        return deviceInfo;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String prepareAppURLForSharing(Trip trip, String urlStr, String name) {
        // A null or empty template is returned unchanged; otherwise trip and both its start and
        // end locations must be non-null.
        if (urlStr != null && !urlStr.isEmpty()) {
            // Each placeholder is a literal, non-regex replacement of every occurrence;
            // placeholders missing from the template are simply skipped.
            urlStr = urlStr.replace("#SOURCE@#", "Trip%20Overview");
            urlStr = urlStr.replace("#@MEDIUM@#", "Facebook");
            urlStr = urlStr.replace("#@UNIQUEID@#", trip.getUniqueId());
            urlStr = urlStr.replace("#@STARTLATITUDE@#", String.valueOf(trip.getStartLocation().getLatitude()));
            urlStr = urlStr.replace("#@STARTLONGITUDE@#", String.valueOf(trip.getStartLocation().getLongitude()));
            urlStr = urlStr.replace("#@ENDLATITUDE@#", String.valueOf(trip.getEndLocation().getLatitude()));
            urlStr = urlStr.replace("#@ENDLONGITUDE@#", String.valueOf(trip.getEndLocation().getLongitude()));

            try {
                // Encoding as form data turns spaces into "+"; if the encoding call fails, the raw
                // name is inserted instead.
                name = URLEncoder.encode(name, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Log.d(Utilities.class.getSimpleName(), String.format(Locale.US, "Error while encoding name: %s", e.getMessage()));
            }

            urlStr = urlStr.replace("#@NAME@#", String.format(Locale.US, "%s", name));
        }
        return urlStr;
    }

    /**
     * The string resource that the server error's first code names. With no error, no code or no
     * string of that name, the generic try-later message.
     */
    public static int getServerErrorMessageId(Context context, ServerError serverError) {
        // serverError must carry a non-null errors array; only the first entry's code is
        // consulted.
        String code = serverError.getErrors().length > 0 ? serverError.getErrors()[0].getCode() : null;
        // The code is used as a string resource name; getIdentifier returns 0 when no such string
        // exists, which routes to the fallback below.
        int messageId = code == null ? 0 : context.getResources().getIdentifier(code, "string", context.getPackageName());
        return messageId != 0 ? messageId : R.string.try_later_message;
    }

    public static String prepareMessageForSharing(User user, String message) {
        if (message != null && !message.isEmpty()) {
            message = message.replace("#@NAME@#", String.format(Locale.US, "%s", user.getName()));

            // Only a female gender selects "her" and "queen"; every other gender value gets "him",
            // "his" and "king", and user.getGender() must be non-null.
            if (EnumTypes.Gender.TYPE_FEMALE.equalsName(user.getGender().getName())) {
                message = message.replace("#@HIM_HER@#", String.format(Locale.US, "%s", "her"));
                message = message.replace("#@HIS_HER@#", String.format(Locale.US, "%s", "her"));
                message = message.replace("#@KING_QUEEN@#", String.format(Locale.US, "%s", "queen"));
            } else {
                message = message.replace("#@HIM_HER@#", String.format(Locale.US, "%s", "him"));
                message = message.replace("#@HIS_HER@#", String.format(Locale.US, "%s", "his"));
                message = message.replace("#@KING_QUEEN@#", String.format(Locale.US, "%s", "king"));
            }
        }
        return message;
    }

    /**
     * Calculates size according to display density
     *
     * @param context    Context of screen
     * @param originPixel Size to be scaled by the display density
     * @return size according to display density
     */
    public static int getSizeInDisplayDensity(Context context, final int originPixel) {
        Resources r = context.getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        // Multiplies by the density scale, so 10 at density 1.5 gives 15.0.
        float pixelsInDpi = originPixel * metrics.density;
        // intValue truncates toward zero, so 3 at density 1.5 gives 4 from 4.5; the float overload
        // leaves rounding to the caller.
        return Float.valueOf(pixelsInDpi).intValue();
    }

    /** Scales by display density without truncating; the caller rounds. */
    public static float getSizeInDisplayDensity(Context context, final float originPixel) {
        return originPixel * context.getResources().getDisplayMetrics().density;
    }

    public static Intent getImageChooserIntent(PackageManager packageManager) {

        // Every camera intent and getCropIntent use this one file path, so each new capture
        // overwrites the previous one.
        final File file = new File(((SaveDriveApplication) SaveDriveApplication.getFloApplicationContext()).getImageFolderPath() + File.separator + "extra_output_file");
        List<Intent> allIntents = new ArrayList<>();
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        // One explicit intent per camera activity found, each pinned by component and package so
        // the chooser can list them separately.
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            allIntents.add(intent);
        }

        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Source");
        // The gallery picker is the chooser's main intent and the camera intents sit beside it
        // through EXTRA_INITIAL_INTENTS, so one dialog offers both sources.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, allIntents.toArray(new Parcelable[]{}));
        return chooserIntent;
    }

    public static Intent getCropIntent(Context context, Intent data, List<Pair<String, String>> extras, int aspectX1, int aspectY1, int outputX1, int outputY1) {

        Uri selectedImage = null;
        // Null data is treated as a camera result and the image is read from the file
        // getImageChooserIntent told cameras to write; otherwise the picked content Uri is used.
        if (data == null) {
            File file = new File(((SaveDriveApplication) SaveDriveApplication.getFloApplicationContext()).getImageFolderPath() + File.separator + "extra_output_file");
            selectedImage = Uri.fromFile(file);
            Log.d("WASTE", " data not null getCropIntent::" + file.getAbsolutePath());
        } else {
            Log.d("WASTE", " data not null getCropIntent::" + data.getData());
            selectedImage = data.getData();
        }
        Intent intent = new Intent(context, CropActivity.class);
        intent.putExtra("AspectX", aspectX1);
        intent.putExtra("AspectY", aspectY1);
        intent.putExtra("OutputX", outputX1);
        intent.putExtra("OutputY", outputY1);

        intent.putExtra("selectedImage", selectedImage);
        // Extra string pairs are added last, so a pair that reuses a key set above replaces that
        // value.
        if (extras != null) {
            for (Pair<String, String> pair : extras) {
                intent.putExtra(pair.first, pair.second);
            }
        }
        return intent;
    }

    public static final boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        // The app is foreground when one of its processes has foreground importance.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // getRunningAppProcesses can return null, and that case counts as not in the foreground.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.pkgList != null
                    && Arrays.asList(process.pkgList).contains(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static User mergeUserFromSocialInfo(User user, User socialUser) {
        // If either argument is null, user is returned unchanged (null when user is null);
        // otherwise user itself is modified in place and returned.
        if (user != null && socialUser != null) {
            // The id is taken only when positive, while created-on, token and goal below are
            // always overwritten, even with nulls.
            if (socialUser.getId() > 0)
                user.setId(socialUser.getId());

            user.setCreatedOn(socialUser.getCreatedOn());
            user.setToken(socialUser.getToken());
            user.setGoal(socialUser.getGoal());

            // Email, city, country and photo only fill blanks in user, whereas names and the
            // social emails and tokens overwrite whenever the social value is non-null.
            if (user.getEmail() == null || user.getEmail().isEmpty()) {
                user.setEmail(socialUser.getEmail());
            }

            if (socialUser.getFirstName() != null) {
                user.setFirstName(socialUser.getFirstName());
            }

            if (socialUser.getLastName() != null) {
                user.setLastName(socialUser.getLastName());
            }

            if (socialUser.getFbEmail() != null) {
                user.setFbEmail(socialUser.getFbEmail());
            }

            if (socialUser.getFbToken() != null) {
                user.setFbToken(socialUser.getFbToken());
            }

            if (socialUser.getGPlusEmail() != null) {
                user.setGPlusEmail(socialUser.getGPlusEmail());
            }

            if (socialUser.getGPlusToken() != null) {
                user.setGPlusToken(socialUser.getGPlusToken());
            }

            // The birth date is replaced only when user's date lies less than 10,000 ms before now
            // or in the future; user.getBirthDate() must be non-null.
            if (System.currentTimeMillis() - user.getBirthDate().getTime() < 10000)
                user.setBirthDate(socialUser.getBirthDate());

            if (user.getCity() == null || user.getCity().isEmpty()) {
                user.setCity(socialUser.getCity());
            }

            if (user.getCountry() == null || user.getCountry().isEmpty()) {
                user.setCountry(socialUser.getCountry());
            }

            if (user.getPhotoUrl() == null || user.getPhotoUrl().isEmpty())
                user.setPhotoUrl(socialUser.getPhotoUrl());
        }

        return user;
    }
}
