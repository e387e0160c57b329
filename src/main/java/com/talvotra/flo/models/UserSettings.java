/*
 * Carries the user's app preferences: the distance unit, sound mode and night mode as enums, and
 * four on/off flags as nullable Booleans. Gson maps them by @SerializedName, and the Parcel
 * constructor and writeToParcel copy them across components, each enum as its int value and each
 * flag as one byte.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvotra.flo.commonhelpers.EnumTypes.AutoOnOffMode;
import com.talvotra.flo.commonhelpers.EnumTypes.DistanceUnit;
import com.talvotra.flo.commonhelpers.EnumTypes.SoundPolicy;
import com.google.gson.annotations.SerializedName;

public class UserSettings implements Parcelable {

    @SerializedName("UnitOfMeasure")
    private DistanceUnit unitOfMeasure;

    @SerializedName("SoundMode")
    private SoundPolicy soundMode;

    @SerializedName("NightMode")
    private AutoOnOffMode nightMode;

    /**
     * These are boxed Booleans, so a flag absent from JSON stays null rather than false.
     */
    @SerializedName("AutoRecordOff")
    private Boolean isAutoRecordOff;

    @SerializedName("PreventDisplay")
    private Boolean isPreventDisplaySleep;

    @SerializedName("SyncOverWifiOnly")
    private Boolean isSyncOverWifiOnly;

    @SerializedName("LiveFeedback")
    private Boolean isLiveFeedbackEnabled;


    public UserSettings() {

    }

    /**
     * Reads in writeToParcel's order: three ints turned back into enums by their valueOf(int),
     * then four bytes in which only 1 means true. A flag that was null before parcelling therefore
     * comes back as false, not null.
     */
    public UserSettings(Parcel src) {
        unitOfMeasure = DistanceUnit.valueOf(src.readInt());
        soundMode = SoundPolicy.valueOf(src.readInt());
        nightMode = AutoOnOffMode.valueOf(src.readInt());
        isAutoRecordOff = src.readByte() == 1;
        isPreventDisplaySleep = src.readByte() == 1;
        isSyncOverWifiOnly = src.readByte() == 1;
        isLiveFeedbackEnabled = src.readByte() == 1;
    }

    public DistanceUnit getUnitOfMeasure() {
        return unitOfMeasure;
    }

    public void setUnitOfMeasure(DistanceUnit unitOfMeasure) {
        this.unitOfMeasure = unitOfMeasure;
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

    public Boolean getAutoRecordOff() {
        return isAutoRecordOff;
    }

    public void setAutoRecordOff(Boolean autoRecordOff) {
        isAutoRecordOff = autoRecordOff;
    }

    public Boolean getPreventDisplaySleep() {
        return isPreventDisplaySleep;
    }

    public void setPreventDisplaySleep(Boolean preventDisplaySleep) {
        isPreventDisplaySleep = preventDisplaySleep;
    }

    public Boolean getSyncOverWifiOnly() {
        return isSyncOverWifiOnly;
    }

    public void setSyncOverWifiOnly(Boolean syncOverWifiOnly) {
        isSyncOverWifiOnly = syncOverWifiOnly;
    }

    public Boolean isLiveFeedbackEnabled() {
        return isLiveFeedbackEnabled;
    }

    public void setLiveFeedbackEnabled(Boolean liveFeedbackEnabled) {
        isLiveFeedbackEnabled = liveFeedbackEnabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserSettings> CREATOR = new UserSettingsCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every enum must be non-null here. A null Boolean is written as false.
        dest.writeInt(unitOfMeasure.getValue());
        dest.writeInt(soundMode.getValue());
        dest.writeInt(nightMode.getValue());
        dest.writeByte((byte) (Boolean.TRUE.equals(isAutoRecordOff) ? 1 : 0));
        dest.writeByte((byte) (Boolean.TRUE.equals(isPreventDisplaySleep) ? 1 : 0));
        dest.writeByte((byte) (Boolean.TRUE.equals(isSyncOverWifiOnly) ? 1 : 0));
        dest.writeByte((byte) (Boolean.TRUE.equals(isLiveFeedbackEnabled) ? 1 : 0));
    }
}
