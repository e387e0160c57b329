/*
 * Routes partner requests chosen by the INTENT_METHOD extra to seven handlers. They cover partner
 * countries, insurance partners per country, linking, disconnecting, notify-me requests, request
 * status and schema fields. Each handler tags a new bundle with its method number and reads the
 * matching parcelable extra where one is needed. It then passes a typed callback holding this
 * service, the bundle and the ResultReceiver to a PartnerService. No state is kept between
 * requests, and there is no request counting.
 */
package com.talvotra.flo.services;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.api.PartnerService;
import com.talvotra.flo.backend.PartnerBackend;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.models.InsurancePartner;
import com.talvotra.flo.models.Partner;
import com.talvotra.flo.models.PartnerCountry;

public class PartnersService extends BaseService {
    public PartnersService() {
        super("PartnersService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ResultReceiver resultReceiver = intent.getParcelableExtra("RESULT_RECEIVER");
        int method = intent.getIntExtra("INTENT_METHOD", 0);
        switch (method) {
            case 1:
                handleGetCountries(resultReceiver);
                break;
            case 2:
                handleGetInsurancePartners(intent, resultReceiver);
                break;
            case 3:
                handleLinkPartner(intent, resultReceiver);
                break;
            case 4:
                handleDisconnectPartner(intent, resultReceiver);
                break;
            case 5:
                handleNotifyPartner(intent, resultReceiver);
                break;
            case 6:
                handleIsPartnerRequested(intent, resultReceiver);
                break;
            case 7:
                handleGetSchemaFields(resultReceiver);
                break;
            // Unknown method numbers are dropped without any reply to the receiver.
            default:
        }
    }

    private void handleLinkPartner(Intent intent, ResultReceiver resultReceiver) {
        Bundle bundle = new Bundle();
        bundle.putInt("INTENT_METHOD", 3);
        // Linking reads an InsurancePartner under INSURANCE_PARTNER, while disconnecting reads a
        // Partner under PARTNER.
        InsurancePartner partner = intent.getParcelableExtra("INSURANCE_PARTNER");
        createPartnerRepository().linkPartner(partner, new PartnerDetailCallback(this, bundle, resultReceiver));
    }

    private void handleDisconnectPartner(Intent intent, ResultReceiver resultReceiver) {
        Bundle bundle = new Bundle();
        bundle.putInt("INTENT_METHOD", 4);
        Partner partner = intent.getParcelableExtra("PARTNER");
        createPartnerRepository().disconnectPartner(partner, new PartnerDeleteCallback(this, bundle, resultReceiver));
    }

    private void handleNotifyPartner(Intent intent, ResultReceiver resultReceiver) {
        Bundle bundle = new Bundle();
        bundle.putInt("INTENT_METHOD", 5);
        // Notify and status requests both read PARTNER_COUNTRY, the same key used when fetching
        // insurance partners.
        PartnerCountry partner = intent.getParcelableExtra("PARTNER_COUNTRY");
        createPartnerRepository().notifyMeForPartner(partner, new PartnerUpdateCallback(this, bundle, resultReceiver));
    }

    private void handleIsPartnerRequested(Intent intent, ResultReceiver resultReceiver) {
        Bundle bundle = new Bundle();
        bundle.putInt("INTENT_METHOD", 6);
        PartnerCountry partner = intent.getParcelableExtra("PARTNER_COUNTRY");
        createPartnerRepository().isPartnerRequested(partner, new PartnerStatusCallback(this, bundle, resultReceiver));
    }

    private void handleGetSchemaFields(ResultReceiver resultReceiver) {
        Bundle bundle = new Bundle();
        bundle.putInt("INTENT_METHOD", 7);
        createPartnerRepository().getSchemaFieldList(new SchemaFieldListCallback(this, bundle, resultReceiver));
    }

    private void handleGetCountries(ResultReceiver resultReceiver) {
        Bundle bundle = new Bundle();
        bundle.putInt("INTENT_METHOD", 1);
        createPartnerRepository().getPartnerCountries(new PartnerCountriesCallback(this, bundle, resultReceiver));
    }

    private void handleGetInsurancePartners(Intent intent, ResultReceiver resultReceiver) {
        Bundle bundle = new Bundle();
        bundle.putInt("INTENT_METHOD", 2);
        // A missing country extra gives null, which is passed on unchanged.
        PartnerCountry p = intent.getParcelableExtra("PARTNER_COUNTRY");
        createPartnerRepository().getInsurancePartners(p, new InsurancePartnerListCallback(this, bundle, resultReceiver));
    }

    /**
     * Built fresh for every request with a new PartnerBackend, unlike the cached, lazily built
     * repositories of the challenge and favorite-location services.
     */
    private PartnerService createPartnerRepository() {
        PartnerBackend backend = new PartnerBackend(this);
        AppPreferences preferences = AppPreferences.getInstance(this);
        return new PartnerService(this, backend, preferences);
    }
}
