package com.talvotra.flo.backend;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.talvotra.flo.commonhelpers.DebugLogger;
import com.talvotra.flo.commonhelpers.NetworkHelper;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the helpers that talk to the mobile service. Each helper makes its client once, with the
 * service URL and application key of the app's settings (the default preferences, where the
 * server's app settings are stored too), and joins the AzureHeaderFilter to it. Callbacks hand
 * their results on through the shared executor.
 */
public class BaseAzureBackendHelper {

	/**
	 * Keys and defaults of the mobile service address and application key.
	 */
	static final String MOBILE_SERVICE_URL = "MOBILE_SERVICE_URL";
	static final String MOBILE_SERVICE_KEY = "MOBILE_SERVICE_KEY";
	private static final String DEFAULT_SERVICE_URL = "https://mobileservice.example/";
	private static final String DEFAULT_SERVICE_KEY = "YOUR_MOBILE_SERVICE_APPLICATION_KEY";

	/**
	 * Shared by every helper; the operation callbacks submit their result tasks here.
	 */
	static ExecutorService executor = Executors.newCachedThreadPool();

	private final Context context;
	private MobileServiceClient client;

	public BaseAzureBackendHelper(Context context) {
		this.context = context;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String serviceUrl = prefs.getString(MOBILE_SERVICE_URL, DEFAULT_SERVICE_URL);
		String serviceKey = prefs.getString(MOBILE_SERVICE_KEY, DEFAULT_SERVICE_KEY);
		try {
			client = new MobileServiceClient(serviceUrl, serviceKey, context).withFilter(new AzureHeaderFilter(context));
		} catch (Exception e) {
			logException("BaseAzureBackendHelper", e);
		}
	}

	/**
	 * Makes a helper of the given class through its (Context) constructor.
	 */
	public static <T extends BaseAzureBackendHelper> T GetClient(Class<T> helperClass, Context context) {
		try {
			return helperClass.getConstructor(Context.class).newInstance(context);
		} catch (Exception e) {
			throw new IllegalStateException("Cannot create " + helperClass.getName(), e);
		}
	}

	public MobileServiceClient getClient() {
		return client;
	}

	public Context getContext() {
		return context;
	}

	public boolean isBackendAvailable() {
		return NetworkHelper.IsInternetAvailable(context);
	}

	void logException(String tag, Exception e) {
		DebugLogger.printException(tag, e);
	}
}
