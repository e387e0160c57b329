/*
 * Lazily created singleton that reads the user's cars from the local UserCarDb and asks
 * UserCarService for server work: listing cars, brands and vehicle models, updating or deleting a
 * car, and reporting a missing car. Each request stores its context and callback in fields, starts
 * the service with an INTENT_METHOD number, and registers the manager itself as the reply
 * receiver. onReceiveResult expects the reply to carry the same INTENT_METHOD and uses it to pick
 * the stored callback. Because each kind of request has a single callback field, a second request
 * of that kind issued before the first reply replaces the first callback, and both replies then
 * reach the second.
 */
package com.talvotra.flo.trips;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.database.BaseDatabaseHelper;
import com.talvotra.flo.database.UserCarDb;
import com.talvotra.flo.exceptions.ServerNotAccessibleException;
import com.talvotra.flo.models.Brand;
import com.talvotra.flo.models.MissingCar;
import com.talvotra.flo.models.UserCar;
import com.talvotra.flo.models.Vehicle;
import com.talvotra.flo.services.UserCarService;

public class UserCarManager implements CustomResultReceiver.ReceiveResultListener {

    private static UserCarManager instance;
    private UserCarManager() {

    }

    public static UserCarManager getInstance() {
        if (instance == null) {
            instance = new UserCarManager();
        }
        return instance;
    }

    /**
     * This is the last context handed to most methods. openDatabase and the fallback error strings
     * in onReceiveResult both read it, so it must have been set by some earlier call.
     */
    private Context context;
    /**
     * There is one callback per reply kind, matched in onReceiveResult by method number: 131
     * update, 130 cars, 132 brands, 133 vehicles, 134 delete and 136 missing car.
     */
    private TaskCallback<UserCar> carUpdateListener;
    private TaskCallback<UserCar[]> userCarsListener;
    private TaskCallback<Brand[]> brandsListener;
    private TaskCallback<Vehicle[]> vehiclesListener;
    private TaskCallback<Boolean> deleteListener;
    private TaskCallback<Boolean> toggleListener;
    private TaskCallback<Boolean> addMissingCarListener;

    /**
     * Synchronous and local only: it opens the database, reads every car, and closes the database
     * before returning.
     */
    public UserCar[] getUserCarsFromDB(Context context) {
        this.context = context;

        UserCarDb db = openDatabase();
        UserCar[] result = db.getUserCars();
        db.closeDatabase();

        return result;
    }

    /**
     * Only starts method 130. The server list arrives later in onReceiveResult and goes to
     * userCarsListener.
     */
    public void getUserCarsFromServer(Context context, final TaskCallback<UserCar[]> callback) {
        this.context = context;
        userCarsListener = callback;

        Intent intent = new Intent(context, UserCarService.class);
        CustomResultReceiver receiver = new CustomResultReceiver(new Handler());
        receiver.setReceiver(this);
        intent.putExtra("RESULT_RECEIVER", receiver);
        intent.putExtra("INTENT_METHOD", 130); // indicate intent method
        context.startService(intent);
    }

    /**
     * Starts the same server request as getUserCarsFromServer, then, before any reply can arrive,
     * answers callback straight away from the database. So callback can fire twice: first with the
     * local cars, then with the server list or an exception.
     */
    public void getUserCars(Context context, final TaskCallback<UserCar[]> callback) {
        this.context = context;
        userCarsListener = callback;

        Intent intent = new Intent(context, UserCarService.class);
        CustomResultReceiver receiver = new CustomResultReceiver(new Handler());
        receiver.setReceiver(this);
        intent.putExtra("RESULT_RECEIVER", receiver);
        intent.putExtra("INTENT_METHOD", 130); // indicate intent method
        context.startService(intent);

        if (callback != null) {
            UserCarDb userCarDb = openDatabase();
            UserCar[] userCars = userCarDb.getUserCars();
            userCarDb.closeDatabase();
            // A null and an empty database result both become a new empty array, so this first
            // answer is never null.
            if (userCars != null && userCars.length > 0) {
                callback.onTaskComplete(userCars);
            } else {
                callback.onTaskComplete(new UserCar[0]);
            }
        }
    }

    /**
     * Method 132, with no payload. The reply array is read from AVAILABLE_BRANDS.
     */
    public void getBrands(Context context, final TaskCallback<Brand[]> callback) {
        this.context = context;
        brandsListener = callback;
        Intent intent = new Intent(context, UserCarService.class);
        CustomResultReceiver receiver = new CustomResultReceiver(new Handler());
        receiver.setReceiver(this);
        intent.putExtra("RESULT_RECEIVER", receiver);
        intent.putExtra("INTENT_METHOD", 132);
        context.startService(intent);
    }

