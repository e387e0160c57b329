/*
 * Wraps the vehicle endpoints of the backend API: the user's cars, adding or updating and deleting
 * a car, car images, vehicle brands, the vehicles of a brand and reporting a missing car. Every
 * method follows one sequence. It checks backend availability, sets the session key as auth token,
 * then sends a GET, POST or multipart request to "v1" plus a path. A 200 is mapped to a result and
 * a 400 to a FloConnectionException wrapping the parsed ServerError. Any other status becomes an
 * Exception carrying the response body. Results and caught exceptions go to the TaskCallback, and
 * nothing is returned.
 */
package com.talvotra.flo.backend;

import android.content.ContentValues;
import android.content.Context;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.exceptions.FloConnectionException;
import com.talvotra.flo.exceptions.ServerNotAccessibleException;
import com.talvotra.flo.models.Brand;
import com.talvotra.flo.models.ServerError;
import com.talvotra.flo.models.UserCar;
import com.talvotra.flo.models.Vehicle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VehicleApiClient  extends BaseCloudBackendHelper {
	
	Context context;

	private final String vehiclesPath = "accounts/userInfo/vehicles";
	private final String brandsPath = "vehiclebrands";
	/**
	 * Template whose %s takes the brand id; id 7 gives vehiclebrands/7/vehicles.
	 */
	private final String brandVehiclesPath = "vehiclebrands/%s/vehicles";
	private final String setCarForAllTripsPath = "setcarforalltrips";
	/**
	 * The %s takes the car id. Deletion is a POST to this path rather than an HTTP DELETE.
	 */
	private final String deleteCarPath = "accounts/userInfo/vehicles/%s/delete";
	private final String missingCarsPath = "accounts/userInfo/vehicles/missingcars";
	private final String addUpdateCarPath = "accounts/userInfo/vehicles/addupdate";
	/**
	 * The %s takes the car id. This path is joined into the full multipart URL in
	 * uploadCarPicture.
	 */
	private final String carImagePath = "accounts/userInfo/vehicles/%s/image";
	
	public VehicleApiClient(Context context) {
		super(context);
		this.context = context;
		

	}
	
	/**
	 * GETs the user's cars and parses a 200 body into a UserCar array. A 400 becomes a
	 * FloConnectionException, and any other status a plain Exception.
	 */
	public void getUserCars(String sessionKey, TaskCallback<UserCar[]> callback) {
		
        if (isBackendAvailable() == false) {
            callback.onException(new ServerNotAccessibleException());
            return;
        }
        HttpApiClient httpApiClient = new HttpApiClient("application/json; charset=utf-8");
        try {
            httpApiClient.setAuthToken(sessionKey);

            ArrayList<String> urls = new ArrayList<String>();
            urls.add("v1");
            urls.add(String.format(vehiclesPath));

            HttpApiClient.HttpResponse httpResp = httpApiClient.executeHttpGet("https://server.example/api",
                    urls, null);

            GsonBuilder gsonBuilder = new GsonBuilder();
            // This pattern expects an abbreviated month name between year and day, unlike the
            // ISO-style pattern used by the other parsing calls. With no locale given, Gson's date
            // parsing falls back to the default locale for month names.
            Gson gson = gsonBuilder.setDateFormat("yyyy-MMM-dd HH:mm:ss").create();

            // A missing response is reported with a fixed message before any status is read.
            if (httpResp == null) {
                callback.onException(new Exception("response null"));
                return;
            }

            if (httpResp.getStatusCode() == 200) {
            	UserCar[] userCars = gson.fromJson(httpResp.getStrResponse(), UserCar[].class);
                callback.onTaskComplete(userCars);
            }
            else if (httpResp.getStatusCode() == 400) {
            	ServerError err = gson.fromJson(httpResp.getStrResponse(), ServerError.class);
                callback.onException(new FloConnectionException(err));
            }
            else {
                Exception ex = new Exception(httpResp.getStrResponse());
                callback.onException(ex);
            }

        } catch (URISyntaxException e) {
            // Only these two checked exceptions are caught here; each is printed and then
            // forwarded.
            e.printStackTrace();
            callback.onException(e);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onException(e);
        }
		
	}
	
	/**
	 * Posts the serialised car JSON as is to the add-or-update path. On 200, the UserCar parsed
	 * from the response body is passed to the callback.
	 */
	public void updateUserCar(String serializedCar, String sessionKey, TaskCallback<UserCar> callback) {
		
        if (isBackendAvailable() == false) {
            callback.onException(new ServerNotAccessibleException());
            return;
        }
        HttpApiClient httpApiClient = new HttpApiClient("application/json; charset=utf-8");
        try {
            httpApiClient.setAuthToken(sessionKey);

            ArrayList<String> urls = new ArrayList<String>();
            urls.add("v1");
            urls.add(String.format(addUpdateCarPath));

            HttpApiClient.HttpResponse httpResp = httpApiClient.executeHttpPost("https://server.example/api", urls, serializedCar);

            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.create();

            if (httpResp == null) {
                callback.onException(new Exception("response null"));
                return;
            }

            if (httpResp.getStatusCode() == 200) {
            	UserCar userCar = gson.fromJson(httpResp.getStrResponse(), UserCar.class);
                callback.onTaskComplete(userCar);
            }
            else if (httpResp.getStatusCode() == 400) {
            	ServerError err = gson.fromJson(httpResp.getStrResponse(), ServerError.class);
                callback.onException(new FloConnectionException(err));
            }
            else {
                Exception ex = new Exception(httpResp.getStrResponse());
                callback.onException(ex);
            }

        } catch (URISyntaxException e) {
            e.printStackTrace();
            callback.onException(e);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onException(e);
        }
		
	}
	
	/**
	 * Deletes the car with the given id by posting to the delete path; a 200 resolves to true.
	 */
	public void deleteUserCar(String id, String sessionKey, TaskCallback<Boolean> callback) {
				
        if (isBackendAvailable() == false) {
            callback.onException(new ServerNotAccessibleException());
            return;
        }
        HttpApiClient httpApiClient = new HttpApiClient("application/json; charset=utf-8");
        try {
            httpApiClient.setAuthToken(sessionKey);

            ArrayList<String> urls = new ArrayList<String>();
            urls.add("v1");
            // The id is inserted into the template unchanged; id "15" gives
            // accounts/userInfo/vehicles/15/delete.
            urls.add(String.format(deleteCarPath, id));

            // The body carries no fields; the car is identified by the path alone.
            HttpApiClient.HttpResponse httpResp = httpApiClient.executeHttpPost("https://server.example/api", urls, new ContentValues());

            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").create();

            if (httpResp == null) {
                callback.onException(new Exception("response null"));
                return;
            }

            if (httpResp.getStatusCode() == 200) {
                callback.onTaskComplete(true);
            }
            else if (httpResp.getStatusCode() == 400) {
            	ServerError err = gson.fromJson(httpResp.getStrResponse(), ServerError.class);
                callback.onException(new FloConnectionException(err));
            }
            else {
                Exception ex = new Exception(httpResp.getStrResponse());
                callback.onException(ex);
            }

        } catch (URISyntaxException e) {
            e.printStackTrace();
            callback.onException(e);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onException(e);
        }
		
	}
	
	/**
	 * Uploads the image file at strImagePath for the car carId as a multipart request. The auth
	 * token is set before the try block, and the catch takes any Exception raised inside it.
	 */
	public void uploadCarPicture(String strImagePath, String carId,
								 String sessionKey, final TaskCallback<Boolean> callback)
	{
        if (isBackendAvailable() == false) {
            callback.onException(new ServerNotAccessibleException());
            return;
        }
        HttpApiClient httpApiClient = new HttpApiClient("image/jpeg");
        httpApiClient.setAuthToken(sessionKey);

        try {

            // Built as one URL string for multipartRequest. For carId "42" the path part after the
            // base address reads v1/accounts/userInfo/vehicles/42/image.
            String strPath = new StringBuilder().append("https://server.example/api").append("/")
                    .append("v1").append("/").append(String.format(carImagePath, carId)).toString();
            Map<String, String> mapFields = new HashMap<String, String>();
            // A single form field accompanies the file part; the file path, an empty string and
            // the MIME type go straight to multipartRequest.
            mapFields.put("Image", "CarImage");
            HttpApiClient.HttpResponse httpResp = httpApiClient.multipartRequest(strPath, mapFields,
                    strImagePath, "", "image/jpeg");

            // There is no null check on this response; a null would throw here and be forwarded by
            // the catch below.
            if (httpResp.getStatusCode() == 200) {
                callback.onTaskComplete(true);
            }
            else if (httpResp.getStatusCode() == 400) {
                // Gson is created only when a 400 body needs to be parsed into a ServerError.
                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.create();
                ServerError err = gson.fromJson(httpResp.getStrResponse(), ServerError.class);
                callback.onException(new FloConnectionException(err));
            }
            else {
                Exception ex = new Exception(httpResp.getStrResponse());
                callback.onException(ex);
            }

        }
        catch (Exception e) {
            // Catches every exception type, so runtime failures also reach the callback instead of
            // propagating.
            e.printStackTrace();
            callback.onException(e);
        }
    }
	
	/**
	 * GETs all vehicle brands into a Brand array, using Gson with default settings.
	 */
	public void getBrands(String sessionKey, TaskCallback<Brand[]> callback) {
		
        if (isBackendAvailable() == false) {
            callback.onException(new ServerNotAccessibleException());
            return;
        }
        HttpApiClient httpApiClient = new HttpApiClient("application/json; charset=utf-8");
        try {
            httpApiClient.setAuthToken(sessionKey);

            ArrayList<String> urls = new ArrayList<String>();
            urls.add("v1");
            urls.add(String.format(brandsPath));

            HttpApiClient.HttpResponse httpResp = httpApiClient.executeHttpGet("https://server.example/api", urls, null);

            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.create();

            if (httpResp == null) {
                callback.onException(new Exception("response null"));
                return;
            }

            if (httpResp.getStatusCode() == 200) {
            	Brand[] brands = gson.fromJson(httpResp.getStrResponse(), Brand[].class);
                callback.onTaskComplete(brands);
            }
            else if (httpResp.getStatusCode() == 400) {
            	ServerError err = gson.fromJson(httpResp.getStrResponse(), ServerError.class);
                callback.onException(new FloConnectionException(err));
            }
            else {
                Exception ex = new Exception(httpResp.getStrResponse());
                callback.onException(ex);
            }

        } catch (URISyntaxException e) {
            e.printStackTrace();
            callback.onException(e);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onException(e);
        }
		
	}
	
	/**
	 * Lists the vehicles of one brand as a Vehicle array. The brand must be non-null, since its id
	 * is read to build the path.
	 */
	public void getVehicles(Brand brand, String sessionKey, TaskCallback<Vehicle[]> callback) {
		
        if (isBackendAvailable() == false) {
            callback.onException(new ServerNotAccessibleException());
            return;
        }
        HttpApiClient httpApiClient = new HttpApiClient("application/json; charset=utf-8");
        try {
            httpApiClient.setAuthToken(sessionKey);

            ArrayList<String> urls = new ArrayList<String>();
            urls.add("v1");
            // The id is turned into text with + "" before formatting; brand id 12 gives
            // vehiclebrands/12/vehicles.
            urls.add(String.format(brandVehiclesPath, brand.getId() + ""));

            HttpApiClient.HttpResponse httpResp = httpApiClient.executeHttpGet("https://server.example/api",
                    urls, null);

            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.create();

            if (httpResp == null) {
                callback.onException(new Exception("response null"));
                return;
            }

            if (httpResp.getStatusCode() == 200) {
            	Vehicle[] vehicles = gson.fromJson(httpResp.getStrResponse(), Vehicle[].class);
                callback.onTaskComplete(vehicles);
            }
            else if (httpResp.getStatusCode() == 400) {
            	ServerError err = gson.fromJson(httpResp.getStrResponse(), ServerError.class);
                callback.onException(new FloConnectionException(err));
            }
            else {
                Exception ex = new Exception(httpResp.getStrResponse());
                callback.onException(ex);
            }

        } catch (URISyntaxException e) {
            e.printStackTrace();
            callback.onException(e);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onException(e);
        }
		
	}
	
	/**
	 * Posts the serialised car to the missing-cars path. Only success or failure is reported,
	 * because a 200 body is not parsed.
	 */
	public void addMissingCar(String serializedCar, String sessionKey, final TaskCallback<Boolean> callback) {
		
        if (isBackendAvailable() == false) {
            callback.onException(new ServerNotAccessibleException());
            return;
        }
        HttpApiClient httpApiClient = new HttpApiClient("application/json; charset=utf-8");
        try {
			httpApiClient.setAuthToken(sessionKey);
			
			ArrayList<String> urls = new ArrayList<String>();
			urls.add("v1");
			urls.add(String.format(missingCarsPath));

			// The string body is sent as is, so the caller is responsible for serialising the car.
			HttpApiClient.HttpResponse httpResp = httpApiClient.executeHttpPost("https://server.example/api", urls, serializedCar);

			GsonBuilder gsonBuilder = new GsonBuilder();
			Gson gson = gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").create();

			if (httpResp == null) {
				callback.onException(new Exception("response null"));
				return;
			}

			if (httpResp.getStatusCode() == 200) {
				callback.onTaskComplete(true);
			}
			else if (httpResp.getStatusCode() == 400) {
				// A 400 is handled the same way as in the other vehicle calls: the body becomes a
				// ServerError inside a FloConnectionException.
				ServerError err = gson.fromJson(httpResp.getStrResponse(), ServerError.class);
                callback.onException(new FloConnectionException(err));
			}
			else {
				Exception ex = new Exception(httpResp.getStrResponse());
				callback.onException(ex);
			}

		} catch (URISyntaxException e) {
			// Only URISyntaxException and UnsupportedEncodingException reach this catch chain;
			// each is printed and forwarded.
			e.printStackTrace();
			callback.onException(e);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			callback.onException(e);
		}
		
	}

}
