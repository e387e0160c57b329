/*
 * Uploads batches of user-activity records to the Azure "useractivity" table. The constructor
 * binds the table to UserActivityContainer, and uploadUserActivity wraps the whole list in one
 * container and inserts it as a single row. UploadUserActivityCallback then reports the outcome.
 */
package com.talvotra.flo.backend;

import android.content.Context;

import com.talvotra.flo.commonhelpers.NetworkHelper;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.exceptions.ServerNotAccessibleException;
import com.talvotra.flo.models.UserActivity;
import com.microsoft.windowsazure.mobileservices.MobileServiceTable;

import java.util.List;

public class UserActivityBackend extends BaseAzureBackendHelper {
    private MobileServiceTable<UserActivity.UserActivityContainer> userActivityTable = null;

    public UserActivityBackend(Context context) {
        super(context);
        userActivityTable = getClient().getTable("useractivity", UserActivity.UserActivityContainer.class);
    }

    public void uploadUserActivity(List<UserActivity> activity, TaskCallback<Boolean> callback) {

        // Without a network the callback gets ServerNotAccessibleException and nothing is
        // inserted.
        if (!NetworkHelper.IsInternetAvailable(getContext())) {
            callback.onException(new ServerNotAccessibleException());
            return;
        }

        // An empty list still produces a container holding a zero-length array, and that container
        // is inserted.
        UserActivity.UserActivityContainer container = new UserActivity.UserActivityContainer(activity.toArray(new UserActivity[activity.size()]));

        userActivityTable.insert(container, new UploadUserActivityCallback(this, callback));

    }
}
