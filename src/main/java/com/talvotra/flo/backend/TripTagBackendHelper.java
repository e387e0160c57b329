/*
 * Manages user tags, and the tags attached to trips, through the Azure Mobile Services client
 * supplied by BaseAzureBackendHelper. Each operation first checks
 * NetworkHelper.IsInternetAvailable and reports ServerNotAccessibleException when offline. The
 * exception is syncOfflineEditedUserTags, which just returns. Table operations on "UserTags" and
 * custom APIs started with invokeApi complete asynchronously, and their results reach the
 * TaskCallback through separate callback objects that keep this helper for logging.
 */
package com.talvotra.flo.backend;

import android.content.Context;
import android.util.Pair;

import com.talvotra.flo.commonhelpers.NetworkHelper;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.exceptions.ServerNotAccessibleException;
import com.talvotra.flo.models.Trip;
import com.talvotra.flo.models.TripTag;
import com.talvotra.flo.models.UserTag;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.MobileServiceTable;

import java.util.ArrayList;
import java.util.List;

public class TripTagBackendHelper extends BaseAzureBackendHelper
{
	/**
	 * Table handle for "TripTags", mapped to TripTag and obtained once in the constructor.
	 */
	private final MobileServiceTable<TripTag> tripTagTable;

	public TripTagBackendHelper(Context context)
	{
		super(context);

		tripTagTable = getClient().getTable("TripTags", TripTag.class);

	}

	public void addUserTag(UserTag userTag, final TaskCallback<UserTag> callback)
	{
		if (!NetworkHelper.IsInternetAvailable(getContext()))
		{
			callback.onException(new ServerNotAccessibleException());
		}
		else
		{
			try
			{
				MobileServiceTable<UserTag> userTagTable;
				// The table handle is fetched on every call; anything thrown while getting it or
				// starting the insert is logged and forwarded below.
				userTagTable = getClient().getTable("UserTags", UserTag.class);
				userTagTable.insert(userTag, new UserTagInsertCallback(this, callback));
			}
			catch (Exception e)
			{
				logException("TripTagBackendHelper", e);
				callback.onException(e);
			}
		}
	}

	public void getUserTags(final TaskCallback<UserTag[]> callback)
	{
		if (!NetworkHelper.IsInternetAvailable(getContext()))
		{
			callback.onException(new ServerNotAccessibleException());
		}
		else
		{

			// There is no try block here, so an exception thrown while starting this call goes to
			// the caller. Results and errors come back through UserTagsFetchCallback.
			getClient().invokeApi("usertags", "get", null, UserTag[].class, new UserTagsFetchCallback(this, callback));

		}
	}

	/**
	 * Request body for the triptags API, serialized as an object with tripId and tags fields.
	 */
	public class TripTagPayload
	{
		public long tripId;
		public TripTag[] tags;
	}

	public void updateTripTags(final Trip trip, TripTag[] tripTags, final TaskCallback<Boolean> callback)
	{
		if (!NetworkHelper.IsInternetAvailable(getContext()))
		{
			callback.onException(new ServerNotAccessibleException());
		}
		else
		{

			MobileServiceClient mobileClient = getClient();
			List<Pair<String, ? extends Object>> parameters = new ArrayList<Pair<String, ? extends Object>>();

			parameters.add(new Pair<String, TripTag[]>("tripTags", tripTags));
			TripTagPayload payload = new TripTagPayload();
			payload.tripId = trip.getServerId();
			// A null or empty array becomes a zero-length array, so tags is never null when the
			// payload is serialized and an untagged trip sends an empty list.
			if (tripTags != null && tripTags.length > 0)
			{
				payload.tags = tripTags;
			}
			else
			{
				payload.tags = new TripTag[0];
			}

			// The client's own GsonBuilder is used, so the payload follows the same serialization
			// settings as the rest of the client's traffic.
			JsonElement json = getClient().getGsonBuilder().create().toJsonTree(payload);
			JsonObject jsonObject = json.getAsJsonObject();
			// Void.class is passed as the result type, and AddTripTagsCallback handles completion.
			mobileClient.invokeApi("triptags", jsonObject, Void.class, new AddTripTagsCallback(this, callback));

		}

	}


	public void editUserTag(final UserTag userTag, final TaskCallback<UserTag> callback)
	{
		if (!NetworkHelper.IsInternetAvailable(getContext()))
		{
			callback.onException(new ServerNotAccessibleException());
		}
		else
		{
			try
			{
				MobileServiceTable<UserTag> userTagTable;
				userTagTable = getClient().getTable("UserTags", UserTag.class);

				userTagTable.update(userTag, new EditUserTagCallback(this, callback));

			}
			catch (Exception e)
			{
				logException("TripTagBackendHelper", e);
				callback.onException(e);
			}
		}
	}

	public void deleteUserTag(UserTag userTag, final TaskCallback<UserTag> callback)
	{
		if (!NetworkHelper.IsInternetAvailable(getContext()))
		{
			callback.onException(new ServerNotAccessibleException());
		}
		else
		{
			try
			{
				MobileServiceTable<UserTag> userTagTable;
				userTagTable = getClient().getTable("UserTags", UserTag.class);

				// The tag also goes to DeleteUserTagCallback, so the completion side has the
				// object that was deleted.
				userTagTable.delete(userTag, new DeleteUserTagCallback(this, callback, userTag));

			}
			catch (Exception e)
			{
				logException("TripTagBackendHelper", e);
				callback.onException(e);
			}
		}
	}

	public void syncOfflineEditedUserTags(final UserTag[] offlineUserTags)
	{
		// When offline, the sync is skipped with no callback, so nothing tells the caller it did
		// not run.
		if (!NetworkHelper.IsInternetAvailable(getContext()))
		{
			return;
		}
		else
		{
			//fetch all user tags from server
			getClient().invokeApi("getallusertags", "get", null, UserTag[].class, new SyncUserTagsCallback(this, offlineUserTags));
		}
	}


	public void getAllUserTags(final TaskCallback<UserTag[]> callback)
	{
		if (!NetworkHelper.IsInternetAvailable(getContext()))
		{
			callback.onException(new ServerNotAccessibleException());
		}
		else
		{
			getClient().invokeApi("getallusertags", null, UserTag[].class, new GetAllUserTagsCallback(this, callback));
		}
	}

	public void deleteByTripId(long tripId, final TaskCallback<Boolean> callback)
	{
		if (!NetworkHelper.IsInternetAvailable(getContext()))
		{
			callback.onException(new ServerNotAccessibleException());
		}
		else
		{
			try
			{
				MobileServiceClient mobileClient = getClient();

				List<Pair<String, ? extends Object>> parameters = new ArrayList<Pair<String, ? extends Object>>();
				// The trip id travels as a string parameter named tripId (for example, 42 becomes
				// "42") on a GET to deletetriptags.
				parameters.add(new Pair<String, String>("tripId", String.valueOf(tripId)));
				mobileClient.invokeApi("deletetriptags", "get", parameters, Boolean.class, new BooleanOperationCallback(this, callback));

			}
			catch (Exception e)
			{
				logException("TripTagBackendHelper", e);
				callback.onException(e);
			}
		}
	}
}
