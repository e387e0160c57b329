/*
 * Keeps the user's cars in the UserCar table, matched by ServerId for updates and deletes and
 * filtered to IsActive = 1 on reads. A full list is applied by insertUserCars, which marks all
 * rows through markInActive, writes each car through updateUserCar and then calls deleteInActive.
 * Whenever a written car is primary, every row with a different ServerId has IsPrimary set to 0.
 */
package com.talvotra.flo.database;

import android.content.Context;
import android.database.Cursor;

import com.talvotra.flo.models.UserCar;

import java.util.Locale;

public class UserCarDb extends BaseDatabaseHelper {

    public UserCarDb(Context context) {
        super(context, "UserCar", "_id", "ServerId", "_id");
    }

    /**
     * Returns the first active primary car or null; the empty order string leaves row order to
     * SQLite.
     */
    public UserCar getPrimaryCar() {
        UserCar car = null;

        Cursor cursor = getData(0, null, String.format(Locale.US, "%s = 1 And %s = 1", "IsPrimary", "IsActive"), null, "");

        if (cursor.moveToFirst()) {
            car = toUserCar(cursor);
        }

        cursor.close();

        return car;
    }

    public UserCar getUserCarWithID(String serverId) {
        UserCar car = null;

        Cursor cursor = getData(0, null, String.format(Locale.US, "%s = 1 AND %s = ?", "IsActive", "ServerId"), new String[]{String.valueOf(serverId)}, "");

        if (cursor.moveToFirst()) {
            car = toUserCar(cursor);
        }

        cursor.close();

        return car;
    }

    /**
     * IsPrimary desc puts the primary car first.
     */
    public UserCar[] getUserCars() {
        UserCar[] cars;

        Cursor cursor = getData(0, null, String.format(Locale.US, "%s = 1", "IsActive"), null, "IsPrimary desc");
        cars = toUserCars(cursor);

        return cars;
    }

    /**
     * Only active cars with a non-null LocalPath, ordered by Name.
     */
    public UserCar[] getUserCarsHavingLocalPathAvailable() {
        UserCar[] cars;

        Cursor cursor = getData(0, null,
                String.format(Locale.US, "%s = 1 and %s IS NOT NULL", "IsActive", "LocalPath"), null, "Name");
        cars = toUserCars(cursor);

        return cars;
    }

    /**
     * An empty cursor yields a zero-length array; the cursor is closed here.
     */
    private UserCar[] toUserCars(Cursor cursor) {
        UserCar[] cars = new UserCar[cursor.getCount()];

        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                UserCar car = toUserCar(cursor);
                cars[i] = car;
                cursor.moveToNext();
            }
        }

        cursor.close();

        return cars;
    }

    /**
     * Columns are read by position 0 to 14; the manufacturing year is set only when above 0, and
     * primary only when column 10 is exactly 1.
     */
    private UserCar toUserCar(Cursor data) {
        UserCar car = new UserCar();
        car.setLocalId(data.getInt(0));
        car.setServerId(data.getString(1));
        car.setName(data.getString(2));
        car.setBrandName(data.getString(3));
        car.setVehicleName(data.getString(4));
        car.setBrandId(data.getLong(5));
        car.setVehicleId(data.getLong(6));
        car.setImageUrl(data.getString(7));
        int year = data.getInt(8);
        if (year > 0) {
            car.setManufacturingYear(year);
        }
        car.setLocalPath(data.getString(9));
        car.setPrimary(data.getInt(10) == 1);
        car.setTotalTrips(data.getInt(11));
        car.setTotalDistance(data.getFloat(12));
        car.setTotalMinutes(data.getInt(13));
        car.setTripsAchievedGoal(data.getInt(14));

        return car;
    }

    /**
     * The car's own row is written first and the other primary flags are cleared afterwards.
     */
    public UserCar updateUserCar(UserCar car) {
        updateActive(0, car.getContentValues(), "ServerId = ?", new String[]{String.valueOf(car.getServerId())});

        if (car.isPrimary()) {
            unmarkOtherPrimaryCars(car);
        }

        return car;
    }

    public void deleteUserCar(UserCar car) {
        // First mark car not active
        String where = String.format(Locale.US, "%s = ?", "ServerId");
        markInActive(0, where, new String[]{String.valueOf(car.getServerId())});
        deleteInActive();
    }

    /**
     * NOT IN with one bound value acts as ServerId != that value and covers inactive rows too. The
     * UPDATE goes through a query cursor; moveToFirst steps it so the statement runs, and the
     * value read is discarded.
     */
    public UserCar unmarkOtherPrimaryCars(UserCar car) {
        // Only the given car may stay primary, so unmark all other primary cars
        Cursor cursor = rawQueryWithArgs(String.format(Locale.US,
                "UPDATE %s SET %s = 0 WHERE %s NOT IN (?)", "UserCar", "IsPrimary", "ServerId"),
                new String[]{String.valueOf(car.getServerId())});
        if (cursor.moveToFirst()) {
            cursor.getInt(0);
        }

        cursor.close();

        return car;
    }

    /**
     * Synchronized on this instance so two list imports do not interleave. With cars A and B both
     * primary, A's write clears B's flag, then B's write clears A's, so the last primary car in
     * the array keeps the flag.
     */
    public synchronized void insertUserCars(UserCar[] copy) {
        markInActive(0, null, null);

        for (UserCar car : copy) {
            updateUserCar(car);
        }

        deleteInActive();
    }
}
