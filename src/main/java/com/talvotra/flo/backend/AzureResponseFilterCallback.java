/*
 * Receives the result of a request sent through AzureHeaderFilter and decides whether to forward
 * it to the original callback. Errors and missing responses are logged and forwarded unchanged.
 * Responses that arrive without an exception are forwarded unless the status is 401 while
 * AzureHeaderFilter.sessionCheckEnabled is set.
 */
package com.talvotra.flo.backend;

import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.DebugLogger;
import com.microsoft.windowsazure.mobileservices.ServiceFilterResponse;
import com.microsoft.windowsazure.mobileservices.ServiceFilterResponseCallback;

class AzureResponseFilterCallback implements ServiceFilterResponseCallback {

	final ServiceFilterResponseCallback callback;
	/**
	 * Held only for its context and for access to the shared session-check flag on that class.
	 */
	final AzureHeaderFilter filter;

	AzureResponseFilterCallback(final AzureHeaderFilter filter, final ServiceFilterResponseCallback callback) {
		this.filter = filter;
		this.callback = callback;
	}

	@Override
	public void onResponse(ServiceFilterResponse response, Exception exception) {

		// An exception or a null response goes straight back to the caller after logging. The
		// exception may itself be null here when only the response is missing.
		if (exception != null || response == null) {
			DebugLogger.printException("AzureServiceFilter", exception);
			callback.onResponse(response, exception);
		}
		else if (response!=null)
		{
			// Only a 401 combined with the static flag takes this branch. Every other status,
			// including other 4xx and 5xx codes, reaches the callback below.
			if (response.getStatus().getStatusCode() == 401 && AzureHeaderFilter.sessionCheckEnabled)
			{
				// A 401 is not passed on to the callback while the session check is enabled
				if (filter.context!=null) {
					if (AppPreferences.getInstance(filter.context).GetCurrentUser() != null) {
					}
				}
			}
			else {
				// The exception is null on this path, so the caller sees only the response.
				callback.onResponse(response, exception);
			}
		}
	}
}
