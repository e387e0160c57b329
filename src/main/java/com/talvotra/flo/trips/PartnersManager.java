/*
 * Starts partner-related work in PartnersService and routes each reply back to the caller. Every
 * public method builds an Intent for the service, attaches a fresh CustomResultReceiver whose
 * listener is an operation-specific receiver wrapping the caller's TaskCallback, adds an
 * INTENT_METHOD number that selects the operation, and starts the service. Calls return at once,
 * and the result arrives later through the receiver. The manager keeps no per-request state, so
 * concurrent requests do not share anything beyond the singleton.
 */
package com.talvotra.flo.trips;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.ConnectedPartnerDetailContainer;
import com.talvotra.flo.models.InsurancePartner;
import com.talvotra.flo.models.Partner;
import com.talvotra.flo.models.PartnerCountry;
import com.talvotra.flo.models.Schema;
import com.talvotra.flo.services.PartnersService;

import java.util.ArrayList;

/**
 * Holds no fields besides its own instance, so all request state lives in the Intent and the
 * receiver built per call.
 */
public class PartnersManager {

    private PartnersManager() {
    }

    private static PartnersManager instance;

    /**
     * The instance is created on the first call and reused after that.
     */
    public static PartnersManager getInstance() {
        if (instance == null) {
            instance = new PartnersManager();
        }
        return instance;
    }

    /**
     * INTENT_METHOD 1 asks the service for partner countries, and the reply comes back through
     * PartnerCountriesReceiver.
     */
    public void getPartnerCountries(final Context context, TaskCallback<PartnerCountry[]> callback) {
        Intent intent = new Intent(context, PartnersService.class);
        // new Handler() binds to the calling thread's Looper, so the caller must be on a Looper
        // thread, and the callback runs on that same thread.
        CustomResultReceiver serviceResultReceiver = new CustomResultReceiver(new Handler());
        serviceResultReceiver.setReceiver(new PartnerCountriesReceiver(PartnersManager.this,
                callback));
        intent.putExtra("RESULT_RECEIVER", serviceResultReceiver);
        intent.putExtra("INTENT_METHOD", 1);
        // startService only queues the work, and no result is available when this method returns.
        context.startService(intent);
    }

    /**
     * INTENT_METHOD 7 requests the schema field list, which SchemaFieldListReceiver delivers as an
     * ArrayList.
     */
    public void getSchemaFieldList(final Context context, TaskCallback<ArrayList<Schema>> callback) {
        Intent intent = new Intent(context, PartnersService.class);
        CustomResultReceiver serviceResultReceiver = new CustomResultReceiver(new Handler());
        serviceResultReceiver.setReceiver(new SchemaFieldListReceiver(PartnersManager.this,
                callback));
        intent.putExtra("RESULT_RECEIVER", serviceResultReceiver);
        intent.putExtra("INTENT_METHOD", 7);
        context.startService(intent);
    }

    /**
     * INTENT_METHOD 2 fetches insurance partners for the given country, which travels as the
     * PARTNER_COUNTRY extra.
     */
    public void getInsurancePartners(Context context, PartnerCountry country,
                                     TaskCallback<InsurancePartner[]> callback) {
        Intent intent = new Intent(context, PartnersService.class);
        CustomResultReceiver serviceResultReceiver = new CustomResultReceiver(new Handler());
        serviceResultReceiver.setReceiver(new InsurancePartnersReceiver(
                PartnersManager.this, callback));
        intent.putExtra("RESULT_RECEIVER", serviceResultReceiver);
        intent.putExtra("INTENT_METHOD",
                2);

        intent.putExtra("PARTNER_COUNTRY",
                country);
        context.startService(intent);
    }

    /**
     * INTENT_METHOD 3 links the given insurance partner, sent as INSURANCE_PARTNER, and the reply
     * carries connected partner details.
     */
    public void linkPartner(Context context, InsurancePartner partner,
                            TaskCallback<ConnectedPartnerDetailContainer> callback) {
        Intent intent = new Intent(context, PartnersService.class);
        CustomResultReceiver serviceResultReceiver = new CustomResultReceiver(new Handler());
        serviceResultReceiver.setReceiver(new LinkPartnerReceiver(
                PartnersManager.this, callback));
        intent.putExtra("RESULT_RECEIVER", serviceResultReceiver);
        intent.putExtra("INTENT_METHOD",
                3);

        intent.putExtra("INSURANCE_PARTNER", partner);
        context.startService(intent);
    }

    /**
     * INTENT_METHOD 4 disconnects the partner sent as PARTNER, and the callback receives a
     * boolean.
     */
    public void disconnectPartner(Context context, Partner partner, TaskCallback<Boolean> callback) {
        Intent intent = new Intent(context, PartnersService.class);
        CustomResultReceiver serviceResultReceiver = new CustomResultReceiver(new Handler());
        serviceResultReceiver.setReceiver(new DisconnectPartnerReceiver(
                PartnersManager.this, callback));
        intent.putExtra("RESULT_RECEIVER", serviceResultReceiver);
        intent.putExtra("INTENT_METHOD",
                4);

        intent.putExtra("PARTNER", partner);
        context.startService(intent);
    }

    /**
     * INTENT_METHOD 5 registers a notify-me request for the country, and the callback receives a
     * boolean.
     */
    public void notifyMeForPartner(Context context, PartnerCountry country, TaskCallback<Boolean> callback) {
        Intent intent = new Intent(context, PartnersService.class);
        CustomResultReceiver serviceResultReceiver = new CustomResultReceiver(new Handler());
        serviceResultReceiver.setReceiver(new NotifyPartnerReceiver(
                PartnersManager.this, callback));
        intent.putExtra("RESULT_RECEIVER", serviceResultReceiver);
        intent.putExtra("INTENT_METHOD",
                5);

        intent.putExtra("PARTNER_COUNTRY", country);
        context.startService(intent);
    }

    /**
     * INTENT_METHOD 6 asks whether a partner has been requested for the country, and the callback
     * receives a boolean.
     */
    public void isPartnerRequested(Context context, PartnerCountry country, TaskCallback<Boolean> callback) {
        Intent intent = new Intent(context, PartnersService.class);
        CustomResultReceiver serviceResultReceiver = new CustomResultReceiver(new Handler());
        serviceResultReceiver.setReceiver(new PartnerRequestedReceiver(
                PartnersManager.this, callback));
        intent.putExtra("RESULT_RECEIVER", serviceResultReceiver);
        intent.putExtra("INTENT_METHOD",
                6);

        intent.putExtra("PARTNER_COUNTRY", country);
        context.startService(intent);
    }

}
