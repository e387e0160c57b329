/*
 * Holds one user's profile, login credentials, linked Google+ and Facebook accounts and app
 * settings, and moves that data between three forms. Gson can fill an instance from server JSON
 * through the @SerializedName keys, getJsonObject builds a smaller hand-picked JsonObject for
 * sending, and the Parcel constructor and writeToParcel copy an instance between Android
 * components. The no-arg constructor seeds defaults, including a negative placeholder id and a
 * goal read from app preferences. The parcel reader and writer share one fixed field order, so a
 * field added to one must be added to the other at the same position and with the same type.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvotra.flo.application.SaveDriveApplication;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.DateUtils;
import com.talvotra.flo.commonhelpers.EnumTypes.AutoOnOffMode;
import com.talvotra.flo.commonhelpers.EnumTypes.DistanceUnit;
import com.talvotra.flo.commonhelpers.EnumTypes.Gender;
import com.talvotra.flo.commonhelpers.EnumTypes.SoundPolicy;
import com.talvotra.flo.commonhelpers.EnumTypes.SubscriptionLevel;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Instances of this class represent a user object.
 */
public class User implements Parcelable {

    private final static String FIRSTNAME = "FirstName";
    private final static String LASTNAME = "LastName";
    private final static String USERNAME = "UserName";
    private final static String PASSWORD = "password";
    private final static String GENDER = "Gender";
    private final static String PHOTOURL = "PhotoUrl";
    private final static String BIRTHDATE = "BirthDate";
    private final static String CITY = "City";
    private final static String COUNTRY = "Country";
    private final static String EMAIL = "Email";
    private final static String TOKEN = "token";
    private final static String G_PLUS_TOKEN = "gplustoken";
    private final static String G_PLUS_ACCOUNT_ID = "gplusaccountid";
    private final static String FB_TOKEN = "fbtoken";
    private final static String FB_ACCOUNT_ID = "fbaccountid";
    private final static String JSON_USER_ID = "userId";
    private final static String USER_ID = "Id";
    private final static String UNIQUE_ID = "UniqueId";
    private final static String CREATED_ON = "createdon";
    private final static String UOM = "UnitOfMeasure";
    private final static String SOUNDMODE = "SoundMode";
    private final static String NIGHTMODE = "NightMode";
    private final static String AUTORECORDOFF = "AutoRecordOff";
    private final static String PREVENTDISPLAYSLEEP = "PreventDisplay";
    private final static String SYNCOVERWIFI = "SyncOverWifiOnly";
    private final static String IS_LIVE_FEEDBACK_ENABLED = "LiveFeedback";
    private final static String GPLUSEMAIL = "gplusemail";
    private final static String FB_EMAIL = "fbemail";
    private final static String GOAL = "goal";
    private final static String IS_REGISTERED = "isregistered";
    private final static String RATINGDATE = "ratingdate";
    private final static String SASQUERYSTRING = "SasQueryString";
    private final static String SASPHOTOURL = "SasPhotoUrl";
    private final static String ACCOUNT_PRIVILEGE = "AccountPrivilege";
    private static final String SOCIAL_ACCOUNTS = "SocialAccounts";
    private static final String PARTNERS = "Partners";
    /**
     * Placeholder id for a user built locally; being negative it fails the id > 0 test in
     * getJsonObject, so no Id property is sent, and getServerId turns it into "Custom:-100".
     */
    private static final long DEFAULT_USER_ID = -100;
    /**
     * Must stay public, static and named CREATOR, because Android finds the Parcelable creator by
     * that field name when rebuilding a User from a Parcel.
     */
    public final static Parcelable.Creator<User> CREATOR = new UserCreator();
    /**
     * Prefix that getServerId puts before the numeric id, separated by a colon.
     */
    private static final String SERVER_ID_PREFIX = "Custom";
    @SerializedName(USER_ID)
    private long id;
    @SerializedName(UNIQUE_ID)
    private String uniqueId;
    @SerializedName(EMAIL)
    private String email;
    @SerializedName(PASSWORD)
    private String password;
    @SerializedName(TOKEN)
    private String token;
    @SerializedName(CREATED_ON)
    private Date createdOn;
    @SerializedName(GPLUSEMAIL)
    private String gPlusEmail;
    @SerializedName(G_PLUS_TOKEN)
    private String gPlusToken;
    @SerializedName(G_PLUS_ACCOUNT_ID)
    private String gPlusAccountId;
    @SerializedName(FB_EMAIL)
    private String fbEmail;
    @SerializedName(FB_TOKEN)
    private String fbToken;
    @SerializedName(FB_ACCOUNT_ID)
    private String fbAccountId;
    @SerializedName(GOAL)
    private int goal;
    @SerializedName(FIRSTNAME)
    private String firstName;
    @SerializedName(LASTNAME)
    private String lastName;
    @SerializedName(GENDER)
    private Gender gender;
    @SerializedName(COUNTRY)
    private String country;
    @SerializedName(CITY)
    private String city;
    @SerializedName(BIRTHDATE)
    private Date birthDate;
    @SerializedName(PHOTOURL)
    private String photoUrl;
    @SerializedName(UOM)
    private DistanceUnit unitOfMeasurement;
    @SerializedName(SOUNDMODE)
    private SoundPolicy soundMode;
    @SerializedName(NIGHTMODE)
    private AutoOnOffMode nightMode;
    @SerializedName(AUTORECORDOFF)
    private boolean isAutoRecordOff;
    @SerializedName(PREVENTDISPLAYSLEEP)
    private boolean isPreventDisplaySleep;
    @SerializedName(IS_LIVE_FEEDBACK_ENABLED)
    private boolean isLiveFeedbackEnabled;
    @SerializedName(SYNCOVERWIFI)
    private boolean isSyncOverWifi;
    @SerializedName(IS_REGISTERED)
    private boolean isRegistered;
    @SerializedName(RATINGDATE)
    private Date ratingDate;
    @SerializedName(SASQUERYSTRING)
    private String sasQueryString;
    @SerializedName(SASPHOTOURL)
    private String sasPhotoUrl;
    /**
     * Set to TYPE_BASIC by the no-arg constructor and sent through parcels, but never added by
     * getJsonObject; it must be non-null when parceling, since writeToParcel calls getValue on it.
     */
    @SerializedName(ACCOUNT_PRIVILEGE)
    SubscriptionLevel accountPrivilege;
    /**
     * Left null by the no-arg constructor; these arrays are the first two items in the parcel
     * layout, ahead of accountPrivilege.
     */
    @SerializedName(SOCIAL_ACCOUNTS)
    SocialAccount[] socialAccounts;
    @SerializedName(PARTNERS)
    Partner[] partners;

