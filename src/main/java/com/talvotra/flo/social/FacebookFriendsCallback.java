/*
 * Handles the reply to a Facebook Graph friends request. It saves the cursor for the next page in
 * AppPreferences, or clears it when there is none. It then turns each entry of the data array into
 * a Friend with an id, a name, the Facebook account type and a picture URL. The finished page goes
 * to the TaskCallback's onTaskComplete, and a Graph error goes to onException.
 */
package com.talvotra.flo.social;

import android.util.Log;

import com.talvotra.flo.application.SaveDriveApplication;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.EnumTypes;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Friend;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FacebookFriendsCallback implements GraphRequest.Callback {

    final FacebookHelper helper;
    final TaskCallback callback;

    FacebookFriendsCallback(FacebookHelper helper, TaskCallback callback) {
        this.helper = helper;
        this.callback  = callback;
    }

    @Override
    public void onCompleted(GraphResponse response) {
        Log.d("WASTE", "GraphRequest Error:" + response.getError() + " jObject:" + response.getJSONObject());
        try {
            // Keep the "after" cursor of the next page for the following request
            if(response.getJSONObject() != null && response.getJSONObject().has("paging") && response.getJSONObject().getJSONObject("paging").has("next")) {
                String paging = response.getJSONObject().getJSONObject("paging").getString("next");
                Log.d("WASTE", "paging::"+paging);
                String afterLabel = "after";
                // Example: a next URL ending in ...&after=abc gives afterText after=abc, and
                // splitting on = takes abc as the saved cursor.
                int afterIndex = paging.indexOf(afterLabel);
                String afterText = paging.substring(afterIndex);
                Log.d("WASTE", "afterIndex::"+afterIndex+" afterText:"+afterText);
                AppPreferences.getInstance(SaveDriveApplication.getFloApplicationContext()).putFacebookFriendsPaginationId(afterText.split("=")[1]);
            } else {
                // Storing null marks that no further page is available.
                AppPreferences.getInstance(SaveDriveApplication.getFloApplicationContext()).putFacebookFriendsPaginationId(null);
            }
            FacebookRequestError error = response.getError();
            if (error == null) {
                // The saved cursor is updated before the error check, so it changes even when the
                // request failed.
                JSONArray jArray = response.getJSONObject().getJSONArray("data");
                int length = jArray.length();
                ArrayList<Friend> friendList = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    JSONObject jObj = jArray.getJSONObject(i);
                    Friend friend = new Friend();
                    String socialAccountID = jObj.getString("id");
                    friend.setSocialAccountId(socialAccountID);
                    friend.setName(jObj.getString("name"));
                    friend.setAccountType(EnumTypes.LoginProvider.TYPE_FACEBOOK.getValue());
                    friend.setPhotourl(FacebookHelper.getFacebookFriendsPictureUrl(socialAccountID));
                    friendList.add(friend);
                }
                // Each response delivers only its own page; an empty data array yields an empty
                // list.
                callback.onTaskComplete(friendList);
            } else {
                callback.onException(new Exception(error.getErrorMessage()));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
