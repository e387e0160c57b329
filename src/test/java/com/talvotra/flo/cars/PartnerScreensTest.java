/*
 * Walks through the insurance partner screens with a signed-in user. The partner list opens an
 * alert, and the alert's primary button opens the partner form. A rejected connection's status
 * screen opens the same form with the saved details filled in. PartnersService requests are not
 * sent to a server. The test answers them through their result receivers or handles them offline
 * to reach the try-later path. Both tests share PARTNER, which Gson parses from lenient JSON.
 */
package com.talvotra.flo.cars;

import static com.talvotra.flo.cars.CarsSupport.answer;
import static com.talvotra.flo.cars.CarsSupport.reply;
import static com.talvotra.flo.cars.CarsSupport.returnTo;
import static com.talvotra.flo.cars.CarsSupport.signIn;
import static com.talvotra.flo.testsupport.Services.handle;
import static com.talvotra.flo.testsupport.Services.started;
import static com.talvotra.flo.testsupport.TestApp.app;
import static com.talvotra.flo.testsupport.TestApp.offline;
import static com.talvotra.flo.testsupport.TestApp.online;
import static com.talvotra.flo.testsupport.TestApp.openStarted;
import static com.talvotra.flo.testsupport.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.talvotra.flo.R;
import com.talvotra.flo.activities.AddPartnerInfoActivity;
import com.talvotra.flo.activities.CustomAlertActivity;
import com.talvotra.flo.activities.InsurancePartnerListActivity;
import com.talvotra.flo.activities.PartnerConnectionStatusActivity;
import com.talvotra.flo.models.InsurancePartner;
import com.talvotra.flo.models.Partner;
import com.talvotra.flo.models.PartnerCountry;
import com.talvotra.flo.models.Schema;
import com.talvotra.flo.services.PartnersService;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * The partner alert that the insurance partner list opens, and the partner form that the
 * alert's "connect now" and a rejected connection's "edit" open.
 */
@RunWith(RobolectricTestRunner.class)
public class PartnerScreensTest {

    /**
     * Gson reads the unquoted keys and single-quoted strings; the name and description are what
     * the alert and form must show.
     */
    private static final InsurancePartner PARTNER = new Gson().fromJson(
            "{Id:5,Name:'Verzeker',Description:'Pay as you drive',Url:'https://partner.example/'}", InsurancePartner.class);

    @Before
    public void setUp() {
        signIn();
    }

    @Test
    public void partnerAlertConnectNowOpensThePartnerForm() {
        PartnerCountry country = new Gson().fromJson("{CountryCode:'NL',Name:'Nederland'}", PartnerCountry.class);
        // The list screen is opened with a partner country as its Intent extra.
        Intent intent = new Intent(app(), InsurancePartnerListActivity.class).putExtra("SELECTED_PARTNER_COUNTRY", country);
        InsurancePartnerListActivity list = Robolectric.buildActivity(InsurancePartnerListActivity.class, intent).setup().get();
        // The list asks PartnersService for partners; answering with PARTNER alone makes list item
        // 0 that partner.
        answer(started(PartnersService.class), 2, reply("INSURANCE_PARTNER_LIST", new InsurancePartner[]{PARTNER}));

        shadowOf((ListView) list.findViewById(R.id.lvInsurancePartners)).performItemClick(0);
        CustomAlertActivity alert = openStarted(list, CustomAlertActivity.class);
        // The alert title joins the connect wording with the partner's name.
        assertEquals("Connect with Verzeker", text(alert, R.id.txtAlertTitle));
        assertEquals("Pay as you drive", text(alert, R.id.txtAlertSubTitle));
        // The alert offers a second button as well as the primary one.
        assertEquals(View.VISIBLE, alert.findViewById(R.id.btnAlertSecondary).getVisibility());

        alert.findViewById(R.id.btnAlertPrimary).performClick();
        // The primary button finishes the alert; only when its result reaches the list does the
        // list open the form.
        returnTo(list, alert);
        AddPartnerInfoActivity form = openStarted(list, AddPartnerInfoActivity.class);
        assertEquals("Pay as you drive", text(form, R.id.txtPartnerDescription));

        // The partner's fields could not be loaded: connecting asks to try later and sends nothing.
        offline();
        handle(started(PartnersService.class));
        // Back online on Wi-Fi, so the toast below comes from the missing fields and not from
        // being offline.
        online(ConnectivityManager.TYPE_WIFI);
        // Resets the toasts so the check sees only the one from this click.
        ShadowToast.reset();
        form.findViewById(R.id.btnConnectPartner).performClick();
        assertEquals(form.getString(R.string.try_later_message), ShadowToast.getTextOfLatestToast());
        // The click starts no service.
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void partnerFormPrefillsTheSavedDetailsAndConnectsThePartner() {
        Partner connection = new Partner();
        connection.setStatus("Rejected");
        // A rejected connection that may be resubmitted, with a saved plate; the status screen
        // offers to edit it.
        connection.setCanUserResubmit(true);
        connection.setLicensePlate("AB-12-CD");
        connection.setLastModified(new Date());
        connection.setInsurancePartner(PARTNER);
        Intent intent = new Intent(app(), PartnerConnectionStatusActivity.class).putExtra("PARTNER_ITEM", connection);
        PartnerConnectionStatusActivity status = Robolectric.buildActivity(PartnerConnectionStatusActivity.class, intent).setup().get();
        status.findViewById(R.id.btnEditInformation).performClick();
        AddPartnerInfoActivity form = openStarted(status, AddPartnerInfoActivity.class);

        ArrayList<Schema> fields = new ArrayList<>();
        fields.add(new Schema("LicensePlate", new HashMap<String, Object>()));
        fields.add(new Schema("InsurancePolicyNumber", new HashMap<String, Object>()));
        Bundle schemas = new Bundle();
        schemas.putParcelableArrayList("SCHEMA_FIELD_LIST", fields);
        // The form asks for the partner's fields; the answer gives two, the plate first and the
        // policy number second.
        answer(started(PartnersService.class), 2, schemas);
        ListView list = (ListView) form.findViewById(R.id.lvSchemaFields);
        assertEquals(2, list.getAdapter().getCount());
        EditText plate = (EditText) list.getAdapter().getView(0, null, list).findViewById(R.id.edfieldInfo);
        // The plate field is filled in from the saved connection's license plate.
        assertEquals("AB-12-CD", plate.getText().toString());
        EditText policy = (EditText) list.getAdapter().getView(1, null, list).findViewById(R.id.edfieldInfo);
        // Typed into the second field, whose value the connect request must carry.
        policy.setText("P-77");

        form.findViewById(R.id.btnConnectPartner).performClick();
        Intent link = started(PartnersService.class);
        InsurancePartner sent = link.getParcelableExtra("INSURANCE_PARTNER");
        // The connect request sends the partner with its field list, and the typed value sits
        // under Value in the second field's params.
        assertEquals("P-77", sent.getSchemaList().get(1).getFieldParams().get("Value"));
        offline();
        // Handled offline, the link fails and the form shows the try-later toast and stays open.
        handle(link);
        assertEquals(form.getString(R.string.try_later_message), ShadowToast.getTextOfLatestToast());

        // Answering the same Intent as a success finishes the form; its result makes the status
        // screen set RESULT_OK and finish.
        answer(link, 2, new Bundle());
        returnTo(status, form);
        assertEquals(Activity.RESULT_OK, shadowOf(status).getResultCode());
        assertTrue(status.isFinishing());
    }
}
