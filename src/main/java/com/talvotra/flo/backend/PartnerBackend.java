/*
 * Calls the partner and feature-request REST endpoints through HttpApiClient and delivers parsed
 * results to a TaskCallback. Every method follows the same sequence: check isBackendAvailable,
 * build a fresh client with a JSON content type, set the auth token where one is given, list the
 * path segments starting with "v1", run a GET or POST, then map the status code to onTaskComplete
 * or onException. The HTTP call returns its response directly, so the callback runs on the
 * caller's thread before the method returns. URI and encoding failures are printed and forwarded
 * to onException.
 */
package com.talvotra.flo.backend;

import android.content.ContentValues;
import android.content.Context;

import com.talvotra.flo.api.PartnerService;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.exceptions.FloConnectionException;
import com.talvotra.flo.exceptions.PartnerNotAvailableException;
import com.talvotra.flo.exceptions.ServerNotAccessibleException;
import com.talvotra.flo.models.ConnectedPartnerDetailContainer;
import com.talvotra.flo.models.InsurancePartner;
import com.talvotra.flo.models.NotifyStatus;
import com.talvotra.flo.models.PartnerCountry;
import com.talvotra.flo.models.ServerError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class PartnerBackend extends BaseAzureBackendHelper {

	/**
	 * Path segments that follow "v1". Only insurancePartnersPath takes a format argument, the
	 * country code; the others contain no specifiers, so String.format leaves them unchanged.
	 */
	private final String countriesPath = "partnercountries";
	private final String insurancePartnersPath = "countries/%s/insurancepartners";
	private final String fieldSchemaPath = "partners/1/fieldschema";
	private final String linkPath = "partners/link";
    private final String disconnectPath = "partners/disconnect";
    private final String notifyMePath = "features/notifyMe";
    private final String notifyStatPath = "features/notifymestat";

	public PartnerBackend(Context context) {
		super(context);
	}

	/**
	 * Requests the partner country list without an auth token. A 200 body is parsed as a
	 * PartnerCountry array. Any other status reports the raw body as the exception message.
	 */
	public void getPartnerCountries(final TaskCallback<PartnerCountry[]> callback) {
        if (!isBackendAvailable()) {
            callback.onException(new ServerNotAccessibleException());
            return;
        }
        // Each call builds its own client; setAuthToken is never called on this one.
        final HttpApiClient httpApiClient = new HttpApiClient("application/json; charset=utf-8");
        try {
            List<String> list = new ArrayList<String>();
            list.add("v1");
            list.add(countriesPath);
            HttpApiClient.HttpResponse httpResponse = httpApiClient.executeHttpGet("https://server.backend.example/api", list, null);
            Gson gsonInstance = new Gson();
            // A null response is reported as its own exception before any status code is read.
            if (httpResponse == null) {
                callback.onException(new Exception("response null"));
            } else if (httpResponse.getStatusCode() == 200) {
                callback.onTaskComplete(gsonInstance.fromJson(httpResponse.getStrResponse(), PartnerCountry[].class));
            } else {
                callback.onException(new Exception(httpResponse.getStrResponse()));
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
            callback.onException(e);
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
            callback.onException(e2);
        }
    }

	/**
	 * Fetches the field schema with the caller's auth token. A 200 body is parsed into
	 * PartnerService.SchemaDetailsHolder; any other status sends its raw body as the exception
	 * message.
	 */
	public void getSchemaFieldList(final String authToken, final TaskCallback<PartnerService.SchemaDetailsHolder> callback) {
		if (!isBackendAvailable()) {
			callback.onException(new ServerNotAccessibleException());
			return;
		}
		final HttpApiClient httpApiClient = new HttpApiClient("application/json; charset=utf-8");
		try {
			httpApiClient.setAuthToken(authToken);
			List<String> list = new ArrayList<>();
			list.add("v1");
			list.add(fieldSchemaPath);
			HttpApiClient.HttpResponse httpResponse = httpApiClient.executeHttpGet("https://server.backend.example/api", list, null);
			Gson gsonInstance = new Gson();
			if (httpResponse == null) {
				callback.onException(new Exception("response null"));
			} else if (httpResponse.getStatusCode() == 200) {
				callback.onTaskComplete(gsonInstance.fromJson(httpResponse.getStrResponse(), PartnerService.SchemaDetailsHolder.class));
			} else {
				callback.onException(new Exception(httpResponse.getStrResponse()));
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
			callback.onException(e);
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
			callback.onException(e2);
		}
	}

	/**
	 * Lists insurance partners for one country, with the caller's auth token. A 404 becomes
	 * PartnerNotAvailableException instead of a generic Exception, so a caller can tell that case
	 * from other failed statuses.
	 */
	public void getInsurancePartners(final String countryCode, final String authToken, final TaskCallback<InsurancePartner[]> callback) {
		if (!isBackendAvailable()) {
            callback.onException(new ServerNotAccessibleException());
			return;
		}
		final HttpApiClient httpApiClient = new HttpApiClient("application/json; charset=utf-8");
		try {
			httpApiClient.setAuthToken(authToken);
			List<String> list = new ArrayList<>();
			list.add("v1");
			// For countryCode "SE" this segment is "countries/SE/insurancepartners". A null code
			// gives "countries/null/insurancepartners", because String.format prints null as text.
			list.add(String.format(insurancePartnersPath, countryCode));
			HttpApiClient.HttpResponse httpResponse = httpApiClient.executeHttpGet("https://server.backend.example/api", list, null);
			Gson gsonInstance = new Gson();
			if (httpResponse == null) {
				callback.onException(new Exception("response null"));
			} else if (httpResponse.getStatusCode() == 200) {
				callback.onTaskComplete(gsonInstance.fromJson(httpResponse.getStrResponse(), InsurancePartner[].class));
			} else if (httpResponse.getStatusCode() == 404) {
				callback.onException(new PartnerNotAvailableException());
			} else {
				callback.onException(new Exception(httpResponse.getStrResponse()));
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
			callback.onException(e);
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
			callback.onException(e2);
		}
	}

    /**
     * Posts the ContentValues to the link endpoint. A 200 body becomes a
     * ConnectedPartnerDetailContainer. A 400 body is parsed as ServerError and wrapped in
     * FloConnectionException. Other statuses send the raw body as the message.
     */
    public void linkPartner(final ContentValues params, final String authToken, final TaskCallback<ConnectedPartnerDetailContainer> callback) {
        if (!isBackendAvailable()) {
            callback.onException(new ServerNotAccessibleException());
            return;
        }
        final HttpApiClient httpApiClient = new HttpApiClient("application/json; charset=utf-8");
        try {
            httpApiClient.setAuthToken(authToken);
            List<String> list = new ArrayList<>();
            list.add("v1");
            list.add(String.format(linkPath));
            HttpApiClient.HttpResponse httpResponse = httpApiClient.executeHttpPost("https://server.backend.example/api", list, params);
            // Unlike the plain Gson used by the GET calls above, this one has a date pattern with
            // milliseconds and a literal Z. It applies to Date fields in both the success body and
            // the ServerError body.
            Gson gsonInstance = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").create();
            if (httpResponse == null) {
                callback.onException(new Exception("response null"));
            } else if (httpResponse.getStatusCode() == 200) {
                callback.onTaskComplete(gsonInstance.fromJson(httpResponse.getStrResponse(), ConnectedPartnerDetailContainer.class));
            } else if (httpResponse.getStatusCode() == 400) {
                ServerError serverError = gsonInstance.fromJson(httpResponse.getStrResponse(), ServerError.class);
                FloConnectionException e = new FloConnectionException(serverError);
                callback.onException(e);
            } else {
                callback.onException(new Exception(httpResponse.getStrResponse()));
            }
        } catch (URISyntaxException e2) {
            e2.printStackTrace();
            callback.onException(e2);
        } catch (UnsupportedEncodingException e3) {
            e3.printStackTrace();
            callback.onException(e3);
        }
    }

    /**
     * Posts the ContentValues to the disconnect endpoint. A 200 yields true without reading the
     * body; a 400 is handled as in linkPartner.
     */
    public void disconnectPartner(final ContentValues params, final String authToken, final TaskCallback<Boolean> callback) {
        if (!isBackendAvailable()) {
            callback.onException(new ServerNotAccessibleException());
            return;
        }
        final HttpApiClient httpApiClient = new HttpApiClient("application/json; charset=utf-8");
        try {
            httpApiClient.setAuthToken(authToken);
            List<String> list = new ArrayList<>();
            list.add("v1");
            list.add(String.format(disconnectPath));
            HttpApiClient.HttpResponse httpResponse = httpApiClient.executeHttpPost("https://server.backend.example/api", list, params);
            // Gson is needed here only to parse a ServerError body on 400.
            Gson gsonInstance = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").create();
            if (httpResponse == null) {
                callback.onException(new Exception("response null"));
            } else if (httpResponse.getStatusCode() == 200) {
                callback.onTaskComplete(true);
            } else if (httpResponse.getStatusCode() == 400) {
                ServerError serverError = gsonInstance.fromJson(httpResponse.getStrResponse(), ServerError.class);
                FloConnectionException e = new FloConnectionException(serverError);
                callback.onException(e);
            } else {
                callback.onException(new Exception(httpResponse.getStrResponse()));
            }
        } catch (URISyntaxException e2) {
            e2.printStackTrace();
            callback.onException(e2);
        } catch (UnsupportedEncodingException e3) {
            e3.printStackTrace();
            callback.onException(e3);
        }
    }

    /**
     * Sends a notify-me request built from the ContentValues. Status handling matches
     * disconnectPartner: true on 200, FloConnectionException on 400, and a generic Exception
     * otherwise.
     */
    public void notifyMeForPartner(final ContentValues params, final String authToken, final TaskCallback<Boolean> callback) {
        if (!isBackendAvailable()) {
            callback.onException(new ServerNotAccessibleException());
            return;
        }
        final HttpApiClient httpApiClient = new HttpApiClient("application/json; charset=utf-8");
        try {
            httpApiClient.setAuthToken(authToken);
            List<String> list = new ArrayList<>();
            list.add("v1");
            list.add(String.format(notifyMePath));
            HttpApiClient.HttpResponse httpResponse = httpApiClient.executeHttpPost("https://server.backend.example/api", list, params);
            Gson gsonInstance = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").create();
            if (httpResponse == null) {
                callback.onException(new Exception("response null"));
            } else if (httpResponse.getStatusCode() == 200) {
                callback.onTaskComplete(true);
            } else if (httpResponse.getStatusCode() == 400) {
                ServerError serverError = gsonInstance.fromJson(httpResponse.getStrResponse(), ServerError.class);
                FloConnectionException e = new FloConnectionException(serverError);
                callback.onException(e);
            } else {
                callback.onException(new Exception(httpResponse.getStrResponse()));
            }
        } catch (URISyntaxException e2) {
            e2.printStackTrace();
            callback.onException(e2);
        } catch (UnsupportedEncodingException e3) {
            e3.printStackTrace();
            callback.onException(e3);
        }
    }

    /**
     * Asks whether a notify-me request already exists. The ContentValues go with a GET rather than
     * a POST. On 200 the body is parsed as NotifyStatus and only its isRequested value is
     * delivered.
     */
    public void isPartnerRequested(final ContentValues params, final String authToken, final TaskCallback<Boolean> callback) {
        if (!isBackendAvailable()) {
            callback.onException(new ServerNotAccessibleException());
            return;
        }
        final HttpApiClient httpApiClient = new HttpApiClient("application/json; charset=utf-8");
        try {
            httpApiClient.setAuthToken(authToken);
            List<String> list = new ArrayList<>();
            list.add("v1");
            list.add(String.format(notifyStatPath));
            HttpApiClient.HttpResponse httpResponse = httpApiClient.executeHttpGet("https://server.backend.example/api", list, params);
            Gson gsonInstance = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").create();
            if (httpResponse == null) {
                callback.onException(new Exception("response null"));
            } else if (httpResponse.getStatusCode() == 200) {
                NotifyStatus notifyStatus = new NotifyStatus();
                notifyStatus = gsonInstance.fromJson(httpResponse.getStrResponse(), NotifyStatus.class);
                callback.onTaskComplete(notifyStatus.isRequested());
            } else if (httpResponse.getStatusCode() == 400) {
                ServerError serverError = gsonInstance.fromJson(httpResponse.getStrResponse(), ServerError.class);
                FloConnectionException e = new FloConnectionException(serverError);
                callback.onException(e);
            } else {
                callback.onException(new Exception(httpResponse.getStrResponse()));
            }
        } catch (URISyntaxException e2) {
            e2.printStackTrace();
            callback.onException(e2);
        } catch (UnsupportedEncodingException e3) {
            e3.printStackTrace();
            callback.onException(e3);
        }
    }
}
