/*
 * Coordinates car data between the remote vehicle API, the local car database and the stored
 * access token. Each public call reads the token first, fails the callback at once when it is
 * absent, and otherwise hands a callback object to the web service. Those callback objects reach
 * back into the package-visible localDatabase, uploadCarPicture, pendingSyncCount and onCarSynced.
 * Saving a car runs in a fixed order: server write, local update, then picture upload.
 */
package com.talvotra.flo.api;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.talvotra.flo.backend.VehicleApiClient;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.NetworkHelper;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.database.UserCarDb;
import com.talvotra.flo.exceptions.ServerNotAccessibleException;
import com.talvotra.flo.models.AccessToken;
import com.talvotra.flo.models.Brand;
import com.talvotra.flo.models.MissingCar;
import com.talvotra.flo.models.UserCar;
import com.talvotra.flo.models.Vehicle;
import com.google.gson.Gson;

public class CarRepository {

    private final VehicleApiClient webService;
    /**
     * Package-visible so the callback classes can write server results into local storage.
     */
    final UserCarDb localDatabase;
    private final AppPreferences session;
    private final Context context;
    /**
     * Counts the cars in the current sync batch that have not yet reported back. SyncCarsCallback
     * decrements it, and onCarSynced fires when it reaches zero.
     */
    int pendingSyncCount;

    public CarRepository(Context context, VehicleApiClient webService, UserCarDb localDatabase, AppPreferences session) {
        this.context = context;
        this.webService = webService;
        this.localDatabase = localDatabase;
        this.session = session;
    }

    /**
     * Chooses the request by server id. A null id means the car is new and goes through
     * createCarOnServer; otherwise pushCarToServer updates it. With no internet connection the
     * callback gets ServerNotAccessibleException and nothing is sent.
     */
    public void updateUserCar(final UserCar car, final TaskCallback<UserCar> callback) {
        if (NetworkHelper.IsInternetAvailable(context)) {
            if (car.getServerId() != null) {
                pushCarToServer(car, callback);
            }
            else {
                createCarOnServer(car, callback);
            }
        } else {
            callback.onException(new ServerNotAccessibleException());
        }
    }

    public void getUserCars(final TaskCallback<UserCar[]> callback) {
        AppPreferences appPreferences = AppPreferences.getInstance(context);
        AccessToken token = appPreferences.getAccessToken();
        if (token == null || TextUtils.isEmpty(token.getAccessToken())) {
            callback.onException(new Exception("Please provide auth token"));
            return;
        }
        webService.getUserCars(token.getAccessToken(), new GetUserCarsCallback(this, callback));
    }

    /**
     * Sends the car as Gson JSON to the same web endpoint as pushCarToServer. Only the callback
     * differs: AddCarCallback here, UpdateCarCallback there.
     */
    private void createCarOnServer(final UserCar car, final TaskCallback<UserCar> callback) {
        AppPreferences appPreferences = AppPreferences.getInstance(context);
        AccessToken token = appPreferences.getAccessToken();
        if (token == null || TextUtils.isEmpty(token.getAccessToken())) {
            callback.onException(new Exception("Please provide auth token"));
            return;
        }
        Gson gson = new Gson();
        String requestBody = gson.toJson(car);
        webService.updateUserCar(requestBody, token.getAccessToken(), new AddCarCallback(this, car, callback));
    }

    void pushCarToServer(final UserCar car, final TaskCallback<UserCar> callback) {
        AppPreferences appPreferences = AppPreferences.getInstance(context);
        AccessToken token = appPreferences.getAccessToken();
        if (token == null || TextUtils.isEmpty(token.getAccessToken())) {
            callback.onException(new Exception("Please provide auth token"));
            return;
        }
        Gson gson = new Gson();
        String requestBody = gson.toJson(car);
        webService.updateUserCar(requestBody, token.getAccessToken(), new UpdateCarCallback(this, car, callback));
    }

