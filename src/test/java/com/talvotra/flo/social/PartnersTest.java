/*
 * Walks the insurance partner flow under Robolectric against a LocalBackend that serves canned
 * answers and records request bodies. Each screen is built from the intent its predecessor started
 * for a result. The PartnersService or UserService work it queues is executed with Services.run,
 * and TestApp.await waits for adapters to fill or activities to finish before the test asserts.
 * Results travel back only through the test's own receiveResult calls, since each activity is
 * built on its own. The other tests cover the 404 notify-me path, disconnecting an approved
 * partner and editing a rejected one from PartnerConnectionStatusActivity.
 */
package com.talvotra.flo.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talvotra.flo.R;
import com.talvotra.flo.activities.AddPartnerInfoActivity;
import com.talvotra.flo.activities.CustomAlertActivity;
import com.talvotra.flo.activities.InsurancePartnerListActivity;
import com.talvotra.flo.activities.PartnerConnectionStatusActivity;
import com.talvotra.flo.activities.PartnerCountriesActivity;
import com.talvotra.flo.activities.PartnerListActivity;
import com.talvotra.flo.models.Partner;
import com.talvotra.flo.models.PartnerCountry;
import com.talvotra.flo.services.PartnersService;
import com.talvotra.flo.services.UserService;
import com.talvotra.flo.testsupport.DeviceResultReceiver;
import com.talvotra.flo.testsupport.LocalBackend;
import com.talvotra.flo.testsupport.Services;
import com.talvotra.flo.testsupport.TestApp;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/**
 * The insurance partner chain (partner list -> countries -> partners -> alert -> add info
 * -> connection status) against a local backend, and the branches it rests on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceResultReceiver.class)
public class PartnersTest {

    /**
     * The partner as the server describes it, with Id 5 and domain safedrive. It is reused in the
     * insurer list answer and nested under Partner in each saved connection that partner() builds.
     */
    private static final String INSURER = "{\"Id\":5,\"CountryId\":\"NL\",\"Name\":\"Safe Drive Insurance\","
            + "\"Description\":\"Pay less when you drive well\",\"PartnerType\":\"Insurance\",\"PartnerDomain\":\"safedrive\","
            + "\"Url\":\"https://safedrive.example/\"}";

    /**
     * A fresh backend per test; request(...) returns the body recorded for a method and path.
     */
    @Rule
    public final LocalBackend backend = new LocalBackend();

    @Before
    public void setUp() {
        SocialSupport.start();
    }

    /**
     * Checks that the started intent targets the expected class before building it, so a chain
     * that opens the wrong screen fails at that step.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Reads a row's text by asking the adapter for a new view, so the ListView never needs to be
     * laid out.
     */
    private static String rowText(ListView list, int position, int viewId) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(viewId)).getText().toString();
    }

    /**
     * A saved partner connection with plate AB-12-CD and policy P-991, parsed from JSON; status
     * and canResubmit vary between tests (Submitted, Approved, Rejected with resubmit) to reach
     * each layout of the status screen.
     */
    private static Partner partner(String status, boolean canResubmit) {
        return new Gson().fromJson("{\"PartnerId\":5,\"PartnerType\":\"Insurance\",\"PartnerDomain\":\"safedrive\","
                + "\"LicensePlate\":\"AB-12-CD\",\"InsurancePolicyNumber\":\"P-991\",\"Status\":\"" + status + "\","
                + "\"CanUserResubmit\":" + canResubmit + ",\"Id\":11,\"UserId\":7,\"Partner\":" + INSURER + "}", Partner.class);
    }

    /**
     * Gives the partner a fixed last-modified time, then puts it under PARTNER_ITEM in the status
     * screen's intent.
     */
    private static Intent statusIntent(Partner partner) {
        partner.setLastModified(new Date(1714557600000L));
        return new Intent(RuntimeEnvironment.getApplication(), PartnerConnectionStatusActivity.class).putExtra("PARTNER_ITEM", partner);
    }

    @Test
    public void partnerIsConnectedThroughCountriesPartnersAndAddInfo() {
        // Answers for the whole chain are registered up front. Userinfo starts with no partners,
        // and the field schema hides Remarks, so only two fields should be listed.
        backend.answer("GET /api/v1/accounts/userinfo", 200, "{\"Partners\":[]}")
                .answer("GET /api/v1/partnercountries", 200, "[{\"CountryCode\":\"NL\",\"Name\":\"Netherlands\"}]")
                .answer("GET /api/v1/countries/NL/insurancepartners", 200, "[" + INSURER + "]")
                .answer("GET /api/v1/partners/1/fieldschema", 200, "{\"SchemaDetails\":{"
                        + "\"LicensePlate\":{\"Visible\":true},\"InsurancePolicyNumber\":{\"Visible\":true},\"Remarks\":{\"Visible\":false}}}")
                .answer("POST /api/v1/partners/link", 200, "{\"PartnerId\":5,\"Status\":\"Submitted\"}");
        PartnerListActivity list = open(PartnerListActivity.class, new Intent(RuntimeEnvironment.getApplication(), PartnerListActivity.class));
        // The partner list loads the profile through one UserService run.
        assertEquals(1, Services.run(UserService.class));
        // The add menu item starts the country picker for a result; that same intent later carries
        // RESULT_OK back to the list.
        shadowOf(list).clickMenuItem(R.id.add_option);
        Intent countriesIntent = shadowOf(list).getNextStartedActivityForResult().intent;

        PartnerCountriesActivity countries = open(PartnerCountriesActivity.class, countriesIntent);
        assertEquals(1, Services.run(PartnersService.class));
        ListView countryList = (ListView) countries.findViewById(R.id.lvPartnerCountries);
        // the server's countries, then "Other"
        TestApp.await("the countries", () -> countryList.getAdapter().getCount() == 2);
        assertEquals("Netherlands", rowText(countryList, 0, R.id.txtName));
        assertEquals("Other", rowText(countryList, 1, R.id.txtName));
        // Picking the first country starts the insurer list, which must request the NL
        // insurancepartners path.
        countryList.performItemClick(null, 0, 0);
        Intent insurersIntent = shadowOf(countries).getNextStartedActivityForResult().intent;

        InsurancePartnerListActivity insurers = open(InsurancePartnerListActivity.class, insurersIntent);
        assertEquals(1, Services.run(PartnersService.class));
        ListView insurerList = (ListView) insurers.findViewById(R.id.lvInsurancePartners);
        TestApp.await("the insurers", () -> insurerList.getAdapter().getCount() == 1);
        assertTrue(backend.request("GET /api/v1/countries/NL/insurancepartners").length() > 0);
        insurerList.performItemClick(null, 0, 0);
        Intent alertIntent = shadowOf(insurers).getNextStartedActivityForResult().intent;

        CustomAlertActivity alert = open(CustomAlertActivity.class, alertIntent);
        // The alert is titled with the chosen partner's name. Its primary button finishes it, and
        // the result is handed to the insurer list by hand, which then starts
        // AddPartnerInfoActivity.
        assertEquals("Connect with Safe Drive Insurance", ((TextView) alert.findViewById(R.id.txtAlertTitle)).getText().toString());
        alert.findViewById(R.id.btnAlertPrimary).performClick();
        assertTrue(alert.isFinishing());
        shadowOf(insurers).receiveResult(alertIntent, shadowOf(alert).getResultCode(), shadowOf(alert).getResultIntent());
        Intent addIntent = shadowOf(insurers).getNextStartedActivityForResult().intent;

        AddPartnerInfoActivity add = open(AddPartnerInfoActivity.class, addIntent);
        assertEquals(1, Services.run(PartnersService.class));
        ListView fields = (ListView) add.findViewById(R.id.lvSchemaFields);
        TestApp.await("the fields", () -> fields.getAdapter().getCount() == 2);
        // Each row is matched by its label rather than its position: the license plate hint gets
        // the plate, and the other visible field gets the policy number.
        for (int i = 0; i < 2; i++) {
            View row = fields.getAdapter().getView(i, null, fields);
            boolean plate = ((TextView) row.findViewById(R.id.txtName)).getText().toString()
                    .equals(add.getString(R.string.license_plate_number_hint_text));
            ((EditText) row.findViewById(R.id.edfieldInfo)).setText(plate ? "AB-12-CD" : "P-991");
        }
        // Connecting queues one PartnersService run, and the screen finishes once the link answer
        // arrives. The recorded body must carry both values, partnerId 5 and userid 7.
        add.findViewById(R.id.btnConnectPartner).performClick();
        assertEquals(1, Services.run(PartnersService.class));
        TestApp.await("the connection", add::isFinishing);
        String link = backend.request("POST /api/v1/partners/link");
        assertTrue(link, link.contains("\"LicensePlate\":\"AB-12-CD\"") && link.contains("\"InsurancePolicyNumber\":\"P-991\"")
                && link.contains("\"partnerId\":\"5\"") && link.contains("\"userid\":\"7\""));

        // each screen hands RESULT_OK back, and the partner list reloads the profile's partners
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The result is passed back up the chain by hand, and each screen must finish with
        // RESULT_OK.
        shadowOf(insurers).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(insurers).getResultCode());
        shadowOf(countries).receiveResult(insurersIntent, Activity.RESULT_OK, new Intent());
        assertEquals(Activity.RESULT_OK, shadowOf(countries).getResultCode());
        // Userinfo is answered again with the submitted connection before the list gets its
        // result, so the reload run shows one partner.
        backend.answer("GET /api/v1/accounts/userinfo", 200, "{\"Partners\":[" + new Gson().toJson(partner("Submitted", false)) + "]}");
        shadowOf(list).receiveResult(countriesIntent, Activity.RESULT_OK, new Intent());
        assertEquals(1, Services.run(UserService.class));
        ListView partners = (ListView) list.findViewById(R.id.lvPartners);
        TestApp.await("the connected partner", () -> partners.getAdapter().getCount() == 1);
        assertEquals("Safe Drive Insurance", rowText(partners, 0, R.id.txtName));
        // Opening that row starts the status screen for the Submitted partner.
        partners.performItemClick(null, 0, 0);
        PartnerConnectionStatusActivity status = open(PartnerConnectionStatusActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent);
        // submitted: the pending layout, without the disconnect or edit buttons
        assertEquals("Safe Drive Insurance", status.getActionBar().getTitle().toString());
        assertNotNull(status.findViewById(R.id.ivLogo));
        assertEquals(null, status.findViewById(R.id.btnDisconnect));
        assertEquals(null, status.findViewById(R.id.btnEditInformation));
    }

    @Test
    public void partnerNotAvailableOffersNotifyMe() {
        // No insurers for DE: the 404 makes the screen ask notifymestat for that country, and with
        // AlreadyExists false it offers the notify-me alert.
        backend.answer("GET /api/v1/countries/DE/insurancepartners", 404, "{\"Message\":\"No partners\"}")
                .answer("GET /api/v1/features/notifymestat", 200, "{\"FeatureId\":\"1\",\"CountryId\":\"DE\",\"AlreadyExists\":false}")
                .answer("POST /api/v1/features/notifyMe", 200, "{}");
        InsurancePartnerListActivity insurers = open(InsurancePartnerListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InsurancePartnerListActivity.class)
                        .putExtra("SELECTED_PARTNER_COUNTRY", new PartnerCountry("DE", "Germany", null)));
        assertEquals(1, Services.run(PartnersService.class));
        // the 404 asks whether the user already asked for this country
        TestApp.await("the status request", () -> Services.run(PartnersService.class) == 1);
        TestApp.await("the alert", () -> shadowOf(insurers).peekNextStartedActivityForResult() != null);
        assertTrue(backend.request("GET /api/v1/features/notifymestat").contains("countryid=DE"));
        Intent alertIntent = shadowOf(insurers).getNextStartedActivityForResult().intent;
        // The test pins 25 as the REQUEST_ACTIVITY value the insurer list gives this alert.
        assertEquals(25, alertIntent.getIntExtra("REQUEST_ACTIVITY", 0));

        CustomAlertActivity alert = open(CustomAlertActivity.class, alertIntent);
        // Accepting the alert finishes the insurer list with FINISHED_WITH_NOTIFY_ME_CLICKED and
        // queues one notifyMe run. The test checks that run's success toast and its body, country
        // DE and userid 7.
        alert.findViewById(R.id.btnAlertPrimary).performClick();
        shadowOf(insurers).receiveResult(alertIntent, shadowOf(alert).getResultCode(), shadowOf(alert).getResultIntent());
        assertTrue(insurers.isFinishing());
        assertTrue(shadowOf(insurers).getResultIntent().hasExtra("FINISHED_WITH_NOTIFY_ME_CLICKED"));
        assertEquals(1, Services.run(PartnersService.class));
        TestApp.await("the notify-me toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals(insurers.getString(R.string.notify_me_success), ShadowToast.getTextOfLatestToast());
        String notify = backend.request("POST /api/v1/features/notifyMe");
        assertTrue(notify, notify.contains("\"countryid\":\"DE\"") && notify.contains("\"userid\":\"7\""));
    }

    @Test
    public void approvedPartnerIsDisconnectedAfterConfirmation() {
        // An empty 200 answer is enough for the disconnect to count as done.
        backend.answer("POST /api/v1/partners/disconnect", 200, "");
        PartnerConnectionStatusActivity status = open(PartnerConnectionStatusActivity.class, statusIntent(partner("Approved", false)));
        // The approved title joins the partner's name, domain and policy number.
        assertEquals("Connected with Safe Drive Insurance (safedrive), policy number P-991",
                ((TextView) status.findViewById(R.id.txtTitle)).getText().toString());
        // Disconnect asks for confirmation first. Idling the main looper after the positive click
        // lets whatever the click posted run before the queued PartnersService work is executed.
        status.findViewById(R.id.btnDisconnect).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Services.run(PartnersService.class));
        TestApp.await("the disconnection", status::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(status).getResultCode());
        assertEquals("Disconnected!", ShadowToast.getTextOfLatestToast());
        String body = backend.request("POST /api/v1/partners/disconnect");
        // The disconnect body uses lowercase keys, unlike the link body.
        assertTrue(body, body.contains("\"licenseplate\":\"AB-12-CD\"") && body.contains("\"partnerdomain\":\"safedrive\""));
    }

    @Test
    public void disconnectionNamesThePartnerThatIsConnected() {
        backend.answer("POST /api/v1/partners/disconnect", 200, "");
        PartnerConnectionStatusActivity status = open(PartnerConnectionStatusActivity.class, statusIntent(partner("Approved", false)));
        status.findViewById(R.id.btnDisconnect).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Services.run(PartnersService.class));
        TestApp.await("the disconnection", status::isFinishing);
        String body = backend.request("POST /api/v1/partners/disconnect");
        // The disconnect body must name partnerId 5, the id of the connected partner.
        assertTrue(body, body.contains("\"partnerId\":\"5\""));
    }

    @Test
    public void rejectedPartnerIsEditedWithItsSavedDetails() {
        // The edit screen reads the same fieldschema path as the add flow, here with two visible
        // fields.
        backend.answer("GET /api/v1/partners/1/fieldschema", 200, "{\"SchemaDetails\":{"
                + "\"LicensePlate\":{\"Visible\":true},\"InsurancePolicyNumber\":{\"Visible\":true}}}");
        PartnerConnectionStatusActivity rejected = open(PartnerConnectionStatusActivity.class, statusIntent(partner("Rejected", true)));
        // A rejected partner that may resubmit shows the rejection title, the saved plate and the
        // edit button.
        assertEquals("Safe Drive Insurance (safedrive) rejected your request",
                ((TextView) rejected.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("AB-12-CD", ((TextView) rejected.findViewById(R.id.txtLicensePlateValue)).getText().toString());
        rejected.findViewById(R.id.btnEditInformation).performClick();
        Intent editIntent = shadowOf(rejected).getNextStartedActivityForResult().intent;
        AddPartnerInfoActivity edit = open(AddPartnerInfoActivity.class, editIntent);
        assertEquals(1, Services.run(PartnersService.class));
        ListView fields = (ListView) edit.findViewById(R.id.lvSchemaFields);
        TestApp.await("the fields", () -> fields.getAdapter().getCount() == 2);
        // Both fields are prefilled from the saved partner, in either order.
        String values = rowText(fields, 0, R.id.edfieldInfo) + " " + rowText(fields, 1, R.id.edfieldInfo);
        assertTrue(values, values.equals("AB-12-CD P-991") || values.equals("P-991 AB-12-CD"));
        // a finished edit finishes the status screen with RESULT_OK, so the partner list reloads
        shadowOf(rejected).receiveResult(editIntent, Activity.RESULT_OK, new Intent());
        assertTrue(rejected.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(rejected).getResultCode());
    }
}