    /**
     * Method 133 sends the chosen brand under CAR_BRAND. The models come back under
     * AVAILABLE_VEHICLES.
     */
    public void getVehicles(Context context, Brand brand, final TaskCallback<Vehicle[]> callback) {
        this.context = context;
        vehiclesListener = callback;
        Intent intent = new Intent(context, UserCarService.class);
        CustomResultReceiver receiver = new CustomResultReceiver(new Handler());
        receiver.setReceiver(this);
        intent.putExtra("RESULT_RECEIVER", receiver);
        intent.putExtra("CAR_BRAND", brand);
        intent.putExtra("INTENT_METHOD", 133);
        context.startService(intent);
    }

    /**
     * Method 131 sends the car under USER_CAR. On success the reply's own USER_CAR is what reaches
     * callback, not the object passed in.
     */
    public void updateUserCar(UserCar userCar, Context context, final TaskCallback<UserCar> callback) {
        this.context = context;
        carUpdateListener = callback;
        Intent intent = new Intent(context, UserCarService.class);
        CustomResultReceiver receiver = new CustomResultReceiver(new Handler());
        receiver.setReceiver(this);
        intent.putExtra("RESULT_RECEIVER", receiver);
        intent.putExtra("USER_CAR", userCar);
        intent.putExtra("INTENT_METHOD", 131); // indicate intent method
        context.startService(intent);
    }

    /**
     * Method 135 sends the cars whose photo is not yet on the server. Its reply needs a receiver,
     * which has no listener here.
     */
    public void syncLocalCars(Context context) {
        // Unlike the other requests, this does not update the context field and leaves every
        // callback field as it was.
        Intent intent = new Intent(context, UserCarService.class);
        intent.putExtra("RESULT_RECEIVER", new CustomResultReceiver(new Handler()));
        intent.putExtra("INTENT_METHOD", 135);
        context.startService(intent);
    }

    /**
     * Method 134 sends the car to delete. On success, callback gets the BOOLEAN_RESULT flag from
     * the reply.
     */
    public void deleteUserCar(UserCar userCar, Context context, final TaskCallback<Boolean> callback) {
        this.context = context;
        deleteListener = callback;
        Intent intent = new Intent(context, UserCarService.class);
        CustomResultReceiver receiver = new CustomResultReceiver(new Handler());
        receiver.setReceiver(this);
        intent.putExtra("RESULT_RECEIVER", receiver);
        intent.putExtra("USER_CAR", userCar);
        intent.putExtra("INTENT_METHOD", 134); // indicate intent method
        context.startService(intent);
    }

    /**
     * With a null context it returns null without touching the database or the stored context.
     */
    public UserCar getPrimaryUserCar(Context context) {
        UserCar result = null;

        if (context != null) {
            this.context = context;

            UserCarDb userCarDb = openDatabase();
            result = userCarDb.getPrimaryCar();
            userCarDb.closeDatabase();
        }

        return result;
    }

    /**
     * Reads one car by id from the local database; the result is whatever getUserCarWithID returns
     * for an unknown id.
     */
    public UserCar getUserCarWithID(Context context, String id) {
        this.context = context;

        UserCarDb userCarDb = openDatabase();
        UserCar result = userCarDb.getUserCarWithID(id);
        userCarDb.closeDatabase();

        return result;
    }

    /**
     * Uses whichever context was stored last. Every caller in this class sets it just before
     * calling.
     */
    private UserCarDb openDatabase() {
        return BaseDatabaseHelper.GetHelper(UserCarDb.class, context);
    }

