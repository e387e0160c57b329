package com.talvotra.flo.backend;

import android.content.Context;

import com.talvotra.flo.commonhelpers.NetworkHelper;

/**
 * Base of the helpers that call the REST endpoints through HttpApiClient. It keeps the context for
 * the connectivity check every call makes first.
 */
public class BaseCloudBackendHelper {

	private final Context context;

	public BaseCloudBackendHelper(Context context) {
		this.context = context;
	}

	/**
	 * Makes a helper of the given class through its (Context) constructor.
	 */
	public static <T extends BaseCloudBackendHelper> T getCloudHandle(Class<T> helperClass, Context context) {
		try {
			return helperClass.getConstructor(Context.class).newInstance(context);
		} catch (Exception e) {
			throw new IllegalStateException("Cannot create " + helperClass.getName(), e);
		}
	}

	public boolean isBackendAvailable() {
		return NetworkHelper.IsInternetAvailable(context);
	}
}
