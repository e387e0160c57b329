/*
 * Reads the stored cars from the local database through CarDatabaseHelper and closes the database
 * before returning them. GetCars saves the caller's context in the shared singleton first because
 * getHelper reads that field, so getHelper depends on GetCars having set it.
 */
package com.talvotra.flo.trips;

import android.content.Context;

import com.talvotra.flo.database.BaseDatabaseHelper;
import com.talvotra.flo.database.CarDatabaseHelper;
import com.talvotra.flo.models.Car;

public class CarHelper {
    private Context context;

    private static CarHelper instance;

    private CarHelper(){
    }

    public static CarHelper getInstance(){
        if(instance == null)
            instance = new CarHelper();

        return instance;
    }

    public Car[] GetCars(Context context){
        this.context = context;

        CarDatabaseHelper helper = getHelper();

        final Car[] cars = helper.GetCars();
        helper.closeDatabase();

        return cars;
    }

    private CarDatabaseHelper getHelper(){
        return BaseDatabaseHelper.GetHelper(CarDatabaseHelper.class, context);
    }
}
