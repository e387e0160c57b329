/*
 * Models one car of the user's garage in three forms: Gson maps it to and from server JSON through
 * the SerializedName keys, getContentValues turns it into a database row, and writeToParcel with
 * the Parcel constructor passes it between components. Each form carries a different set of
 * fields: the row leaves out localId, vehicle and updateAllTripsWithVehicleId, Gson skips the
 * transient localPath, and only the Parcel carries all seventeen. Apart from getCarDisplayName and
 * these conversions, each member only gets or sets one field.
 */
package com.talvotra.flo.models;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A car of the user's garage, synced with the server (JSON) and the UserCar table
 * (ContentValues). The server hands the model back as a Vehicle; the car callbacks copy its brand
 * and vehicle name and id into the flat fields that the table keeps.
 */
public class UserCar implements Parcelable {

    /**
     * The framework uses this factory to read a UserCar back from a Parcel, and it calls the
     * Parcel constructor below.
     */
    public static final Parcelable.Creator<UserCar> CREATOR = new UserCarCreator();

    /**
     * Database row id. It has no JSON name, so it is never filled from the server.
     */
    @Expose(serialize = false, deserialize = false)
    private int localId;
    @SerializedName("Id")
    private String serverId;
    @SerializedName("Name")
    private String name;
    @SerializedName("BrandName")
    private String brandName;
    @SerializedName("VehicleName")
    private String vehicleName;
    /**
     * Both ids are primitives, so a reply without BrandId or VehicleId leaves them at 0, not null.
     */
    @SerializedName("BrandId")
    private long brandId;
    @SerializedName("VehicleId")
    private long vehicleId;
    @SerializedName("ImageUrl")
    private String imageUrl;
    @SerializedName("ManufacturingYear")
    private int manufacturingYear;
    /**
     * Path of the picture taken on this device; it stays on the device.
     */
    private transient String localPath;
    @SerializedName("IsPrimary")
    private boolean primary;
    @SerializedName("TotalTrips")
    private int totalTrips;
    /**
     * The JSON keys TotalKMs, Duration and AchievedGoal map to totalDistance, totalMinutes and
     * tripsAchievedGoal, and the table uses the same keys as column names, so search by key when
     * tracing one of these values.
     */
    @SerializedName("TotalKMs")
    private float totalDistance;
    @SerializedName("Duration")
    private int totalMinutes;
    @SerializedName("AchievedGoal")
    private int tripsAchievedGoal;
    /**
     * getContentValues leaves this out, so only JSON and the Parcel carry it, and in the Parcel it
     * may be null.
     */
    @SerializedName("Vehicle")
    private Vehicle vehicle;
    /**
     * Asks the server to set this car's vehicle on all of the user's trips. Not stored locally.
     */
    @SerializedName("UpdateAllTripsWithVehicleId")
    private boolean updateAllTripsWithVehicleId;

    public UserCar() {
    }