    /**
     * Method 136 sends the report under MISSING_CAR. Success delivers BOOLEAN_RESULT to callback.
     */
    public void addMissingCar(MissingCar car, Context context, final TaskCallback<Boolean> callback) {
        this.context = context;
        this.addMissingCarListener = callback;
        Intent intent = new Intent(context, UserCarService.class);
        CustomResultReceiver receiver = new CustomResultReceiver(new Handler());
        receiver.setReceiver(this);
        intent.putExtra("RESULT_RECEIVER", receiver);
        intent.putExtra("MISSING_CAR", car);
        intent.putExtra("INTENT_METHOD", 136);
        context.startService(intent);
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // A reply without INTENT_METHOD makes getInt return its default of 0, which matches no
        // branch, so that reply is dropped.
        int callingMethod = resultData.getInt("INTENT_METHOD");
        if (callingMethod == 131) {
            // Every branch follows the same pattern. Code 2 hands the parsed value to that
            // method's callback. Code 3 builds an Exception from ERROR_MESSAGE, or from a string
            // resource when the key is absent. Both are skipped when the callback is null.
            if (resultCode == 2 && carUpdateListener != null) {
                UserCar result = resultData.getParcelable("USER_CAR");
                carUpdateListener.onTaskComplete(result);

            } else if (resultCode == 3 && carUpdateListener != null) {
                String errorText;
                if (resultData.containsKey("ERROR_MESSAGE")) {
                    errorText = resultData.getString("ERROR_MESSAGE");
                } else {
                    errorText = context.getResources().getString(R.string.update_car_error);;
                }
                Exception exception = new Exception(errorText);
                carUpdateListener.onException(exception);
            }
        } // delete car
        else if (callingMethod == 134) {
            if (resultCode == 2 && deleteListener != null) {
                boolean deleteResult = resultData.getBoolean("BOOLEAN_RESULT");
                deleteListener.onTaskComplete(deleteResult);
            } else if (resultCode == 3 && deleteListener != null) {
                String errorText;
                if (resultData.containsKey("ERROR_MESSAGE")) {
                    errorText = resultData.getString("ERROR_MESSAGE");
                } else {
                    errorText = context.getResources().getString(R.string.delete_car_error);
                }
                Exception exception = new Exception(errorText);
                deleteListener.onException(exception);
            }
        } // get car
        else if (callingMethod == 130) {
            if (resultCode == 2 && userCarsListener != null) {
                UserCar[] userCars = (UserCar[]) resultData.getParcelableArray("USER_CARS");
                userCarsListener.onTaskComplete(userCars);
            } else if (resultCode == 3 && userCarsListener != null) {
                // only for user cars
                Exception exception = null;
                // For the car list, a present ERROR_MESSAGE is not shown: its text is dropped and
                // a ServerNotAccessibleException is raised instead. Only its absence produces the
                // generic resource text.
                if (resultData.containsKey("ERROR_MESSAGE")) {
                    exception = new ServerNotAccessibleException();
                } else {
                    String errorText = context.getResources().getString(R.string.get_request_cars_error);
                    exception = new Exception(errorText);
                }
                userCarsListener.onException(exception);
            }
        } // get brands
        else if (callingMethod == 132) {
            if (resultCode == 2 && brandsListener != null) {
                // Casting a missing key's null is allowed, so brandsListener may receive null
                // rather than an empty array.
                Brand[] brands = (Brand[]) resultData.getParcelableArray("AVAILABLE_BRANDS");
                brandsListener.onTaskComplete(brands);
            } else if (resultCode == 3 && brandsListener != null) {
                String errorText;
                if (resultData.containsKey("ERROR_MESSAGE")) {
                    errorText = resultData.getString("ERROR_MESSAGE");
                } else {
                    errorText = context.getResources().getString(R.string.get_request_cars_error);
                }
                Exception exception = new Exception(errorText);
                brandsListener.onException(exception);
            }
        } // get vehicles
        else if (callingMethod == 133) {
            if (resultCode == 2 && vehiclesListener != null) {
                // As with brands, an absent AVAILABLE_VEHICLES key reaches vehiclesListener as
                // null.
                Vehicle[] vehicles = (Vehicle[]) resultData.getParcelableArray("AVAILABLE_VEHICLES");
                vehiclesListener.onTaskComplete(vehicles);
            } else if (resultCode == 3 && vehiclesListener != null) {
                String errorText;
                if (resultData.containsKey("ERROR_MESSAGE")) {
                    errorText = resultData.getString("ERROR_MESSAGE");
                } else {
                    errorText = context.getResources().getString(R.string.get_request_cars_error);
                }
                Exception exception = new Exception(errorText);
                vehiclesListener.onException(exception);
            }
        }
        else if (callingMethod == 135) {
            if (resultCode == 2 && toggleListener != null) {
                boolean result = resultData.getBoolean("BOOLEAN_RESULT");
                toggleListener.onTaskComplete(result);
            } else if (resultCode == 3 && toggleListener != null) {
                String errorText;
                if (resultData.containsKey("ERROR_MESSAGE")) {
                    errorText = resultData.getString("ERROR_MESSAGE");
                } else {
                    errorText = context.getResources().getString(R.string.get_request_cars_error);
                }
                Exception exception = new Exception(errorText);
                toggleListener.onException(exception);
            }
        } // add car
        else if (callingMethod == 136) {
            if (resultCode == 2 && addMissingCarListener != null) {
                boolean result = resultData.getBoolean("BOOLEAN_RESULT");
                addMissingCarListener.onTaskComplete(result);
            } else if (resultCode == 3 && addMissingCarListener != null) {
                String errorText;
                if (resultData.containsKey("ERROR_MESSAGE")) {
                    errorText = resultData.getString("ERROR_MESSAGE");
                } else {
                    errorText = context.getResources().getString(R.string.add_missing_car_error);
                }
                Exception exception = new Exception(errorText);
                addMissingCarListener.onException(exception);
            }
        }
    }

}
