/*
 * Round-trips the app's Parcelable models and exceptions through a real Parcel, as a Bundle does
 * between processes, and checks the fields that come out. Most tests fill a model from
 * server-style JSON with Gson and put it in a Bundle under the key a service uses. They then read
 * it back through parcelled, which writes, rewinds and re-reads the Bundle. One test calls the
 * typed-array creators directly, writing two arrays and reading them back in the same order,
 * because a Parcel is read sequentially.
 */
package com.talvotra.flo.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.talvotra.flo.exceptions.FloAuthenticationException;
import com.talvotra.flo.models.ConnectedPartnerDetailContainer;
import com.talvotra.flo.models.FavoriteLocation;
import com.talvotra.flo.models.InsurancePartner;
import com.talvotra.flo.models.MissingCar;
import com.talvotra.flo.models.ProfileDetailContainer;
import com.talvotra.flo.models.ServerError;
import com.talvotra.flo.models.Trip;
import com.talvotra.flo.models.TripEvent;
import com.talvotra.flo.models.TripRoute;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the services hand their receivers in a Bundle survives being parcelled, as between processes. */
@RunWith(RobolectricTestRunner.class)
public class ModelParcelTest {

    @Test
    public void authenticationErrorFromTheServerReachesTheReceiverWithItsCode() {
        // Gson maps the capitalised JSON keys onto ServerError. Two entries let the test check
        // that the whole array survives, not just the first code.
        ServerError error = new Gson().fromJson("{\"Errors\":[{\"Code\":\"error_email_taken\"},{\"Code\":\"x\"}]}",
                ServerError.class);
        Bundle bundle = new Bundle();
        // The exception goes in as a Parcelable, so its own parcelling code must write and rebuild
        // the server error it holds.
        bundle.putParcelable("EXCEPTION_OBJECT", new FloAuthenticationException(error));

        FloAuthenticationException received = (FloAuthenticationException) parcelled(bundle).getParcelable("EXCEPTION_OBJECT");
        assertEquals(2, received.getServerError().getErrors().length);
        assertEquals("error_email_taken", received.getServerError().getErrors()[0].getCode());
    }

    @Test
    public void mendedCreatorsRebuildTheirModelsAndArraysOfTheRequestedSize() {
        ProfileDetailContainer profile = new Gson().fromJson("{\"User\":{\"Email\":\"ann@example.com\"}}",
                ProfileDetailContainer.class);
        Parcel parcel = Parcel.obtain();
        // Flags 0 write plain values. The arrays must be read back in the order written, since a
        // Parcel has no keys.
        parcel.writeTypedArray(new MissingCar[]{new MissingCar(), new MissingCar()}, 0);
        parcel.writeTypedArray(new ProfileDetailContainer[]{profile}, 0);
        parcel.setDataPosition(0);
        // createTypedArray asks the CREATOR for an array of the stored length and then builds each
        // element, so a wrong newArray size or a missing element shows up here.
        MissingCar[] cars = parcel.createTypedArray(MissingCar.CREATOR);
        ProfileDetailContainer[] profiles = parcel.createTypedArray(ProfileDetailContainer.CREATOR);
        parcel.recycle();
        assertEquals(2, cars.length);
        assertNotNull(cars[1]);
        // Only the nested user's e-mail is compared, which is enough to prove the nested object
        // was written and read back.
        assertEquals(profile.getUser().getEmail(), profiles[0].getUser().getEmail());

        InsurancePartner insurer = new InsurancePartner();
        insurer.setName("Safe Drive Insurance");
        ConnectedPartnerDetailContainer linked = new ConnectedPartnerDetailContainer();
        linked.setLicensePlate("AB-123-C");
        linked.setInsurancePartner(insurer);
        Bundle bundle = new Bundle();
        // The partner is stored as a plain Parcelable array, as a receiver gets it, and the
        // insurer nested inside it must come back too.
        bundle.putParcelableArray("INSURANCE_PARTNER", new Parcelable[]{linked});
        Parcelable[] back = parcelled(bundle).getParcelableArray("INSURANCE_PARTNER");
        ConnectedPartnerDetailContainer partner = (ConnectedPartnerDetailContainer) back[0];
        assertEquals("AB-123-C", partner.getLicensePlate());
        assertEquals("Safe Drive Insurance", partner.getInsurancePartner().getName());
    }

