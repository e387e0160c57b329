/*
 * Intent service for the user's cars, brands and vehicle models. onHandleIntent maps codes 130 to
 * 136 to handlers, and each handler builds a CarRepository. It then passes the repository a
 * callback holding this service, the receiver and a Bundle tagged with the same code.
 * pendingRequests counts started requests. onRequestFinished decrements it and closes the car
 * database once it reaches zero or below. Every createCarHandler call overwrites carDatabase, so
 * the helper that gets closed is the one from the latest request.
 */
package com.talvotra.flo.services;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.backend.BaseCloudBackendHelper;
import com.talvotra.flo.backend.VehicleApiClient;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.database.BaseDatabaseHelper;
import com.talvotra.flo.database.UserCarDb;
import com.talvotra.flo.api.CarRepository;
import com.talvotra.flo.models.Brand;
import com.talvotra.flo.models.MissingCar;
import com.talvotra.flo.models.UserCar;

public class UserCarService extends BaseService {

	private UserCarDb carDatabase;
	private int pendingRequests;
	
	public UserCarService(){
		super("UserCarService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		ResultReceiver receiver = intent.getParcelableExtra("RESULT_RECEIVER");
		int intentId = intent.getIntExtra("INTENT_METHOD", 0);
		// Counted before dispatch; the default branch undoes the count, so an unknown code leaves
		// the counter unchanged.
		pendingRequests++;
		switch(intentId) {
			case 130:
				loadUserCars(receiver);
				break;
			case 131:
				saveUserCar(receiver, intent);
				break;
			case 132:
				loadBrands(receiver);
				break;
			case 133:
				loadVehicles(receiver, intent);
				break;
			case 134:
				deleteUserCar(receiver, intent);
				break;
			case 135:
				syncLocalCars(receiver);
				break;
			case 136:
				addMissingCar2(receiver, intent);
				break;

		default:
			pendingRequests--;
			break;
		}

	}
	
	private CarRepository createCarHandler() {
		// The shared field is overwritten here on each request, which is the helper
		// onRequestFinished later closes.
		carDatabase = BaseDatabaseHelper.GetHelper(UserCarDb.class, this);
		VehicleApiClient cloudClient = BaseCloudBackendHelper.getCloudHandle(VehicleApiClient.class, this);
		AppPreferences settings = AppPreferences.getInstance(this);		
		CarRepository handler = new CarRepository(this, cloudClient, carDatabase, settings);
		return handler;
	}

	final void onRequestFinished(){
		pendingRequests--;
		// For example, with two requests pending, the first finish leaves 1 and keeps the database
		// open, and the second reaches 0 and closes it; using <= also covers extra finish calls.
		if(pendingRequests<= 0){
			if(carDatabase!=null){
				carDatabase.closeDatabase();
				carDatabase = null;
			}
		}			
	}

	private void loadUserCars(ResultReceiver receiver) {
		Bundle bundle  = new Bundle();
		bundle.putInt("INTENT_METHOD", 130);
		CarRepository carHandler = createCarHandler();
		carHandler.getUserCars(new UserCarsCallback(this, receiver, bundle));
	}
	
	private void loadBrands(ResultReceiver receiver) {
		Bundle bundle  = new Bundle();
		bundle.putInt("INTENT_METHOD", 132);
		CarRepository carHandler = createCarHandler();
		carHandler.getBrands(new AvailableBrandsCallback(this, receiver, bundle));
	}
	
	private void loadVehicles(ResultReceiver receiver, Intent i) {
		Bundle bundle  = new Bundle();
		bundle.putInt("INTENT_METHOD", 133);
		Brand brand = i.getParcelableExtra("CAR_BRAND");
		CarRepository carHandler = createCarHandler();
		carHandler.getVehicles(brand, new AvailableVehiclesCallback(this, receiver, bundle));
	}
	
	private void saveUserCar(ResultReceiver receiver, Intent i) {
		Bundle bundle  = new Bundle();
		bundle.putInt("INTENT_METHOD", 131);
		UserCar userCar = i.getParcelableExtra("USER_CAR");
		CarRepository carHandler = createCarHandler();
		carHandler.updateUserCar(userCar, new UserCarCallback(this, bundle, receiver));
	}
	
	private void deleteUserCar(ResultReceiver receiver, Intent i) {
		Bundle bundle  = new Bundle();
		bundle.putInt("INTENT_METHOD", 134);
		UserCar userCar = i.getParcelableExtra("USER_CAR");
		CarRepository carHandler = createCarHandler();
		carHandler.deleteUserCarToServer(userCar, new UserCarBooleanCallback(this, bundle, receiver));
	}
	
	/**
	 * Code 135 reads no extras; the repository syncs the cars that have a local path available.
	 */
	private void syncLocalCars(ResultReceiver receiver) {
		Bundle bundle  = new Bundle();
		bundle.putInt("INTENT_METHOD", 135);
		CarRepository carHandler = createCarHandler();		
		carHandler.syncUserCarsHavingLocalPathAvailable(new UserCarBooleanCallbackB(this, bundle, receiver));
	}


	/**
	 * Code 136 submits the car from the MISSING_CAR extra.
	 */
	private void addMissingCar2(ResultReceiver receiver, Intent i) {
		Bundle bundle  = new Bundle();
		bundle.putInt("INTENT_METHOD", 136);

		MissingCar missingCar = i.getParcelableExtra("MISSING_CAR");
		CarRepository carHandler = createCarHandler();

		carHandler.addMissingCar(missingCar, new UserCarBooleanCallbackC(this, bundle, receiver));
	}
	
}