    /**
     * Reads in writeToParcel's order.
     */
    UserCar(Parcel in) {
        // Each read must match the write at the same position in writeToParcel; the stream holds
        // no field names, so one missing or reordered line shifts every later value.
        localId = in.readInt();
        serverId = in.readString();
        name = in.readString();
        brandName = in.readString();
        vehicleName = in.readString();
        brandId = in.readLong();
        vehicleId = in.readLong();
        imageUrl = in.readString();
        manufacturingYear = in.readInt();
        localPath = in.readString();
        // A flag comes back true only for byte 1, which writeToParcel writes for true.
        primary = in.readByte() == 1;
        totalTrips = in.readInt();
        totalDistance = in.readFloat();
        totalMinutes = in.readInt();
        tripsAchievedGoal = in.readInt();
        // readParcelable returns null where writeParcelable was given null; Vehicle's class loader
        // lets the framework find its Creator.
        vehicle = in.readParcelable(Vehicle.class.getClassLoader());
        updateAllTripsWithVehicleId = in.readByte() == 1;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public long getBrandId() {
        return brandId;
    }

    public void setBrandId(long brandId) {
        this.brandId = brandId;
    }

    public long getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(long vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * The stored image URL: the fallback when no picture of this car is on the device.
     */
    public String getAvailableImageURL() {
        return imageUrl;
    }

    public int getManufacturingYear() {
        return manufacturingYear;
    }

    public void setManufacturingYear(int manufacturingYear) {
        this.manufacturingYear = manufacturingYear;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public boolean isPrimary() {
        return primary;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    public int getTotalTrips() {
        return totalTrips;
    }

    public void setTotalTrips(int totalTrips) {
        this.totalTrips = totalTrips;
    }

    public float getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(float totalDistance) {
        this.totalDistance = totalDistance;
    }

    public int getTotalMinutes() {
        return totalMinutes;
    }

    public void setTotalMinutes(int totalMinutes) {
        this.totalMinutes = totalMinutes;
    }

    public int getTripsAchievedGoal() {
        return tripsAchievedGoal;
    }

    public void setTripsAchievedGoal(int tripsAchievedGoal) {
        this.tripsAchievedGoal = tripsAchievedGoal;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public void setUpdateAllTripsWithVehicleId(boolean updateAllTripsWithVehicleId) {
        this.updateAllTripsWithVehicleId = updateAllTripsWithVehicleId;
    }

    /**
     * The car's own name; without one, its brand and model.
     */
    public String getCarDisplayName() {
        // TextUtils.isEmpty is true for null and for "", so either falls through to brand and
        // model; a name of only spaces is not empty and is returned as it is.
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        // Null parts become "" so that the joined text never contains "null".
        String brand = brandName != null ? brandName : "";
        String model = vehicleName != null ? vehicleName : "";
        // trim drops the joining space when a part is missing: brand "Ford" with no model gives
        // "Ford", and with both missing the result is "".
        return (brand + " " + model).trim();
    }

    /**
     * Row for the UserCar table in the column order UserCarDb.toUserCar reads. localId and
     * IsActive are not included.
     */
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        // Columns share the JSON key names, except ServerId, which is Id in JSON, and LocalPath,
        // which has no JSON key.
        cv.put("ServerId", serverId);
        cv.put("Name", name);
        cv.put("BrandName", brandName);
        cv.put("VehicleName", vehicleName);
        cv.put("BrandId", brandId);
        cv.put("VehicleId", vehicleId);
        cv.put("ImageUrl", imageUrl);
        cv.put("ManufacturingYear", manufacturingYear);
        cv.put("LocalPath", localPath);
        // The flag goes into the row as 1 or 0.
        cv.put("IsPrimary", primary ? 1 : 0);
        cv.put("TotalTrips", totalTrips);
        cv.put("TotalKMs", totalDistance);
        cv.put("Duration", totalMinutes);
        cv.put("AchievedGoal", tripsAchievedGoal);
        return cv;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Seventeen values in the order the Parcel constructor reads them; a new field must be
        // added to both at the same position.
        dest.writeInt(localId);
        dest.writeString(serverId);
        dest.writeString(name);
        dest.writeString(brandName);
        dest.writeString(vehicleName);
        dest.writeLong(brandId);
        dest.writeLong(vehicleId);
        dest.writeString(imageUrl);
        dest.writeInt(manufacturingYear);
        dest.writeString(localPath);
        dest.writeByte((byte) (primary ? 1 : 0));
        dest.writeInt(totalTrips);
        dest.writeFloat(totalDistance);
        dest.writeInt(totalMinutes);
        dest.writeInt(tripsAchievedGoal);
        // writeParcelable records Vehicle's class name before its data, and writes only a null
        // marker when vehicle is null.
        dest.writeParcelable(vehicle, flags);
        dest.writeByte((byte) (updateAllTripsWithVehicleId ? 1 : 0));
    }
}
