/*
 * Reads cars from the CARS table, keyed by _id with ServerId as the server column, mapping each
 * row to a Car by column position.
 */
package com.talvotra.flo.database;

import android.content.Context;
import android.database.Cursor;

import com.talvotra.flo.models.Car;

public class CarDatabaseHelper extends BaseDatabaseHelper {

    public CarDatabaseHelper(Context _context) {
        super(_context, "CARS", "_id", "ServerId","_id");
    }

    public Car[] GetCars() {

        // Sorted by manufacturer, then name; the default _id order applies only when no sort is
        // given.
        Cursor cursor = getData(0, null, "", null, "Manufacturer" +
                "," + "Name");

        return readCars(cursor);
    }

    public Car GetCar(int _id) {
        Cursor cursor = getData(_id,null,"",null,"");

        Car car = null;

        // Returns null when no row has that id.
        if (cursor.moveToFirst())
            car = readCar(cursor);

        cursor.close();

        return car;
    }

    private Car[] readCars(Cursor cursor) {
        // Sized to the row count and filled with one cursor step per slot; the cursor is closed
        // here.
        Car[] cars = new Car[cursor.getCount()];

        if(cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount();i++) {
                cars[i] = readCar(cursor);
                cursor.moveToNext();
            }
        }

        cursor.close();

        return cars;
    }

    /**
     * Column positions follow _id, ServerId, Name, Manufacturer, Mass, DragCoefficient, the same
     * order CarInsertStatements writes.
     */
    private Car readCar(Cursor cursor) {
        Car car = new Car();

        car.setLocalId(cursor.getInt(0));
        car.setId(cursor.getLong(1));
        car.setName(cursor.getString(2));
        car.setManufacturer(cursor.getString(3));
        car.setMass(cursor.getFloat(4));
        car.setDragCoefficient(cursor.getFloat(5));

        return car;
    }
}
