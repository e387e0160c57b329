package com.talvotra.flo.commonhelpers;

import android.content.Context;

import com.talvotra.flo.R;

import java.util.Locale;

/**
 * Class provides methods and fields involved with
 * the formatting of distances and speed.
 *
 */
public class DistanceFormatter {

    /**
     * The context of this formatter.
     */
    private final Context context;

    /**
     * Unit of measure setting for the system.
     */
    private int unitOfMeasure;

    /**
     * Threshold in whole distance units
     * when the distance should be shown with
     * decimal precision.
     */
    private final float threshold = 10.0f;

    /**
     * Decimal precision when distance is below
     * the threshold.
     */
    private final int precision = 10;

    /**
     * Constructor of the distance formatter.
     * @param context the context of the formatter.
     */
    public DistanceFormatter(Context context) {
        // The unit is not read here but on first use in getUnitOfMeasure.
        this.context = context;
    }

    /**
     * Method converts a distance to the
     * unit of measure of the system.
     * @param meters the distance.
     * @return the converted distance.
     */
    public float getDistance(final float meters) {
        // Unit 2 means miles; the input is scaled without dividing by 1000, unlike
        // getDistanceFromMeters.
        return (this.getUnitOfMeasure() ==2 ? meters *0.621371f: meters);
    }

    /**
     * Method returns a distance in UOM, rounded down.
     * @param meters The initial distance.
     * @return The distance.
     */
    public int getRoundedDistance(final double meters) {
        double distance = (getUnitOfMeasure() == 2 ? meters * 0.6213709712028503 : meters);
        return Double.valueOf(Math.floor(distance)).intValue();
    }

    /**
     * Below 10 units the value is truncated to one decimal, above it rounded half up: 1234 m gives
     * 1.2 km, 15500 m gives 16 km.
     */
    public float getFormattedDistance(final float meters) {
        float distance = getDistanceFromMeters(meters);
        if(distance < this.threshold){
            distance = (float)Math.floor(distance * this.precision) / this.precision;
        } else {
            distance = Math.round(distance);
        }
        return distance;
    }

    /**
     * Method returns the properly formatted distance string
     * based on the distance and the unit of measure of the system.
     * @param meters the distance.
     * @return the formatted distance string.
     */
    public String getDistanceString(final double meters){
        // Zero returns "0" rather than "0.0".
        if(meters == 0){
            return "0";
        }
        // The value is scaled as given, with no division by 1000.
        double distance = meters;
        if(this.getUnitOfMeasure() == 2){
            distance = meters * 0.6213709712028503;
        }
        // precision 10 truncates to one decimal, so 3.456 gives "3.4" and 12.5 gives "13";
        // Locale.US keeps "." as the separator.
        if(distance < this.threshold){
            distance = (float)Math.floor(distance * this.precision) / this.precision;
            return String.format(Locale.US, "%.1f", distance);
        } else {
            return String.format(Locale.US, "%d", Math.round(distance));
        }

    }

    public float getDistanceFromMeters(final float meters) {
        return (this.getUnitOfMeasure() == 2 ? meters/1000 * 0.621371f : meters/1000);
    }

    /**
     * Method returns the distance unit of measure string.
     * @return the unit.
     */
    public String getDistanceUnit(){
        return (this.getUnitOfMeasure() == 2 ? this.context.getString(R.string.distance_miles) :
            this.context.getString(R.string.distance_kms));
    }

    /**
     * Method returns the speed unit of measure string.
     * @return the unit.
     */
    public String getSpeedUnit(){
        return (this.getUnitOfMeasure() == 2 ? this.context.getString(R.string.speed_mileserhour) :
                this.context.getString(R.string.speed_kmperhour));
    }

    /**
     * Divides by 1000 only; the unit setting is ignored.
     */
    public static double getDistanceInKMS(double rawDistance) {

        return rawDistance / 1000;
    }

    /**
     * Method returns the unit of measure setting for the system.
     * @return the unit of measure setting for the system.
     */
    int getUnitOfMeasure() {
        // Zero or below means not loaded yet, so it is read from preferences again, on every call
        // if the preference itself is not positive.
        if(this.unitOfMeasure <= 0) {
            this.unitOfMeasure = AppPreferences.getInstance(context).GetUserPreferredUOM();
        }
        return this.unitOfMeasure;
    }

    /**
     * Refresh the preferences.
     */
    public void refreshPreferences(){
        // Forces the next getUnitOfMeasure call to reload the setting.
        this.unitOfMeasure = 0;
    }


    /**
     * Only unit 2 converts; the value is scaled by 0.621371 with no other unit change.
     */
    public float getSpeed(float meterPerSecond) {
        return this.getUnitOfMeasure() == 2 ? meterPerSecond * 0.621371f : meterPerSecond;
    }


}
