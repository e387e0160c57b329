/*
 * Calls the trip REST service to list, count, fetch, create, update and delete trips, and to load
 * a trip's segments or a tag's trips. Each public method reports ServerNotAccessibleException when
 * isBackendAvailable() is false. Otherwise it joins "v1" with a filled path template, sends a GET
 * or POST through a fresh HttpApiClient that carries the auth token, and maps the reply onto the
 * TaskCallback. Status 200 is parsed with Gson into the result type, 400 into a ServerError
 * wrapped in FloConnectionException, and any other status or a null reply into a plain Exception.
 * Only URISyntaxException and UnsupportedEncodingException are caught, so an unchecked parsing
 * error propagates to the caller.
 */
package com.talvotra.flo.backend;

import android.content.ContentValues;
import android.content.Context;

import com.talvotra.flo.exceptions.FloConnectionException;
import com.talvotra.flo.exceptions.ServerNotAccessibleException;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.ServerError;
import com.talvotra.flo.models.Trip;
import com.talvotra.flo.models.TripSegment;
import com.talvotra.flo.database.TripTagDb;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class TripHttpHelper extends BaseCloudBackendHelper
{
	/**
	 * String.format fills the templates in argument order, so GetAllTrips("A", "B", ...) requests
	 * trips/includeall?startdate=A&enddate=B, with the dates inserted exactly as passed.
	 */
	private final String allTripsPath = "trips/includeall?startdate=%s&enddate=%s";
	private final String tripCountPath = "trips/count?startdate=%s&enddate=%s";
	private final String otherTripsCountPath = "trips/othertrips/count?startdate=%s&enddate=%s";
	/**
	 * Templates without a %s slot still go through String.format, which returns them unchanged as
	 * long as they contain no % character.
	 */
	private final String latestWeekPath = "trips/latestweek";
	private final String latestTripPath = "trips/latest";
	private final String updateTripPath = "trips/update";
	/**
	 * The trip's server id fills the slot as given; only tagTripsPath has its argument URL-encoded
	 * before formatting.
	 */
	private final String deleteTripPath = "trips/%s/delete";
	private final String masterDataPath = "trips/masterdata";
	private final String segmentsPath = "trips/%s/segmentsandevents";
	private final String tagTripsPath = "tags/%s/trips";

	/**
	 * Trip-tag database built from the same Context that is handed to the base helper.
	 */
	private TripTagDb localStore;

	public TripHttpHelper(Context context)
	{
		// The base helper receives the Context first; isBackendAvailable, which every request
		// checks, comes from it.
		super(context);
		// The database is created in the constructor, so it exists for the life of the helper.
		localStore = new TripTagDb(context);
	}


	/**
	 * Requests every trip between the two dates. Unlike the other list calls, the reply wraps the
	 * array in a "Data" member and its timestamps carry a zone offset.
	 */
	public void GetAllTrips(String startDate, String endDate, String authToken, final TaskCallback<Trip[]> callback)
	{
		if (!isBackendAvailable())
		{
			callback.onException(new ServerNotAccessibleException());
		}
		else
		{
			final HttpApiClient client = new HttpApiClient("application/json; charset=utf-8");

			try
			{
				// The token is set on this call's own client before the request is sent, so it
				// applies only to this request.
				client.setAuthToken(authToken);
				// The list holds the path segments in order: "v1" first, then the filled template.
				ArrayList<String> paths = new ArrayList<String>();
				paths.add("v1");
				paths.add(String.format(allTripsPath, startDate, endDate));

				// GET with no extra parameters; the date filter travels in the query string
				// already built into the path.
				HttpApiClient.HttpResponse rsp = client.executeHttpGet("https://api.tripservice.example/api", paths, null);

				// ZZZ expects an RFC 822 offset such as +0100 after the seconds, unlike the
				// offset-free pattern the other trip reads use.
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZ").create();

				if (rsp != null)
				{
					if (rsp.getStatusCode() == 200)
					{
						// The trips are wrapped in the "Data" member of the response object
						JsonObject jObj = gson.fromJson(rsp.getStrResponse(), JsonObject.class);
						// fromJson on an empty or null string returns null instead of throwing,
						// which is why jObj must be checked before use.
						if (jObj == null)
						{
							// An empty body carries no trips; it is reported, not read as a trip list.
							callback.onException(new Exception(rsp.getStrResponse()));
							return;
						}
						// getAsJsonObject on a JsonObject returns the same object. If "Data" is
						// absent, get returns null and Gson turns a null element into a null
						// array, so the callback then completes with null rather than an error.
						JsonElement data = jObj.getAsJsonObject().get("Data");
						Trip[] trips = gson.fromJson(data, Trip[].class);
						callback.onTaskComplete(trips);
					}
					else if (rsp.getStatusCode() == 400)
					{
						// A 400 reply is read as a ServerError body, so the caller receives the
						// server's error details inside FloConnectionException.
						ServerError error = gson.fromJson(rsp.getStrResponse(), ServerError.class);
						callback.onException(new FloConnectionException(error));
					}
					else
					{
						// Any other status, such as 401 or 500, becomes an Exception whose message
						// is the raw body.
						callback.onException(new Exception(rsp.getStrResponse()));
					}
				}
				else
				{
					callback.onException(new Exception("response null"));
				}
			}
			catch (URISyntaxException e)
			{
				// Both checked failures are printed and then forwarded, so the callback still
				// receives them.
				e.printStackTrace();
				callback.onException(e);
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
				callback.onException(e);
			}
		}
	}

	/**
	 * Posts the given ContentValues to trips/masterdata and completes with the Trip the server
	 * returns for them.
	 */
	public void LogTripDetails(ContentValues values, String authToken, final TaskCallback<Trip> callback)
	{
		if (!isBackendAvailable())
		{
			callback.onException(new ServerNotAccessibleException());
		}
		else
		{
			final HttpApiClient client = new HttpApiClient("application/json; charset=utf-8");

			try
			{
				client.setAuthToken(authToken);
				ArrayList<String> paths = new ArrayList<String>();
				paths.add("v1");
				paths.add(String.format(masterDataPath));

				// The ContentValues go out as the POST body, and the reply is read as one Trip,
				// not an array.
				HttpApiClient.HttpResponse rsp = client.executeHttpPost("https://api.tripservice.example/api", paths, values);

				// Dates here are read without a zone suffix, unlike in GetAllTrips.
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();

				if (rsp == null)
				{
					callback.onException(new Exception("response null"));
				}
				else
				{
					if (rsp.getStatusCode() == 200)
					{
						// An empty 200 body makes Gson return null, and that null is passed on as
						// the Trip.
						Trip trip = gson.fromJson(rsp.getStrResponse(), Trip.class);
						callback.onTaskComplete(trip);
					}
					else if (rsp.getStatusCode() == 400)
					{
						ServerError error = gson.fromJson(rsp.getStrResponse(), ServerError.class);
						callback.onException(new FloConnectionException(error));
					}
					else
					{
						callback.onException(new Exception(rsp.getStrResponse()));
					}
				}

			}
			catch (URISyntaxException e)
			{
				e.printStackTrace();
				callback.onException(e);
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
				callback.onException(e);
			}
		}
	}

	/*
	 * API: trips/{id}/segmentsandevents
	 * Method: GET
	 * Response: the TripSegments of the given trip.
	 * Auth: yes
	 */
	public void GetFullTrip(String tripServerId, String authToken, final TaskCallback<TripSegment[]> callback)
	{
		if (!isBackendAvailable())
		{
			callback.onException(new ServerNotAccessibleException());
		}
		else
		{
			final HttpApiClient client = new HttpApiClient("application/json; charset=utf-8");

			try
			{
				client.setAuthToken(authToken);
				ArrayList<String> paths = new ArrayList<String>();
				paths.add("v1");
				// The id is inserted unencoded: an id of 42 gives trips/42/segmentsandevents.
				paths.add(String.format(segmentsPath, tripServerId));

				HttpApiClient.HttpResponse rsp = client.executeHttpGet("https://api.tripservice.example/api", paths, null);

				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();

				if (rsp == null)
				{
					callback.onException(new Exception("response null"));
				}
				else
				{
					if (rsp.getStatusCode() == 200)
					{
						// Segments come back as a top-level JSON array and are parsed directly,
						// with no wrapper member.
						TripSegment[] segs = gson.fromJson(rsp.getStrResponse(), TripSegment[].class);
						callback.onTaskComplete(segs);
					}
					else if (rsp.getStatusCode() == 400)
					{
						ServerError error = gson.fromJson(rsp.getStrResponse(), ServerError.class);
						callback.onException(new FloConnectionException(error));
					}
					else
					{
						callback.onException(new Exception(rsp.getStrResponse()));
					}
				}

			}
			catch (URISyntaxException e)
			{
				e.printStackTrace();
				callback.onException(e);
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
				callback.onException(e);
			}
		}
	}


	/**
	 * Loads the latest week's trips. The reply is a bare JSON array, not the "Data" wrapper that
	 * GetAllTrips unwraps.
	 */
	public void getLatestWeekTrips(String authToken, final TaskCallback<Trip[]> callback)
	{
		if (!isBackendAvailable())
		{
			callback.onException(new ServerNotAccessibleException());
		}
		else
		{
			final HttpApiClient client = new HttpApiClient("application/json; charset=utf-8");

			try
			{
				client.setAuthToken(authToken);
				ArrayList<String> paths = new ArrayList<String>();
				paths.add("v1");
				// latestWeekPath holds no slot, so the call takes no dates and the server chooses
				// the time window.
				paths.add(String.format(latestWeekPath));

				HttpApiClient.HttpResponse rsp = client.executeHttpGet("https://api.tripservice.example/api", paths, null);

				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();

				if (rsp == null)
				{
					callback.onException(new Exception("response null"));
				}
				else
				{
					if (rsp.getStatusCode() == 200)
					{
						Trip[] trips = gson.fromJson(rsp.getStrResponse(), Trip[].class);
						callback.onTaskComplete(trips);
					}
					else if (rsp.getStatusCode() == 400)
					{
						ServerError error = gson.fromJson(rsp.getStrResponse(), ServerError.class);
						callback.onException(new FloConnectionException(error));
					}
					else
					{
						callback.onException(new Exception(rsp.getStrResponse()));
					}
				}

			}
			catch (URISyntaxException e)
			{
				e.printStackTrace();
				callback.onException(e);
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
				callback.onException(e);
			}
		}
	}

	/*
	API: trips/count
Input: start and end date
Method : GET
Response: number of trips for this period
Auth :Yes
The API returns Trip numbers for the specified date period from the server.
 */
	public void getMyTripsCount(String startDate, String endDate, String authToken, final TaskCallback<Integer> callback)
	{
		if (!isBackendAvailable())
		{
			callback.onException(new ServerNotAccessibleException());
		}
		else
		{
			final HttpApiClient client = new HttpApiClient("application/json; charset=utf-8");

			try
			{
				client.setAuthToken(authToken);
				ArrayList<String> paths = new ArrayList<String>();
				paths.add("v1");
				// The dates fill the startdate and enddate query values of tripCountPath,
				// unencoded.
				paths.add(String.format(tripCountPath, startDate, endDate));

				HttpApiClient.HttpResponse rsp = client.executeHttpGet("https://api.tripservice.example/api", paths, null);

				// No date pattern is needed. A 200 body is a bare number (for example "12" parses
				// to Integer 12), and a 400 body is still read as ServerError.
				Gson gson = new GsonBuilder().create();

				if (rsp == null)
				{
					callback.onException(new Exception("response null"));
				}
				else
				{
					if (rsp.getStatusCode() == 200)
					{
						// An empty 200 body parses to null, so the callback may receive a null
						// count rather than zero.
						Integer trips = gson.fromJson(rsp.getStrResponse(), Integer.class);
						callback.onTaskComplete(trips);
					}
					else if (rsp.getStatusCode() == 400)
					{
						ServerError error = gson.fromJson(rsp.getStrResponse(), ServerError.class);
						callback.onException(new FloConnectionException(error));
					}
					else
					{
						callback.onException(new Exception(rsp.getStrResponse()));
					}
				}

			}
			catch (URISyntaxException e)
			{
				e.printStackTrace();
				callback.onException(e);
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
				callback.onException(e);
			}
		}
	}

	/*
	API: trips/othertrips/count
Input: start and end date
Method : GET
Response: number of Other users trips for this period.
Auth :Yes
 */
	public void getOtherTripsCount(String startDate, String endDate, String authToken, final TaskCallback<Integer> callback)
	{
		if (!isBackendAvailable())
		{
			callback.onException(new ServerNotAccessibleException());
		}
		else
		{
			final HttpApiClient client = new HttpApiClient("application/json; charset=utf-8");

			try
			{
				client.setAuthToken(authToken);
				ArrayList<String> paths = new ArrayList<String>();
				paths.add("v1");
				// The same date rules apply as for the user's own trip count; only the path
				// differs.
				paths.add(String.format(otherTripsCountPath, startDate, endDate));

				HttpApiClient.HttpResponse rsp = client.executeHttpGet("https://api.tripservice.example/api", paths, null);

				Gson gson = new GsonBuilder().create();

				if (rsp == null)
				{
					callback.onException(new Exception("response null"));
				}
				else
				{
					if (rsp.getStatusCode() == 200)
					{
						Integer trips = gson.fromJson(rsp.getStrResponse(), Integer.class);
						callback.onTaskComplete(trips);
					}
					else if (rsp.getStatusCode() == 400)
					{
						ServerError error = gson.fromJson(rsp.getStrResponse(), ServerError.class);
						callback.onException(new FloConnectionException(error));
					}
					else
					{
						callback.onException(new Exception(rsp.getStrResponse()));
					}
				}

			}
			catch (URISyntaxException e)
			{
				e.printStackTrace();
				callback.onException(e);
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
				callback.onException(e);
			}
		}
	}

	/*
	API: tags/{id}/trips
Input: the tag's server id
Method : GET
Response: the user's trips that carry the tag
Auth :Yes
 */
	public void getTagTrips(String tagServerId, String authToken, final TaskCallback<Trip[]> callback)
	{
		if (!isBackendAvailable())
		{
			callback.onException(new ServerNotAccessibleException());
		}
		else
		{
			final HttpApiClient client = new HttpApiClient("application/json; charset=utf-8");

			try
			{
				client.setAuthToken(authToken);
				ArrayList<String> paths = new ArrayList<String>();
				paths.add("v1");
				// The tag id is form-encoded as UTF-8 before formatting, so a value like "a b/c"
				// becomes a+b%2Fc and cannot split the path.
				paths.add(String.format(tagTripsPath, URLEncoder.encode(tagServerId, "UTF-8")));

				HttpApiClient.HttpResponse rsp = client.executeHttpGet("https://api.tripservice.example/api", paths, null);

				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();

				if (rsp == null)
				{
					callback.onException(new Exception("response null"));
				}
				else if (rsp.getStatusCode() == 200)
				{
					callback.onTaskComplete(gson.fromJson(rsp.getStrResponse(), Trip[].class));
				}
				else if (rsp.getStatusCode() == 400)
				{
					// Error handling matches the rest of the class, although the branches here
					// form one flat else-if chain.
					ServerError error = gson.fromJson(rsp.getStrResponse(), ServerError.class);
					callback.onException(new FloConnectionException(error));
				}
				else
				{
					callback.onException(new Exception(rsp.getStrResponse()));
				}
			}
			catch (URISyntaxException e)
			{
				e.printStackTrace();
				callback.onException(e);
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
				callback.onException(e);
			}
		}
	}

	/*
	API: trips/{id}/delete
Method: POST
Request : body {empty}
Auth: yes
API to delete a trip.
 */
	public void deleteTrip(String tripServerId, String authToken, final TaskCallback<Boolean> callback)
	{
		if (!isBackendAvailable())
		{
			callback.onException(new ServerNotAccessibleException());
		}
		else
		{
			final HttpApiClient client = new HttpApiClient("application/json; charset=utf-8");

			try
			{
				client.setAuthToken(authToken);
				ArrayList<String> paths = new ArrayList<String>();
				paths.add("v1");
				// The server id fills the {id} slot; for example, 42 gives trips/42/delete.
				paths.add(String.format(deleteTripPath, tripServerId));

				// The request body is an empty ContentValues, and the trip is identified only by
				// the id in the path.
				HttpApiClient.HttpResponse rsp = client.executeHttpPost("https://api.tripservice.example/api", paths, new ContentValues());

				// This date pattern only affects parsing of a 400 ServerError body, since a 200
				// reply is never parsed.
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").create();

				if (rsp == null)
				{
					callback.onException(new Exception("response null"));
				}
				else
				{
					if (rsp.getStatusCode() == 200)
					{
						// Success is judged by status alone: the body is ignored and this branch
						// always completes with true.
						callback.onTaskComplete(true);
					}
					else if (rsp.getStatusCode() == 400)
					{
						ServerError error = gson.fromJson(rsp.getStrResponse(), ServerError.class);
						callback.onException(new FloConnectionException(error));
					}
					else
					{
						callback.onException(new Exception(rsp.getStrResponse()));
					}
				}

			}
			catch (URISyntaxException e)
			{
				e.printStackTrace();
				callback.onException(e);
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
				callback.onException(e);
			}
		}
	}

	/*
	API: trips/update
HTTP Method: Post
Request Body: the trip values to update.
Auth: yes
	 */
	public void updateTrip(ContentValues values, String authToken, final TaskCallback<Boolean> callback)
	{
		if (!isBackendAvailable())
		{
			callback.onException(new ServerNotAccessibleException());
		}
		else
		{
			final HttpApiClient client = new HttpApiClient("application/json; charset=utf-8");

			try
			{
				client.setAuthToken(authToken);
				ArrayList<String> paths = new ArrayList<String>();
				paths.add("v1");
				paths.add(String.format(updateTripPath));

				// The caller's ContentValues are posted as the request body as they are.
				HttpApiClient.HttpResponse rsp = client.executeHttpPost("https://api.tripservice.example/api", paths, values);

				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").create();

				if (rsp == null)
				{
					callback.onException(new Exception("response null"));
				}
				else
				{
					if (rsp.getStatusCode() == 200)
					{
						// As in deleteTrip, a 200 reply completes with true without reading the
						// body.
						callback.onTaskComplete(true);
					}
					else if (rsp.getStatusCode() == 400)
					{
						ServerError error = gson.fromJson(rsp.getStrResponse(), ServerError.class);
						callback.onException(new FloConnectionException(error));
					}
					else
					{
						callback.onException(new Exception(rsp.getStrResponse()));
					}
				}
			}
			catch (URISyntaxException e)
			{
				e.printStackTrace();
				callback.onException(e);
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
				callback.onException(e);
			}
		}
	}


	/*
Method :GET
API: trips/latest
Auth: yes
Response:
Returns the latest Trip
 */
	public void getLatestTrip(String authToken, final TaskCallback<Trip> callback)
	{
		if (!isBackendAvailable())
		{
			callback.onException(new ServerNotAccessibleException());
		}
		else
		{
			final HttpApiClient client = new HttpApiClient("application/json; charset=utf-8");

			try
			{
				client.setAuthToken(authToken);
				ArrayList<String> paths = new ArrayList<String>();
				paths.add("v1");
				// latestTripPath has no slot, so the request names no trip, and the reply is read
				// as a single Trip object.
				paths.add(String.format(latestTripPath));

				HttpApiClient.HttpResponse rsp = client.executeHttpGet("https://api.tripservice.example/api", paths, null);

				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();

				if (rsp == null)
				{
					callback.onException(new Exception("response null"));
				}
				else
				{
					if (rsp.getStatusCode() == 200)
					{
						Trip trip = gson.fromJson(rsp.getStrResponse(), Trip.class);
						callback.onTaskComplete(trip);
					}
					else if (rsp.getStatusCode() == 400)
					{
						ServerError error = gson.fromJson(rsp.getStrResponse(), ServerError.class);
						callback.onException(new FloConnectionException(error));
					}
					else
					{
						callback.onException(new Exception(rsp.getStrResponse()));
					}
				}

			}
			catch (URISyntaxException e)
			{
				e.printStackTrace();
				callback.onException(e);
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
				callback.onException(e);
			}
		}
	}
}
