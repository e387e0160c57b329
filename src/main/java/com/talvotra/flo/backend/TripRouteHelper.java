/*
 * Fetches the recorded route points of one trip from the trip REST service. GetRouteForTrip
 * follows the same pattern as the other trip helpers: an availability check, a "v1" path with the
 * trip id filled in, and a GET carrying the auth token. A 200 reply is parsed to TripRoute[], a
 * 400 reply becomes FloConnectionException, and anything else becomes a plain Exception.
 */
package com.talvotra.flo.backend;

import android.content.Context;

import com.talvotra.flo.exceptions.FloConnectionException;
import com.talvotra.flo.exceptions.ServerNotAccessibleException;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.ServerError;
import com.talvotra.flo.models.TripRoute;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.ArrayList;

public class TripRouteHelper extends BaseCloudBackendHelper
{
	private final String routesPath = "trips/%s/routes";

	public TripRouteHelper(Context context)
	{
		super(context);
	}

	/**
	 * API: trips/{id}/routes
	 * HTTP Method : GET
	 Response: All TripRoute points for the given Trip Id.
	 Auth :Yes
	 */
	public void GetRouteForTrip(String tripIdServerId, String authToken, final TaskCallback<TripRoute[]> callback)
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
				// The id is inserted unencoded, so an id of 7 requests trips/7/routes.
				paths.add(String.format(routesPath, tripIdServerId));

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
						// Routes arrive as a top-level JSON array; an empty 200 body parses to
						// null rather than to an empty array.
						TripRoute[] routes = gson.fromJson(rsp.getStrResponse(), TripRoute[].class);
						callback.onTaskComplete(routes);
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
				// Only the two checked exceptions reach the callback, and each is printed first.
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
