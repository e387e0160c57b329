/*
 * Receives the completion of a UserTags insert and hands the entity and any error to a
 * UserTagInsertNotifier submitted to the shared executor. The executor then calls the
 * TaskCallback, rather than onCompleted calling it directly. If building or submitting that task
 * throws, the error is logged and passed to the callback at once.
 */
package com.talvotra.flo.backend;

import com.talvotra.flo.commonhelpers.AnalyticsLogger2;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.UserTag;
import com.microsoft.windowsazure.mobileservices.ServiceFilterResponse;
import com.microsoft.windowsazure.mobileservices.TableOperationCallback;

class UserTagInsertCallback implements TableOperationCallback<UserTag>
{
	final TaskCallback callback;
	final TripTagBackendHelper helper;

	UserTagInsertCallback(TripTagBackendHelper helper, TaskCallback callback)
	{
		this.helper = helper;
		this.callback = callback;
	}

	@Override
	public void onCompleted(UserTag entity, Exception exception, ServiceFilterResponse response)
	{
		try
		{
			UserTagInsertNotifier task = new UserTagInsertNotifier(this, exception, entity);
			BaseAzureBackendHelper.executor.submit(task);
		}
		catch (Exception ex)
		{
			AnalyticsLogger2.logError("-3", ex.getMessage(), ex);
			helper.logException("TripTagBackendHelper", ex);
			callback.onException(ex);
		}
	}
}
