/*
 * Fetches sunrise and sunset times for a location from a web service and stores them in
 * AppPreferences. getSunriseAndSunsetTimeFromWS starts a background task that builds a request URL
 * from latitude, longitude and the current date, runs an HTTP GET and feeds the XML response to
 * parseSunTimes. The parser writes each time as soon as its closing tag is seen, so nothing is
 * returned to the caller and failures are only printed or swallowed.
 */
package com.talvotra.flo.trips;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.DateUtils;
import com.talvotra.flo.models.Location;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class SunTimesFetcher {

	private final Context context;

	public SunTimesFetcher(Context context) {

		this.context = context;
	}

	private class SunTimesTask extends AsyncTask<Location, Void, String> {

		@Override
		protected String doInBackground(Location... params) {

			StringBuilder urlString = new StringBuilder();

			// A new client for each task; the finally block shuts its connection manager whatever
			// the outcome.
			HttpClient httpclient = new DefaultHttpClient();
			HttpContext localContext = new BasicHttpContext();
			// The path is latitude, longitude and date separated by slashes; only the first
			// Location passed to execute is used.
			urlString.append("http://www.earthtools.org/sun/");
			urlString.append(params[0].getLatitude());
			urlString.append("/");
			urlString.append(params[0].getLongitude());
			urlString.append("/");
			urlString.append(DateUtils.getCurrentDateAsPerEarthTools());

			HttpGet httpget = new HttpGet(urlString.toString());
			try {

				HttpResponse httpresponse = httpclient.execute(httpget, localContext);
				HttpEntity entity = httpresponse.getEntity();
				InputStream urlinpStream = entity.getContent();
				try {
					XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
					XmlPullParser parser = pullParserFactory.newPullParser();
					parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
					parser.setInput(urlinpStream, null);

					parseSunTimes(parser);

					urlinpStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				Log.getStackTraceString(e);
			} finally {
				httpclient.getConnectionManager().shutdown();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

		}

	}

	void parseSunTimes(XmlPullParser parser) {
		try {
			int event = parser.getEventType();
			String text = null;

			String sunRise = null;

			// Keeps the most recent text node in text and saves it on each closing sunrise or
			// sunset tag; for <sunrise>06:12</sunrise> the TEXT event sets text to 06:12 and the
			// END_TAG stores it as the sunrise time.
			while (event != XmlPullParser.END_DOCUMENT) {
				// getName is null for text events, but name is only dereferenced in the END_TAG
				// case, where it is set.
				String name = parser.getName();
				switch (event) {
				case XmlPullParser.TEXT:
					text = parser.getText();
					break;
				case XmlPullParser.END_TAG:
					if (name.equals("sunrise")) {
						sunRise = text;
						AppPreferences.getInstance(context).setSunriseTime(sunRise);

					} else if (name.equals("sunset")) {
						AppPreferences.getInstance(context).setSunsetTime(text);
					}

				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getSunriseAndSunsetTimeFromWS(final Location location) {
		SunTimesTask fetchSunAsyncTask = new SunTimesTask();
		fetchSunAsyncTask.execute(location);

	}
}
