/*
 * Adds two headers to each mobile-services request that passes through it: gzip accept-encoding
 * and the app's version name. It then hands the request to the next filter. The response goes back
 * through an AzureResponseFilterCallback that wraps the caller's own callback. The static
 * sessionCheckEnabled flag is shared by all instances and is read by that response callback when a
 * 401 comes back.
 */
package com.talvotra.flo.backend;

import android.content.Context;

import com.talvotra.flo.commonhelpers.Utilities;
import com.microsoft.windowsazure.mobileservices.NextServiceFilterCallback;
import com.microsoft.windowsazure.mobileservices.ServiceFilter;
import com.microsoft.windowsazure.mobileservices.ServiceFilterRequest;
import com.microsoft.windowsazure.mobileservices.ServiceFilterResponseCallback;

class AzureHeaderFilter implements ServiceFilter {

	final Context context;
	/**
	 * Static, so changing it affects every filter and response callback in the process at once.
	 * AzureResponseFilterCallback reads it to decide whether a 401 response reaches the caller.
	 */
	static boolean sessionCheckEnabled = true;

	public AzureHeaderFilter(final Context context) {
		this.context = context;
	}

	/**
	 * The version header value is looked up from the stored context on every request rather than
	 * cached. The wrapping callback keeps a reference to this filter so it can reach that context
	 * and the shared flag when the response arrives.
	 */
	@Override
	public void handleRequest(final ServiceFilterRequest request, final NextServiceFilterCallback nextServiceFilterCallback,
							  final ServiceFilterResponseCallback serviceFilterResponseCallback) {

		request.addHeader("Accept-Encoding", "gzip");
		request.addHeader("App-Version", Utilities.getAppVersionName(this.context));

		// Execute the request
		nextServiceFilterCallback.onNext(request, new AzureResponseFilterCallback(this, serviceFilterResponseCallback));
	}
}
