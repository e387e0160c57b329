package com.talvotra.flo.backend;

import android.content.Context;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.exceptions.FloConnectionException;
import com.talvotra.flo.exceptions.ServerNotAccessibleException;
import com.talvotra.flo.models.ServerError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.ArrayList;

/**
 * Registers the device's push token with the backend, with the same status-to-callback rules as
 * the other HTTP helpers: 200 gives true, 400 a FloConnectionException, anything else an Exception
 * carrying the body.
 */
public class NotificationBackendHelper extends BaseCloudBackendHelper
{
	private final String registrationPath = "notifications/register";

	public NotificationBackendHelper(Context context)
	{
		super(context);
	}

	/* API: notifications/register
	Method: POST
	REQUEST: the registration JSON (InstGUID, Platform, Handle, Tags)
	Auth: when a token is given; null sends it anonymously
	*/
	public void uploadFCMToken(String payload, String authToken, final TaskCallback<Boolean> callback)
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
				if (authToken != null)
				{
					client.setAuthToken(authToken);
				}
				ArrayList<String> paths = new ArrayList<String>();
				paths.add("v1");
				paths.add(registrationPath);

				HttpApiClient.HttpResponse rsp = client.executeHttpPost("https://backend.example/api", paths, payload);

				Gson gson = new GsonBuilder().create();

				if (rsp == null)
				{
					callback.onException(new Exception("response null"));
				}
				else if (rsp.getStatusCode() == 200)
				{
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