    public SocialAccount[] getSocialAccounts() {
        return socialAccounts;
    }

    public void setSocialAccounts(SocialAccount[] socialAccounts) {
        this.socialAccounts = socialAccounts;
    }

    public Partner[] getPartners() {
        return partners;
    }

    public void setPartners(Partner[] partners) {
        this.partners = partners;
    }

    public SubscriptionLevel getAccountPrivilege() {
        return accountPrivilege;
    }

    public void setAccountPrivilege(SubscriptionLevel accountPrivilege) {
        this.accountPrivilege = accountPrivilege;
    }


    /**
     * Returns the prefixed server identifier of this user.
     *
     * @return A string in format "Custom:[server identifier]", where server identifier = Long.toString(id)
     */
    public String getServerId() {
        // Builds prefix, colon and decimal id, so an id of 42 gives "Custom:42" and the default id
        // gives "Custom:-100".
        StringBuilder serverId = new StringBuilder();
        serverId.append(SERVER_ID_PREFIX).append(":").append(Long.toString(this.id));
        return serverId.toString();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Date getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(Date birthdate) {
        this.birthDate = birthdate;
    }

    public String getGPlusEmail() {
        return gPlusEmail;
    }

    public void setGPlusEmail(String gEmail) {
        this.gPlusEmail = gEmail;
    }

    public String getGPlusToken() {
        return gPlusToken;
    }

    public void setGPlusToken(String gToken) {
        this.gPlusToken = gToken;
    }

    public String getFbEmail() {
        return fbEmail;
    }

    public void setFbEmail(String fbEmail) {
        this.fbEmail = fbEmail;
    }

    public String getFbToken() {
        return fbToken;
    }

    public void setFbToken(String fbToken) {
        this.fbToken = fbToken;
    }

    public String getGPlusAccountId() {
        return gPlusAccountId;
    }

    public void setGPlusAccountId(String gPlusAccountId) {
        this.gPlusAccountId = gPlusAccountId;
    }

    public String getFbAccountId() {
        return fbAccountId;
    }

    public void setFbAccountId(String fbAccountId) {
        this.fbAccountId = fbAccountId;
    }

    public int getGoal() {
        return goal;
    }

    public void setGoal(int goal) {
        this.goal = goal;
    }

    public DistanceUnit getUnitOfMeasurement() {
        return unitOfMeasurement;
    }

    public void setUnitOfMeasurement(DistanceUnit unitOfMeasurement) {
        this.unitOfMeasurement = unitOfMeasurement;
    }

    public SoundPolicy getSoundMode() {
        return soundMode;
    }

    public void setSoundMode(SoundPolicy soundMode) {
        this.soundMode = soundMode;
    }

    public AutoOnOffMode getNightMode() {
        return nightMode;
    }

    public void setNightMode(AutoOnOffMode nightMode) {
        this.nightMode = nightMode;
    }

    public boolean isAutoRecordOff() {
        return isAutoRecordOff;
    }

    public void setAutoRecordOff(boolean isAutoRecordOff) {
        this.isAutoRecordOff = isAutoRecordOff;
    }

    public boolean isPreventDisplaySleep() {
        return isPreventDisplaySleep;
    }

    public void setPreventDisplaySleep(boolean isPreventDisplaySleep) {
        this.isPreventDisplaySleep = isPreventDisplaySleep;
    }

    public boolean isLiveFeedbackEnabled() {
        return isLiveFeedbackEnabled;
    }

    public void setLiveFeedbackEnabled(boolean isLiveFeedbackEnabled) {
        this.isLiveFeedbackEnabled = isLiveFeedbackEnabled;
    }

    public boolean isSyncOverWifi() {
        return isSyncOverWifi;
    }

    public void setSyncOverWifi(boolean isSyncOverWifi) {
        this.isSyncOverWifi = isSyncOverWifi;
    }

    public boolean isRegistered() {
        return isRegistered;
    }

    public void setRegistered(boolean isRegistered) {
        this.isRegistered = isRegistered;
    }

    public String getName() {
        String name = null;
        // Returns a full name only when both parts are non-null and non-empty; for example "Ann"
        // and "Lee" give "Ann Lee", while "Ann" with an empty last name gives null rather than
        // "Ann".
        if ((this.firstName != null) && (this.lastName != null) && (this.firstName.length() > 0)
                && (this.lastName.length() > 0)) {
            name = this.firstName + " " + this.lastName;
        }
        return name;
    }

    public Date getRatingDate() {
        return ratingDate;
    }

    public void setRatingDate(Date ratingDate) {
        this.ratingDate = ratingDate;
    }

    public String getSasQueryString() {
        return sasQueryString;
    }

    public String getSasPhotoUrl() {
        return sasPhotoUrl;
    }

    public void setSasQueryString(String sasQueryString) {
        this.sasQueryString = sasQueryString;
    }

    public void setSasPhotoUrl(String sasPhotoUrl) {
        this.sasPhotoUrl = sasPhotoUrl;
    }

    /**
     * Gives every field that writeToParcel or getJsonObject dereferences a non-null value, so a
     * freshly built user can be parceled or sent straight away; token, the Google+ and Facebook
     * fields, ratingDate and the two arrays stay null.
     */
    public User() {
        // default values for a new user
        this.id = DEFAULT_USER_ID;
        this.uniqueId = "";
        this.firstName = "";
        this.lastName = "";
        this.email = "";
        this.password = "";
        this.gender = Gender.TYPE_MALE;
        this.photoUrl = "";
        // Both dates start at construction time rather than null, so getJsonObject always includes
        // createdOn and birthDate for a new user.
        this.createdOn = new Date();
        this.country = "";
        this.city = "";
        this.birthDate = new Date();
        // The goal comes from the shared preferences reached through the application context, so
        // the application context must be available before a User is constructed this way.
        this.goal = AppPreferences.getInstance(SaveDriveApplication.getFloApplicationContext()).getGoalPerTrip();
        this.unitOfMeasurement = DistanceUnit.TYPE_KILOMETRE;
        this.soundMode = SoundPolicy.TYPE_IN_FOREGROUND;
        this.nightMode = AutoOnOffMode.TYPE_AUTO;
        this.isAutoRecordOff = true;
        this.isPreventDisplaySleep = true;
        this.isLiveFeedbackEnabled = true;
        this.isSyncOverWifi = true;
        this.sasQueryString = "";
        this.sasPhotoUrl = "";
        this.accountPrivilege = SubscriptionLevel.TYPE_BASIC;
    }

    @SuppressWarnings("deprecation")
    public User(Parcel in) {
        // Reads must mirror writeToParcel exactly in order and in type; one skipped or extra read
        // shifts every later value.
        socialAccounts = in.createTypedArray(SocialAccount.CREATOR);
        partners = in.createTypedArray(Partner.CREATOR);
        // Enums travel as the int codes from their getValue methods and are turned back into
        // constants by each enum's valueOf(int).
        accountPrivilege = SubscriptionLevel.valueOf(in.readInt());
        id = in.readLong();
        uniqueId = in.readString();
        email = in.readString();
        password = in.readString();
        token = in.readString();
        createdOn = new Date(in.readLong());
        firstName = in.readString();
        lastName = in.readString();
        gender = Gender.valueOf(in.readInt());
        photoUrl = in.readString();
        country = in.readString();
        city = in.readString();
        gPlusEmail = in.readString();
        gPlusToken = in.readString();
        gPlusAccountId = in.readString();
        fbEmail = in.readString();
        fbToken = in.readString();
        fbAccountId = in.readString();
        goal = in.readInt();
        unitOfMeasurement = DistanceUnit.valueOf(in.readInt());
        soundMode = SoundPolicy.valueOf(in.readInt());
        nightMode = AutoOnOffMode.valueOf(in.readInt());
        // Each flag is one byte where 1 means true; the order is AutoRecordOff,
        // PreventDisplaySleep, SyncOverWifi, LiveFeedback, which matches the writer rather than
        // the field declaration order.
        isAutoRecordOff = in.readByte() == 1;
        isPreventDisplaySleep = in.readByte() == 1;
        isSyncOverWifi = in.readByte() == 1;
        isLiveFeedbackEnabled = in.readByte() == 1;
        long birthDateInMillis = in.readLong();
        // A stored value of 0 is taken as no birth date and replaced by the current time, so
        // birthDate is never null after unparceling.
        if (birthDateInMillis == 0) {
            birthDateInMillis = System.currentTimeMillis();
        }
        this.birthDate = new Date(birthDateInMillis);
        // Unlike the other flags, isRegistered is stored as an int and must be read with readInt
        // to keep the following reads aligned.
        isRegistered = in.readInt() == 1;
        // The writer stores a one-element boolean array saying whether a rating date follows; the
        // long is present only when that flag is true, and otherwise ratingDate stays null.
        boolean[] ratingDateExists = new boolean[1];
        in.readBooleanArray(ratingDateExists);
        if (ratingDateExists[0]) {
            ratingDate = new Date(in.readLong());
        }
        // The two SAS strings are the last items of the layout.
        sasQueryString = in.readString();
        sasPhotoUrl = in.readString();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // A null array is written as a length marker and read back as null by createTypedArray, so
        // socialAccounts and partners may be null here.
        dest.writeTypedArray(socialAccounts, flags);
        dest.writeTypedArray(partners, flags);
        // These getValue and getTime calls require accountPrivilege, createdOn, gender,
        // unitOfMeasurement, soundMode and nightMode to be non-null at this point.
        dest.writeInt(accountPrivilege.getValue());
        dest.writeLong(id);
        dest.writeString(uniqueId);
        dest.writeString(email);
        dest.writeString(password);
        dest.writeString(token);
        dest.writeLong(createdOn.getTime());
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeInt(gender.getValue());
        dest.writeString(photoUrl);
        dest.writeString(country);
        dest.writeString(city);
        dest.writeString(gPlusEmail);
        dest.writeString(gPlusToken);
        dest.writeString(gPlusAccountId);
        dest.writeString(fbEmail);
        dest.writeString(fbToken);
        dest.writeString(fbAccountId);
        dest.writeInt(goal);
        dest.writeInt(unitOfMeasurement.getValue());
        dest.writeInt(soundMode.getValue());
        dest.writeInt(nightMode.getValue());
        dest.writeByte((byte) (isAutoRecordOff ? 1 : 0));
        dest.writeByte((byte) (isPreventDisplaySleep ? 1 : 0));
        dest.writeByte((byte) (isSyncOverWifi ? 1 : 0));
        dest.writeByte((byte) (isLiveFeedbackEnabled ? 1 : 0));
        // A null birth date is written as the current time, so the reader always finds a long here
        // and never needs a presence flag for it.
        if (birthDate != null) {
            dest.writeLong(birthDate.getTime());
        } else {
            dest.writeLong(System.currentTimeMillis());
        }
        dest.writeInt(isRegistered ? 1 : 0);
        // Writes a presence flag before the optional rating date, the one nullable date in the
        // layout that keeps null across a parcel round trip.
        boolean ratingDateExists = ratingDate != null;
        dest.writeBooleanArray(new boolean[]{ratingDateExists});
        if (ratingDateExists) {
            dest.writeLong(ratingDate.getTime());
        }
        dest.writeString(sasQueryString);
        dest.writeString(sasPhotoUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns JSON object of this object.
     *
     * @return JSON object of this instance.
     */
    @SuppressWarnings("deprecation")
    public JsonObject getJsonObject() {
        // Builds the outgoing JSON by hand instead of through Gson, so only the properties added
        // below are sent, under the same key strings the @SerializedName annotations use.
        JsonObject jsonObject = new JsonObject();
        // The email is sent twice, under UserName and under Email.
        jsonObject.addProperty(USERNAME, this.email);
        jsonObject.addProperty(PASSWORD, this.password);

        // Only a positive id is sent, so a user still holding the -100 placeholder or 0 is posted
        // without an Id property.
        if (this.id > 0) {
            jsonObject.addProperty(USER_ID, this.id);
        }
        jsonObject.addProperty(EMAIL, this.email);
        // Dates are formatted by DateUtils and omitted entirely when null rather than sent as JSON
        // null.
        if (this.createdOn != null) {
            jsonObject.addProperty(CREATED_ON, DateUtils.getJSONStringForDate(this.createdOn));
        }
        jsonObject.addProperty(FIRSTNAME, this.firstName);
        jsonObject.addProperty(LASTNAME, this.lastName);
        // Gender is sent by its name here, whereas the parcel form stores its int code; gender
        // must be non-null because getName is called on it.
        jsonObject.addProperty(GENDER, this.gender.getName());
        jsonObject.addProperty(PHOTOURL, this.photoUrl);
        jsonObject.addProperty(COUNTRY, this.country);
        jsonObject.addProperty(CITY, this.city);
        if (this.birthDate != null) {
            jsonObject.addProperty(BIRTHDATE, DateUtils.getJSONStringForDate(this.birthDate));
        }
        // Null social account strings are passed to addProperty as they are, so missing Google+ or
        // Facebook details still appear as keys.
        jsonObject.addProperty(GPLUSEMAIL, this.gPlusEmail);
        jsonObject.addProperty(G_PLUS_TOKEN, this.gPlusToken);
        jsonObject.addProperty(G_PLUS_ACCOUNT_ID, this.gPlusAccountId);
        jsonObject.addProperty(FB_EMAIL, this.fbEmail);
        jsonObject.addProperty(FB_TOKEN, this.fbToken);
        jsonObject.addProperty(FB_ACCOUNT_ID, this.fbAccountId);
        // Settings are not sent from here: unit of measure, sound mode, night mode, the four
        // preference flags, token, uniqueId, accountPrivilege, socialAccounts and partners are all
        // left out.
        jsonObject.addProperty(GOAL, this.goal);

        jsonObject.addProperty(IS_REGISTERED, this.isRegistered);
        if (this.ratingDate != null) {
            jsonObject.addProperty(RATINGDATE, DateUtils.getJSONStringForDate(this.ratingDate));
        }
        // SAS values default to empty strings in the no-arg constructor, so they are normally sent
        // as "" rather than null.
        jsonObject.addProperty(SASQUERYSTRING, this.sasQueryString);
        jsonObject.addProperty(SASPHOTOURL, this.sasPhotoUrl);
        return jsonObject;
    }

    @SuppressWarnings("deprecation")
    @Override
    public String toString() {
        // Lists most fields, including credentials and tokens, but leaves out nightMode, the four
        // preference flags, accountPrivilege, socialAccounts and partners.
        return "User{" + "id=" + id + ", uniqueId='" + uniqueId + '\'' + ", email='" + email + '\'' + ", password='"
                + password + '\'' + ", token='" + token + '\'' + ", createdOn=" + createdOn + ", gPlusEmail='" + gPlusEmail
                + '\'' + ", gPlusToken='" + gPlusToken + '\'' + ", gPlusAccountId='" + gPlusAccountId + '\'' + ", fbEmail='"
                + fbEmail + '\'' + ", fbToken='" + fbToken + '\'' + ", fbAccountId='" + fbAccountId + '\''
                + ", goal=" + goal + ", firstName='" + firstName + '\'' + ", lastName='" + lastName + '\''
                + ", gender=" + gender + ", country='" + country + '\'' + ", city='" + city + '\'' + ", birthDate="
                + birthDate + ", photoUrl='" + photoUrl + '\'' + ", unitOfMeasurement=" + unitOfMeasurement
                + ", soundMode=" + soundMode + ", isRegistered=" + isRegistered + ", ratingDate=" + ratingDate
                + ", sasQueryString='" + sasQueryString + '\'' + ", sasPhotoUrl='" + sasPhotoUrl + '\'' + '}';
    }
}
