/*
 * Backs favorite locations with the "FavoriteLocations" mobile-service table and with a remote
 * venue search. Insert, query and delete first check isBackendAvailable; when it is false the
 * callback gets a ServerNotAccessibleException at once on the calling thread and no request is
 * made. Otherwise each starts an asynchronous table operation whose callback object hands the
 * outcome to a completion task on the shared executor, where the TaskCallback is run. The venue
 * search instead blocks on an HTTP request and calls the callback before it returns.
 */
package com.talvotra.flo.backend;

import android.content.Context;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.exceptions.ServerNotAccessibleException;
import com.talvotra.flo.models.FavoriteLocation;
import com.talvotra.flo.models.Location;
import com.google.gson.annotations.SerializedName;
import com.microsoft.windowsazure.mobileservices.MobileServiceTable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteLocationBackendHelper extends BaseAzureBackendHelper
{

    /**
     * Typed for FavoriteLocation and used by the query and delete paths; insert opens its own view
     * of the same table, typed for the FavoriteLocationItem wrapper, in a local that hides this
     * field.
     */
    private final MobileServiceTable<FavoriteLocation> table;

    public FavoriteLocationBackendHelper(Context context)
    {
        super(context);
        table = getClient().getTable("FavoriteLocations", FavoriteLocation.class);
    }

    public void insert(final FavoriteLocation item, final TaskCallback<FavoriteLocationItem> callback)
    {
        if (!isBackendAvailable())
        {
            callback.onException(new ServerNotAccessibleException());
        }
        else
        {
            // Wrap the favorite location item in a FavoriteLocationItem, which
            // holds the constituent favorite location item along with trip ids.
            FavoriteLocationItem favLocationItemToInsert = new FavoriteLocationItem();
            // Only the wrapped location is set, so id stays 0 and both trip-id arrays stay null
            // when the item is sent.
            favLocationItemToInsert.favoriteLocation = item;

            MobileServiceTable<FavoriteLocationItem> table = getClient().getTable("FavoriteLocations", FavoriteLocationItem.class);
            table.insert(favLocationItemToInsert, new InsertCallback(this, callback));
        }
    }

    public void getFavoriteLocations(final TaskCallback<FavoriteLocation[]> callback)
    {
        if (!isBackendAvailable())
        {
            callback.onException(new ServerNotAccessibleException());
        }
        else
        {
            // select up to 1000 of our favorite locations
            table.where().top(1000).execute(new QueryCallback(this, callback));
        }
    }

    public void Delete(FavoriteLocation id, final TaskCallback<Boolean> callback)
    {
        if (!isBackendAvailable())
        {
            callback.onException(new ServerNotAccessibleException());
        }
        else
        {
            // The whole FavoriteLocation object is handed to the table as the row to delete;
            // success reaches the caller as true through DeleteCompletionTask.
            table.delete(id, new DeleteCallback(this, callback));
        }
    }

    /**
     * Skips the availability check and runs entirely on the calling thread, blocking for up to the
     * timeouts below, so on Android it must run off the main thread. The client is created per
     * call and shut down in the finally block on every path.
     */
    public void GetFavoriteLocationsFromGPS(String latLng, String query, final TaskCallback<FavoriteLocation[]> callback)
    {
        DefaultHttpClient client = new DefaultHttpClient();
        try
        {
            // The v parameter is today's date as eight digits, year then month then day, in the
            // device's default time zone.
            SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd");
            String currentDate = s.format(new Date());
            StringBuilder url = new StringBuilder();
            HttpParams httpParameters = client.getParams();
            // 30000 ms gives 30 seconds to connect and up to 30 seconds of silence on each socket
            // read.
            HttpConnectionParams.setConnectionTimeout( httpParameters, 30000);
            HttpConnectionParams.setSoTimeout( httpParameters, 30000);
            HttpGet getRequest;
            HttpResponse response;

            // Only an exact empty string omits the query parameter; a null query takes the else
            // branch, where encoding it throws and the exception reaches onException.
            if ("".equals(query))
            {
                // Searches within 500 m of latLng and returns at most 10 venues. latLng is
                // appended URL-encoded.
                url.append("https://api.foursquare.com/v2/venues/search?intent=checkin").append("&ll=")
                   .append(URLEncoder.encode(latLng, "UTF-8"))
                   .append("&client_id=").append("YOUR_FOURSQUARE_CLIENT_ID")
                   .append("&client_secret=").append("YOUR_FOURSQUARE_CLIENT_SECRET")
                   .append("&v=").append(currentDate)
                   .append("&radius=").append("500")
                   .append("&limit=").append("10");
                getRequest = new HttpGet(url.toString());
                response = client.execute(getRequest);
            }
            else
            {
                // Same request plus a URL-encoded query, so a query of coffee shop is sent as
                // coffee+shop.
                url.append("https://api.foursquare.com/v2/venues/search?intent=checkin").append("&ll=")
                        .append(URLEncoder.encode(latLng, "UTF-8"))
                        .append("&client_id=").append("YOUR_FOURSQUARE_CLIENT_ID")
                        .append("&client_secret=").append("YOUR_FOURSQUARE_CLIENT_SECRET")
                        .append("&v=").append(currentDate)
                        .append("&radius=").append("500")
                        .append("&limit=").append("10")
                        .append("&query=").append(URLEncoder.encode(query, "UTF-8"));
                getRequest = new HttpGet(url.toString());
                response = client.execute(getRequest);
            }

            // Read in the response from the remote service
            String responseString = readStream(response.getEntity().getContent()).toString();

            JSONObject responseJson = new JSONObject(responseString);
            JSONArray venues = responseJson.getJSONObject("response").getJSONArray("venues");

            // Sized to the venues array, so a search with no venues delivers an empty array rather
            // than null.
            com.talvotra.flo.models.FavoriteLocation[] favoriteLocations = new com.talvotra.flo.models.FavoriteLocation[venues.length()];

            for (int count = 0; count < venues.length(); count++)
            {
                JSONObject jsonObject = venues.getJSONObject(count);
                favoriteLocations[count] = new FavoriteLocation();
                favoriteLocations[count].setName(jsonObject.getString("name"));
                JSONObject jsonObjectLocation = jsonObject.getJSONObject("location");
                // Coordinates are read as strings and parsed, so a numeric value such as 47.61
                // comes back as 47.61; a venue missing name, location, lat or lng throws and the
                // whole result is discarded.
                Location location = new Location(Double.parseDouble(jsonObjectLocation.getString("lat")), Double.parseDouble(jsonObjectLocation.getString("lng")));
                favoriteLocations[count].setLocation(location);
                favoriteLocations[count].setTypeId(Short.valueOf("100"));
            }
           // Called inside the try, so an exception thrown by onTaskComplete is caught below and
           // the same callback also receives onException.
           callback.onTaskComplete(favoriteLocations);
        }
        catch (Exception e)
        {
            logException("FavoriteLocationBackendHelper", e);
            callback.onException(e);
        }
        finally
        {
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * Lines are joined with no separator. A read error is rethrown wrapped in a RuntimeException.
     */
    private StringBuilder readStream(InputStream in)
    {
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();
        reader = new BufferedReader(new InputStreamReader(in));
        String line = "";
        try
        {
            while ((line = reader.readLine()) != null)
            {
                builder.append(line);
            }
        } catch (IOException e)
        {
            throw new RuntimeException(e);
        }
        finally
        {
            try
            {
                // Closing the reader also closes the wrapped response stream; on the success path
                // a close failure is only printed and the text read is still returned.
                reader.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return builder;
    }

    /**
     * Custom class for inserting Trip Ids along with favorite location in a single insert
     */
    public class FavoriteLocationItem
    {
        // ID of the favorite location item
        @SerializedName("id")
        public int id;

        @SerializedName("favoriteLocation")
        public FavoriteLocation favoriteLocation;

        // List of Trip Ids using the start participant location stored in the favorite location object.
        @SerializedName("tripIdsUsingStart")
        public int[] tripIdsUsingStart;

        // List of Trip Ids using the end participant location stored in the favorite location object.
        @SerializedName("tripIdsUsingEnd")
        public int[] tripIdsUsingEnd;
    }
}
