/*
 * Runs on the executor and delivers an insert result to the TaskCallback held by its parent: the
 * tag on success, or the logged error on failure. A null callback is skipped in both cases, so the
 * result is dropped.
 */
package com.talvotra.flo.backend;

import com.talvotra.flo.commonhelpers.AnalyticsLogger;
import com.talvotra.flo.models.UserTag;

class UserTagInsertNotifier implements Runnable
{

	final UserTagInsertCallback parent;
	final UserTag tag;
	final Exception error;

	UserTagInsertNotifier(UserTagInsertCallback parent, Exception exception, UserTag tag)
	{
		this.parent = parent;
		this.error = exception;
		this.tag = tag;
	}

	@Override
	public void run()
	{
		if (error == null)
		{
			if (parent.callback != null)
			{
				parent.callback.onTaskComplete(tag);
			}
		}
		else
		{
			AnalyticsLogger.logError("-2", "insert user tags onCompleted", error);
			parent.helper.logException("TripTagBackendHelper", error);
			if (parent.callback != null)
			{
				parent.callback.onException(error);
			}
		}
	}
}
