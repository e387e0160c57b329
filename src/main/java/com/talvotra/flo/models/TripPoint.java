/*
 * Records one sampled GPS point of a trip, with its speed, heading, altitude, motion values,
 * distance and time since the previous point, and a timestamp. It is Serializable and carries Gson
 * names for the JSON fields. The coordinates go out as the private Lat and Long doubles, which
 * only setPoint keeps in step with the Location. toString prints every value on one
 * comma-separated line.
 */
package com.talvotra.flo.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TripPoint implements Serializable {

    @SerializedName("Id")
    public int _id;

    @Expose (serialize = false, deserialize = false)
    public Location _point;

    @SerializedName("Speed")
    public double _speed;

    @SerializedName("Bearing")
    public double _bearing;

    @SerializedName("Altitude")
    public double _altitude;

    @Expose (serialize = false, deserialize = false)
    public double _accuracy;

    @Expose (serialize = false, deserialize = false)
    public double _acceleration;

    @Expose (serialize = false, deserialize = false)
    public double _centripetalAccel;

    @Expose (serialize = false, deserialize = false)
    public double _omega;


    /**
     * Only setPoint writes these, so they stay 0 when a Location is assigned to _point directly.
     */
    @SerializedName("Lat")
    private double _lat;
    @SerializedName("Long")
    private double _long;

    @SerializedName("DistanceFromLastPoint")
    public double _distancefromlastpoint;
    @SerializedName("Deltatime")
    public double _deltatime;

    @SerializedName("Timestamp")
    public Date _timestamp;
    /**
     * Its JSON name is the lower-case id, which Gson keeps apart from the Id used for _id because
     * it matches names by exact case.
     */
    @SerializedName("id")
    public boolean _hastimestamp;

    public static final String TIMESTAMP_FORMAT = "dd MM yyyy hh:mm:ss.SSS";

    public TripPoint()
    {
        _id = 0;
        _point = new Location(0.0,0.0);
        _speed = 0;
        _bearing = 0;
        _altitude = 0;
        _accuracy =0;
        _acceleration = 0;
        _centripetalAccel = 0;
        _omega =0;
        _distancefromlastpoint = 0;
        _deltatime = 0;
        _timestamp = new Date();
        _hastimestamp = false;
    }

    public TripPoint(int id, Location point, float speed, float bearing, float acceleration, boolean hastimestamp, Date timestamp,
                     float accuracy, float centripetalAccel, float omega, float distancefromlastpoint, float deltatime   )
    {
        // Assigns _point without calling setPoint, so _lat and _long keep 0 here, and _altitude is
        // left unset. The float arguments widen to the double fields.
        _id = id;
        _point = point;
        _speed = speed;
        _bearing = bearing;
        _acceleration = acceleration;
        _timestamp = timestamp;
        _hastimestamp = hastimestamp;
        _accuracy = accuracy;
        _centripetalAccel =  centripetalAccel;
        _omega = omega;
        _distancefromlastpoint = distancefromlastpoint;
        _deltatime =deltatime;

    }

    public TripPoint(int id, Location point, double speed, long timestamp)
    {
        _id = id;
        // The long is read as milliseconds since the epoch, as Date(long) expects, and the point
        // is marked as timestamped.
        _timestamp = new Date(timestamp);
        _hastimestamp = true;
        _speed = speed;

        setPoint(point);
    }

    public Location getPoint() {
        return _point;
    }

    public void setPoint(Location point) {
        _point = point;
        if(point != null) {
            _lat = point.getLatitude();
            _long = point.getLongitude();
        }
    }

    @Override
    public String toString()
    {
        SimpleDateFormat sdf = new SimpleDateFormat(TIMESTAMP_FORMAT);

        // Coordinates get seven decimals and the other measures three, with Locale.US fixing a dot
        // as the separator; for example, a speed of 12.34567 prints as 12.346.
        return String.format(Locale.US, "%d, %b, %s, %.7f, %.7f, %.3f, %.3f, %.3f, %.3f, %.3f, %.3f, %.3f, %.3f",
                _id, _hastimestamp, sdf.format(_timestamp), _point.getLatitude(), _point.getLongitude(), _speed, _bearing, _acceleration, _accuracy, _centripetalAccel, _omega, _distancefromlastpoint, _deltatime );
    }
}
