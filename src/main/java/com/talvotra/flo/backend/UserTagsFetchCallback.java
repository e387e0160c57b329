/*
 * Receives the result of the usertags API call and queues a UserTagsTask, holding the tag array
 * and any error, on the shared executor, which leaves delivery to that task. If creating or
 * submitting the task throws, the error is logged and sent to the callback at once.
 */
package com.talvotra.flo.backend;

import com.talvotra.flo.commonhelpers.AnalyticsLogger;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.UserTag;
import com.microsoft.windowsazure.mobileservices.ApiOperationCallback;
import com.microsoft.windowsazure.mobileservices.ServiceFilterResponse;

class UserTagsFetchCallback implements ApiOperationCallback<UserTag[]>
{
	final TripTagBackendHelper helper;
	final TaskCallback callback;

	UserTagsFetchCallback(TripTagBackendHelper helper, TaskCallback taskCallback)
	{
		this.helper = helper;
		this.callback = taskCallback;
	}

	@Override
	public void onCompleted(UserTag[] result, Exception exception, ServiceFilterResponse response)
	{
		try
		{
			UserTagsTask task = new UserTagsTask(this, exception, result);
			BaseAzureBackendHelper.executor.submit(task);
		}
		catch (Exception ex)
		{
			AnalyticsLogger.logError("-3", ex.getMessage(), ex);
			helper.logException("TripTagBackendHelper", ex);
			callback.onException(ex);
		}
	}
}
