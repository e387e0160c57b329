/*
 * Uploads one trip segment to the trip REST service and returns the stored copy. AddNewSegment
 * takes its body as a ready-made string rather than as ContentValues. The reply handling matches
 * the other trip helpers: 200 is parsed to a TripSegment, 400 is wrapped in
 * FloConnectionException, and anything else or a null reply is reported as a plain Exception.
 */
package com.talvotra.flo.backend;

import android.content.Context;

import com.talvotra.flo.exceptions.FloConnectionException;
import com.talvotra.flo.exceptions.ServerNotAccessibleException;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.ServerError;
import com.talvotra.flo.models.TripSegment;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.ArrayList;

public class TripSegmentHelper extends BaseCloudBackendHelper
{
	private final String segmentDetailsPath = "trips/segmentdetails";

	public TripSegmentHelper(Context context)
	{
		super(context);
	}

	/* API: trips/segmentdetails
	Method: POST
	REQUEST: Single TripSegment object
	Response: the stored TripSegment
	Auth: Yes
	*/
	public void AddNewSegment(String payload, String authToken, final TaskCallback<TripSegment> callback)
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
				// segmentDetailsPath has no slot, so String.format returns it unchanged.
				paths.add(String.format(segmentDetailsPath));

				// The payload string is handed to executeHttpPost as the body, where
				// TripHttpHelper passes ContentValues instead.
				HttpApiClient.HttpResponse rsp = client.executeHttpPost("https://api.tripservice.example/api", paths, payload);

				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();

				if (rsp == null)
				{
					callback.onException(new Exception("response null"));
				}
				else
				{
					if (rsp.getStatusCode() == 200)
					{
						// The reply is one object; an empty 200 body yields a null segment.
						TripSegment seg = gson.fromJson(rsp.getStrResponse(), TripSegment.class);
						callback.onTaskComplete(seg);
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
