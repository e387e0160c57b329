/*
 * Groups the app's enums, most of which pair each constant with an int code and a display string.
 * The int code is what each valueOf(int) lookup matches, the string is what getName and equalsName
 * use, and @SerializedName, where present, sets the JSON form Gson reads and writes. The
 * valueOf(int) overloads never return null: any unmatched code falls to a fixed default constant.
 * GpsMode and ScoreType carry only a code.
 */
package com.talvotra.flo.commonhelpers;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class EnumTypes {

    /**
     * Codes are not in declaration order and skip numbers: the 2 to 21 range leaves out 4, 7 and
     * 8, there is no 1, and 99 and 100 to 103 sit apart, so ordinal() does not give the code.
     */
    public static enum EventType {
        @SerializedName("DistanceCompleted")TYPE_DISTANCE_COMPLETED(17, "DistanceCompleted"),
        @SerializedName("SlowConstantSpeed") TYPE_SLOW_CONSTANT_SPEED(11, "SlowConstantSpeed"),
        @SerializedName("MediumConstantSpeed")TYPE_MEDIUM_CONSTANT_SPEED(15, "MediumConstantSpeed"),
        @SerializedName("HighConstantSpeed") TYPE_HIGH_CONSTANT_SPEED(16, "HighConstantSpeed"),
        @SerializedName("EasyAcceleration") TYPE_EASY_ACCELERATION(5, "EasyAcceleration"),
        @SerializedName("NormalAcceleration")TYPE_NORMAL_ACCELERATION(13, "NormalAcceleration"),
        @SerializedName("HardAcceleration") TYPE_HARD_ACCELERATION(2, "HardAcceleration"),
        @SerializedName("EasyBraking")TYPE_EASY_BRAKING(6, "EasyBraking"),
        @SerializedName("NormalBraking")TYPE_NORMAL_BRAKING(14, "NormalBraking"),
        @SerializedName("HardBraking")TYPE_HARD_BRAKING(3, "HardBraking"),
        @SerializedName("EasyCornering")TYPE_EASY_CORNERING(9, "EasyCornering"),
        @SerializedName("NormalCornering")TYPE_NORMAL_CORNERING(18, "NormalCornering"),
        @SerializedName("HardCornering")TYPE_HARD_CORNERING(10, "HardCornering"),
        @SerializedName("SegmentCompleted")TYPE_SEGMENT_COMPLETED(12, "SegmentCompleted"),
        @SerializedName("NonStopDrivingLevel1")TYPE_NON_STOP_DRIVING_LEVEL_ONE(19, "NonStopDrivingLevel1"),
        @SerializedName("NonStopDrivingLevel2")TYPE_NON_STOP_DRIVING_LEVEL_TWO(20, "NonStopDrivingLevel2"),
        @SerializedName("NonStopDrivingLevel3")TYPE_NON_STOP_DRIVING_LEVEL_THREE(21, "NonStopDrivingLevel3"),
        @SerializedName("CorneringCcw")TYPE_CORNERING_CCW(100, "CorneringCcw"),
        @SerializedName("CorneringCw")TYPE_CORNERING_CW(101, "CorneringCw"),
        @SerializedName("Accelerating")TYPE_ACCELERATING(102, "Accelerating"),
        @SerializedName("Braking")TYPE_BRAKING(103, "Braking"),
        @SerializedName("NotSignificant")TYPE_NOT_SIGNIFICANT(99, "NotSignificant");

        /**
         * Numeric code matched by valueOf(int); the codes are distinct per constant, so a lookup
         * can match at most one constant.
         */
        private final int value;
        /**
         * This private name differs from Enum.name(): for TYPE_HARD_BRAKING, getName() gives
         * HardBraking while name() gives TYPE_HARD_BRAKING.
         */
        private final String name;

        private EventType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        /**
         * Returns the code, e.g. 3 for TYPE_HARD_BRAKING.
         */
        public int getValue() {
            return this.value;
        }

        public String getName() {
            return this.name;
        }

        /**
         * Trims the argument and compares it exactly, case included, with the display name; blank
         * input gives false, and a null argument throws NullPointerException from the toString
         * call.
         */
        public boolean equalsName(String otherName) {
            return (TextUtils.isEmpty(otherName.toString().trim()) ? false : TextUtils.equals(this.name, otherName.toString().trim()));
        }

        /**
         * Overloads the built-in valueOf(String) with an int lookup that checks each code in turn;
         * any code not listed, such as 4, returns TYPE_NOT_SIGNIFICANT, the same result as its own
         * code 99.
         */
        public static EventType valueOf(int value) {
            return EventType.TYPE_DISTANCE_COMPLETED.value == value ? EventType.TYPE_DISTANCE_COMPLETED :
                    EventType.TYPE_SLOW_CONSTANT_SPEED.value == value ? EventType.TYPE_SLOW_CONSTANT_SPEED :
                    EventType.TYPE_MEDIUM_CONSTANT_SPEED.value == value ? EventType.TYPE_MEDIUM_CONSTANT_SPEED :
                    EventType.TYPE_HIGH_CONSTANT_SPEED.value == value ? EventType.TYPE_HIGH_CONSTANT_SPEED :
                    EventType.TYPE_EASY_ACCELERATION.value == value ? EventType.TYPE_EASY_ACCELERATION :
                    EventType.TYPE_NORMAL_ACCELERATION.value == value ? EventType.TYPE_NORMAL_ACCELERATION :
                    EventType.TYPE_HARD_ACCELERATION.value == value ? EventType.TYPE_HARD_ACCELERATION :
                    EventType.TYPE_EASY_BRAKING.value == value ? EventType.TYPE_EASY_BRAKING :
                    EventType.TYPE_NORMAL_BRAKING.value == value ? EventType.TYPE_NORMAL_BRAKING :
                    EventType.TYPE_HARD_BRAKING.value == value ? EventType.TYPE_HARD_BRAKING :
                    EventType.TYPE_EASY_CORNERING.value == value ? EventType.TYPE_EASY_CORNERING :
                    EventType.TYPE_NORMAL_CORNERING.value == value ? EventType.TYPE_NORMAL_CORNERING :
                    EventType.TYPE_HARD_CORNERING.value == value ? EventType.TYPE_HARD_CORNERING :
                    EventType.TYPE_SEGMENT_COMPLETED.value == value ? EventType.TYPE_SEGMENT_COMPLETED :
                    EventType.TYPE_NON_STOP_DRIVING_LEVEL_ONE.value == value ? EventType.TYPE_NON_STOP_DRIVING_LEVEL_ONE :
                    EventType.TYPE_NON_STOP_DRIVING_LEVEL_TWO.value == value ? EventType.TYPE_NON_STOP_DRIVING_LEVEL_TWO :
                    EventType.TYPE_NON_STOP_DRIVING_LEVEL_THREE.value == value ? EventType.TYPE_NON_STOP_DRIVING_LEVEL_THREE :
                    EventType.TYPE_CORNERING_CCW.value == value ? EventType.TYPE_CORNERING_CCW :
                    EventType.TYPE_CORNERING_CW.value == value ? EventType.TYPE_CORNERING_CW :
                    EventType.TYPE_ACCELERATING.value == value ? EventType.TYPE_ACCELERATING :
                    EventType.TYPE_BRAKING.value == value ? EventType.TYPE_BRAKING :
                    EventType.TYPE_NOT_SIGNIFICANT;
        }

    }

    /**
     * Two-unit enum whose JSON names match its display names.
     */
    public static enum DistanceUnit {
        @SerializedName("Kilometre")TYPE_KILOMETRE(1, "Kilometre"),
        @SerializedName("Mile") TYPE_MILE(2, "Mile");

        private final int value;
        private final String name;

        private DistanceUnit(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return this.value;
        }

        public String getName() {
            return this.name;
        }

        public boolean equalsName(String otherName) {
            // Same trimmed, case-sensitive check as EventType.equalsName: " Mile " matches, "mile"
            // does not, and null throws.
            return (TextUtils.isEmpty(otherName.toString().trim()) ? false : TextUtils.equals(this.name, otherName.toString().trim()));
        }

        /**
         * Only code 2 maps to mile; every other value, including 0, maps to kilometre.
         */
        public static DistanceUnit valueOf(int value) {
            return (DistanceUnit.TYPE_MILE.value == value ? DistanceUnit.TYPE_MILE : DistanceUnit.TYPE_KILOMETRE);
        }

    }

    public static enum AutoOnOffMode {
        @SerializedName("Auto")TYPE_AUTO(0, "Auto"),
        @SerializedName("On") TYPE_ON(1, "On"),
        @SerializedName("Off")TYPE_OFF(2, "Off");

        private final int value;
        private final String name;

        private AutoOnOffMode(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return this.value;
        }

        public String getName() {
            return this.name;
        }

        public boolean equalsName(String otherName) {
            // Matches Auto, On or Off after trimming; blank input gives false.
            return (TextUtils.isEmpty(otherName.toString().trim()) ? false : TextUtils.equals(this.name, otherName.toString().trim()));
        }

        /**
         * Checks On, then Off; anything else, such as 0 or 7, gives TYPE_AUTO.
         */
        public static AutoOnOffMode valueOf(int value) {
            return (AutoOnOffMode.TYPE_ON.value == value ? AutoOnOffMode.TYPE_ON :
                    (AutoOnOffMode.TYPE_OFF.value == value ? AutoOnOffMode.TYPE_OFF : AutoOnOffMode.TYPE_AUTO));
        }

    }


    /**
     * Codes start at 1, so 0 is not a policy of its own and maps to TYPE_NEVER in valueOf.
     */
    public static enum SoundPolicy {
        @SerializedName("SoundsInForeground")TYPE_IN_FOREGROUND(1, "SoundsInForeground"),
        @SerializedName("SoundsInBackground")TYPE_IN_BACKGROUND(2, "SoundsInBackground"),
        @SerializedName("SoundsOnlyForNegative")TYPE_ONLY_FOR_NEGATIVE(3, "SoundsOnlyForNegative"),
        @SerializedName("SoundsNever")TYPE_NEVER(4, "SoundsNever");

        private final int value;
        private final String name;

        private SoundPolicy(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return this.value;
        }

        public String getName() {
            return this.name;
        }

        public boolean equalsName(String otherName) {
            // Compares against the long names such as SoundsNever, not the constant names.
            return (TextUtils.isEmpty(otherName.toString().trim()) ? false : TextUtils.equals(this.name, otherName.toString().trim()));
        }

        /**
         * Codes 1 to 3 map directly; every other value, such as 0, 4 or 9, gives TYPE_NEVER.
         */
        public static SoundPolicy valueOf(int value) {
            return (SoundPolicy.TYPE_IN_FOREGROUND.value == value ? SoundPolicy.TYPE_IN_FOREGROUND :
                    (SoundPolicy.TYPE_IN_BACKGROUND.value == value ? SoundPolicy.TYPE_IN_BACKGROUND :
                            (SoundPolicy.TYPE_ONLY_FOR_NEGATIVE.value == value ? SoundPolicy.TYPE_ONLY_FOR_NEGATIVE : SoundPolicy.TYPE_NEVER)));
        }

    }

    public static enum SubscriptionLevel {
        @SerializedName("Basic")TYPE_BASIC(0, "Basic"),
        @SerializedName("Premium")TYPE_PREMIUM(1, "Premium");

        private final int value;
        private final String name;

        private SubscriptionLevel(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return this.value;
        }

        public String getName() {
            return this.name;
        }

        public boolean equalsName(String otherName) {
            // Basic and Premium match only in that exact case after trimming.
            return (TextUtils.isEmpty(otherName.toString().trim()) ? false : TextUtils.equals(this.name, otherName.toString().trim()));
        }

        /**
         * Only 0 maps to basic, so any other code, even -1, yields TYPE_PREMIUM.
         */
        public static SubscriptionLevel valueOf(int value) {
            return (SubscriptionLevel.TYPE_BASIC.value == value ? SubscriptionLevel.TYPE_BASIC : SubscriptionLevel.TYPE_PREMIUM);
        }

    }

    public static enum TripStatus {

        TYPE_UNKNOWN(0, "Unknown"),
        TYPE_IN_PROGRESS(1, "InProgress"),
        TYPE_COMPLETED(2, "Completed"),
        TYPE_SHORT_TRIP(3, "ShortTrip"),
        /**
         * Code 10 leaves a gap after 3, so the codes are not consecutive.
         */
        TYPE_DELETED(10, "Deleted");

        private final int value;
        private final String name;

        private TripStatus(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return this.value;
        }

        public String getName() {
            return this.name;
        }

        public boolean equalsName(String otherName) {
            // Matches display names such as InProgress, not constant names like TYPE_IN_PROGRESS.
            return (TextUtils.isEmpty(otherName.toString().trim()) ? false : TextUtils.equals(this.name, otherName.toString().trim()));
        }

    }

    /**
     * Like TripStatus, this enum has no serialized names and no int lookup; codes run from 1 to 7,
     * with no constant for zero.
     */
    public static enum SubmissionStatus {
        TYPE_SUBMITTED(1, "Submitted"),
        TYPE_PENDING_APPROVAL(2, "PendingApproval"),
        TYPE_APPROVED(3, "Approved"),
        TYPE_REJECTED(4, "Rejected"),
        TYPE_RETURNED_FOR_CORRECTON(5, "ReturnedForCorrection"),
        TYPE_TERMINATED_BY_PARTNER(6, "TerminatedByPartner"),
        TYPE_TERMINATED_BY_USER(7, "TerminatedByUser");

        private final int value;
        private final String name;

        private SubmissionStatus(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return this.value;
        }

        public String getName() {
            return this.name;
        }

        public boolean equalsName(String otherName) {
            // Expects the display form, e.g. ReturnedForCorrection, rather than the constant name.
            return (TextUtils.isEmpty(otherName.toString().trim()) ? false : TextUtils.equals(this.name, otherName.toString().trim()));
        }

    }

    /**
     * Carries only an int code, with no display name and no lookup from a code back to a constant.
     */
    public static enum GpsMode {
        TYPE_GPS_ON(0),
        TYPE_GPS_OFF(1),
        TYPE_GPS_ON_BATTERY_SAVING(2);

        private final int value;

        private GpsMode(int value) {
            this.value = value;
        }

        /**
         * Returns 0, 1 or 2, matching declaration order.
         */
        public int getValue() {
            return this.value;
        }

    }

    /**
     * Same shape as GpsMode: one zero-based code per constant, with no name and no reverse lookup.
     */
    public static enum ScoreType {
        TYPE_AGGREGATE_SCORE(0),
        TYPE_AVERAGE_SCORE(1),
        TYPE_BEST_SCORE(2);

        private final int value;

        private ScoreType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

    }

    /**
     * Codes follow declaration order from 0, and the JSON names equal the display names.
     */
    public static enum PlatformType {
        @SerializedName("Android")TYPE_ANDROID(0, "Android"),
        @SerializedName("iOS")TYPE_IOS(1, "iOS");

        private final int value;
        private final String name;

        private PlatformType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return this.value;
        }

        public String getName() {
            return this.name;
        }

        public boolean equalsName(String otherName) {
            // Exact-case match after trimming, so a lowercased form of the TYPE_IOS display name
            // gives false.
            return (TextUtils.isEmpty(otherName.toString().trim()) ? false : TextUtils.equals(this.name, otherName.toString().trim()));
        }

        /**
         * Only code 1 gives TYPE_IOS; all others, including unknown codes, give TYPE_ANDROID.
         */
        public static PlatformType valueOf(int value) {
            return PlatformType.TYPE_IOS.value == value ? PlatformType.TYPE_IOS : PlatformType.TYPE_ANDROID;
        }

    }

    public static enum Gender {
        @SerializedName("Male")TYPE_MALE(0, "Male"),
        @SerializedName("Female")TYPE_FEMALE(1, "Female");

        private final int value;
        private final String name;

        private Gender(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return this.value;
        }

        public String getName() {
            return this.name;
        }

        public boolean equalsName(String otherName) {
            // Case-sensitive after trimming, so female with a lowercase f gives false.
            return (TextUtils.isEmpty(otherName.toString().trim()) ? false : TextUtils.equals(this.name, otherName.toString().trim()));
        }

        /**
         * Only code 1 gives TYPE_FEMALE; 0 and every unknown code give TYPE_MALE.
         */
        public static Gender valueOf(int value) {
            return (Gender.TYPE_FEMALE.value == value ? Gender.TYPE_FEMALE : Gender.TYPE_MALE);
        }

    }


    public static enum LoginProvider {
        @SerializedName("Default")TYPE_DEFAULT(0),
        @SerializedName("Google")TYPE_GOOGLE(1),
        @SerializedName("Facebook")TYPE_FACEBOOK(2);
        private final int value;

        private LoginProvider(int value) {
            this.value = value;
        }

        /**
         * Codes 0 to 2 follow declaration order and are the only data each constant holds.
         */
        public int getValue() {
            return this.value;
        }

        /**
         * Checks code 1, then code 2; 0 and any unknown code give TYPE_DEFAULT.
         */
        public static LoginProvider valueOf(int value) {
            return LoginProvider.TYPE_GOOGLE.value == value ? LoginProvider.TYPE_GOOGLE :
                    LoginProvider.TYPE_FACEBOOK.value == value ? LoginProvider.TYPE_FACEBOOK : LoginProvider.TYPE_DEFAULT;
        }
    }


}
