/*
 * Wraps the friends calls to the mobile-services backend: two custom APIs that upload a friend
 * array, a query on the Friends table, and a custom API that returns a FloFriendsContainer. Each
 * public method first checks isBackendAvailable; on failure it reports
 * ServerNotAccessibleException and returns without sending a request. Otherwise it starts an
 * asynchronous call whose completion goes to a per-call callback class. That class submits a task
 * to the shared executor, and the task finally invokes the caller's TaskCallback.
 */
package com.talvotra.flo.backend;

import android.content.Context;
import android.util.Pair;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.exceptions.ServerNotAccessibleException;
import com.talvotra.flo.models.FloFriendsContainer;
import com.talvotra.flo.models.Friend;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.MobileServiceTable;
import com.microsoft.windowsazure.mobileservices.QueryOrder;

import java.util.ArrayList;
import java.util.List;

public class FriendsBackend extends BaseAzureBackendHelper {
    /**
     * Table handle obtained once in the constructor and reused by every GetFriends call.
     */
    private final MobileServiceTable<Friend> friendsTable;

    /**
     * Request body wrapper; the client's Gson turns it into a JSON object with one member holding
     * the array passed in.
     */
    public class FriendsPayload {
        public Friend[] friends;
    }

    public FriendsBackend(Context context) {
        super(context);
        this.friendsTable = getClient().getTable("Friends", Friend.class);
	}

	public void SyncFriends(Friend[] friends, TaskCallback<String> callback){
		if(!isBackendAvailable()) {
			callback.onException(new ServerNotAccessibleException());
			return;
		}
		MobileServiceClient client = this.getClient();

        List<Pair<String, Friend[]>> parameters = new ArrayList<>();
        parameters.add(new Pair<>("friends", friends));

		FriendsPayload payload = new FriendsPayload();
		payload.friends = friends;

        // The API result type is Void, so on success SyncFriendsCallback's task hands null to the
        // TaskCallback.
        client.invokeApi("updatefriends", getClient().getGsonBuilder().create().toJsonTree(payload).getAsJsonObject(), Void.class, new SyncFriendsCallback(this, callback));

    }

    public void UpdateFriends(Friend[] friends, TaskCallback<String> callback){
		if(!isBackendAvailable()) {
			callback.onException(new ServerNotAccessibleException());
			return;
		}
		MobileServiceClient client = this.getClient();

        List<Pair<String, Friend[]>> parameters = new ArrayList<>();
        parameters.add(new Pair<>("friends", friends));

		FriendsPayload payload = new FriendsPayload();
		payload.friends = friends;

        // Same body shape as SyncFriends, but sent to a different API and completed through
        // UpdateFriendsCallback.
        client.invokeApi("updateinvitedfriends", getClient().getGsonBuilder().create().toJsonTree(payload).getAsJsonObject(), Void.class, new UpdateFriendsCallback(this, callback));

    }

    public void GetFriends(TaskCallback<Friend[]> callback){
		if(!isBackendAvailable()) {
			callback.onException(new ServerNotAccessibleException());
			return;
		}

        // Asks for at most 1000 rows sorted by name ascending; rows past that limit are not
        // returned and no further page is requested.
        this.friendsTable.top(1000).orderBy("name", QueryOrder.Ascending).execute(new FriendsQueryCallback(this, callback));
    }


    public void GetFloFriends(TaskCallback<FloFriendsContainer> callback){
		if(!isBackendAvailable()) {
			callback.onException(new ServerNotAccessibleException());
			return;
		}

        MobileServiceClient client = this.getClient();

        // Sends an HTTP GET with no parameters; the response is deserialized into
        // FloFriendsContainer.
        client.invokeApi("getflofriends", "get", null, FloFriendsContainer.class, new FloFriendsCallback(this, callback));

    }



}