    @Test
    public void favouritesEventsAndRoutePointsFromTheServerKeepTheirPositionWhenParcelled() {
        FavoriteLocation home = new Gson().fromJson("{\"Name\":\"Home\",\"Latitude\":52.37,\"Longitude\":4.89}",
                FavoriteLocation.class);
        // Gson sets only the coordinates. The assertions check that getLocation then yields a
        // Location with those coordinates after parcelling, for a favourite, a trip event and a
        // route point.
        TripEvent event = new Gson().fromJson("{\"Latitude\":52.37,\"Longitude\":4.89,\"EventId\":3}", TripEvent.class);
        TripRoute point = new Gson().fromJson("{\"Latitude\":48.85,\"Longitude\":2.35,\"Speed\":50}", TripRoute.class);
        // A time stamp is set on the route point so its date field goes through parcelling as
        // well.
        point.setTimeStamp(new java.util.Date(1000L));
        Bundle bundle = new Bundle();
        bundle.putParcelableArray("FAVORITE_LOCATIONS", new Parcelable[]{home});
        bundle.putParcelable("EVENT", event);
        bundle.putParcelable("ROUTE", point);

        Bundle copy = parcelled(bundle);
        FavoriteLocation received = (FavoriteLocation) copy.getParcelableArray("FAVORITE_LOCATIONS")[0];
        TripEvent eventBack = (TripEvent) copy.getParcelable("EVENT");
        TripRoute pointBack = (TripRoute) copy.getParcelable("ROUTE");
        assertEquals("Home", received.getName());
        assertNotNull(received.getLocation());
        // A tolerance of 1e-9 requires the doubles to come back essentially unchanged.
        assertEquals(52.37, received.getLocation().getLatitude(), 1e-9);
        assertEquals(4.89, received.getLocation().getLongitude(), 1e-9);
        assertNotNull(eventBack.getLocation());
        assertEquals(52.37, eventBack.getLocation().getLatitude(), 1e-9);
        assertEquals(4.89, eventBack.getLocation().getLongitude(), 1e-9);
        assertNotNull(pointBack.getLocation());
        assertEquals(48.85, pointBack.getLocation().getLatitude(), 1e-9);
    }

    @Test
    public void tripWithoutAStartTimeKeepsItsCarWhenParcelled() {
        // A new Trip has no start time. Parcelling must cope with that null and still carry the
        // car ID set below.
        Trip trip = new Trip();
        trip.setStatus("InProgress");
        trip.setCarID("c1");
        Bundle bundle = new Bundle();
        bundle.putParcelable("TRIP_ITEM", trip);
        Trip received = (Trip) parcelled(bundle).getParcelable("TRIP_ITEM");
        assertNull(received.getStartTime());
        assertEquals("c1", received.getCarID());
    }

    private static Bundle parcelled(Bundle bundle) {
        // Parcel.obtain takes a parcel from a pool, and recycle in the finally block returns it
        // even when reading throws.
        Parcel parcel = Parcel.obtain();
        try {
            bundle.writeToParcel(parcel, 0);
            // Reading must start from the beginning; without the rewind, readBundle would start
            // after the written data.
            parcel.setDataPosition(0);
            // A Bundle unparcels its values lazily. Giving the test's class loader both on read
            // and to the copy lets it find the app's model classes when a value is first fetched.
            Bundle copy = parcel.readBundle(ModelParcelTest.class.getClassLoader());
            copy.setClassLoader(ModelParcelTest.class.getClassLoader());
            return copy;
        } finally {
            parcel.recycle();
        }
    }
}