    /**
     * Returns false without a request when there is no usable local path. A missing token or a
     * missing server id is reported as an exception.
     */
    final void uploadCarPicture(final UserCar car, final TaskCallback<Boolean> callback) {
        if (TextUtils.isEmpty(car.getLocalPath()) || TextUtils.isEmpty(car.getLocalPath().replace("file:///", ""))) {
            callback.onTaskComplete(false);
            return;
        }
        AccessToken token = session.getAccessToken();
        String URL = Uri.parse(car.getLocalPath()).getPath();
        if (token == null || TextUtils.isEmpty(token.getAccessToken()) || TextUtils.isEmpty(car.getServerId())) {
            callback.onException(new Exception("Please provide auth token"));
            return;
        }
        webService.uploadCarPicture(URL, car.getServerId(), token.getAccessToken(), new UploadCarPictureCallback(this, callback));
    }

    public void deleteUserCarToServer(final UserCar car, final TaskCallback<Boolean> callback) {
        AppPreferences appPreferences = AppPreferences.getInstance(context);
        AccessToken token = appPreferences.getAccessToken();
        if (token == null || TextUtils.isEmpty(token.getAccessToken())) {
            callback.onException(new Exception("Please provide auth token"));
            return;
        }
        String premiumCarId = String.valueOf(car.getServerId());
        // DeleteCarCallback removes the local row only after the server confirms the delete.
        webService.deleteUserCar(premiumCarId, token.getAccessToken(), new DeleteCarCallback(this, car, callback));
    }

    public void getBrands(final TaskCallback<Brand[]> callback) {
        AppPreferences appPreferences = AppPreferences.getInstance(context);
        AccessToken token = appPreferences.getAccessToken();
        if (token == null || TextUtils.isEmpty(token.getAccessToken())) {
            callback.onException(new Exception("Please provide auth token"));
            return;
        }
        webService.getBrands(token.getAccessToken(), new GetBrandsCallback(this, callback));
    }

    public void getVehicles(final Brand brand, final TaskCallback<Vehicle[]> callback) {
        AppPreferences appPreferences = AppPreferences.getInstance(context);
        AccessToken token = appPreferences.getAccessToken();
        if (token == null || TextUtils.isEmpty(token.getAccessToken())) {
            callback.onException(new Exception("Please provide auth token"));
            return;
        }
        webService.getVehicles(brand, token.getAccessToken(), new GetVehiclesCallback(this, callback));
    }

    /**
     * Re-sends every local car that has a local picture path, and reports true once all of them
     * have answered. When there is nothing to sync it reports false immediately.
     */
    public void syncUserCarsHavingLocalPathAvailable(final TaskCallback<Boolean> callback) {
        UserCar[] cars = localDatabase.getUserCarsHavingLocalPathAvailable();
        if (cars.length == 0) {
            callback.onTaskComplete(false);
        } else {
            // The counter is set before the loop because updateUserCar can answer synchronously,
            // for instance when offline. Counting down from 3 then goes 2, 1, 0, and only the
            // third answer completes the batch.
            pendingSyncCount = cars.length;
            for (UserCar car : cars) {
                // Each car gets its own SyncCarsCallback, but all of them share the counter and
                // the single outer callback.
                updateUserCar(car, new SyncCarsCallback(this, callback));
            }
        }
    }

    public void addMissingCar(final MissingCar car, final TaskCallback<Boolean> callback) {
        AppPreferences appPreferences = AppPreferences.getInstance(context);
        AccessToken token = appPreferences.getAccessToken();
        if (token == null || TextUtils.isEmpty(token.getAccessToken())) {
            callback.onException(new Exception("Please provide auth token"));
            return;
        }
        Gson gson = new Gson();
        String requestBody = gson.toJson(car);
        webService.addMissingCar(requestBody, token.getAccessToken(), new AddMissingCarCallback(this, callback));
    }

    /**
     * Receives the already decremented count. Only a value of zero or below completes the batch
     * with true, so earlier answers do nothing.
     */
    void onCarSynced(int pendingSyncCount, TaskCallback<Boolean> callback) {
        if (pendingSyncCount <= 0) {
            callback.onTaskComplete(true);
        }
    }
}
