/*
 * Wraps the partner backend so the UI can list partner countries, schema fields and insurance
 * partners, link or disconnect a partner, ask to be notified about a country, and check whether a
 * country was already requested. Each public method first checks connectivity and reports a
 * missing connection through the callback as ServerNotAccessibleException. It then hands off to a
 * helper that reads the stored access token, builds the request's ContentValues where one is
 * needed, and passes everything to PartnerBackend. A callback wrapper that gets both this service
 * and the caller's callback goes with each backend call. The session data is read fresh on every
 * call, not cached.
 */
package com.talvotra.flo.api;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.talvotra.flo.backend.PartnerBackend;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.NetworkHelper;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.commonhelpers.ValidationUtils;
import com.talvotra.flo.exceptions.ServerNotAccessibleException;
import com.talvotra.flo.models.AccessToken;
import com.talvotra.flo.models.ConnectedPartnerDetailContainer;
import com.talvotra.flo.models.InsurancePartner;
import com.talvotra.flo.models.Partner;
import com.talvotra.flo.models.PartnerCountry;
import com.talvotra.flo.models.Schema;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class PartnerService {
    /**
     * Used only for the connectivity checks, so any Context that NetworkHelper accepts is enough.
     */
    final Context context;
    private final PartnerBackend partnerApi;
    /**
     * Supplies the access token and the current user's server id, both read at call time, so a
     * token stored after this service was built is still picked up.
     */
    private final AppPreferences sessionManager;

    public PartnerService(Context context, PartnerBackend partnerApi, AppPreferences sessionManager) {
        this.context = context;
        this.partnerApi = partnerApi;
        this.sessionManager = sessionManager;
    }

    /**
     * Like every public request here, failures are reported through the callback and never thrown:
     * when offline, onException runs at once on the caller's thread and the backend is not
     * touched.
     */
    public void getPartnerCountries(TaskCallback<PartnerCountry[]> taskCallback) {
        if (NetworkHelper.IsInternetAvailable(context)) {
            fetchPartnerCountries(taskCallback);
        } else {
            taskCallback.onException(new ServerNotAccessibleException());
        }
    }

    public void getSchemaFieldList(TaskCallback<ArrayList<Schema>> callback) {
        if (NetworkHelper.IsInternetAvailable(context)) {
            fetchSchemaFieldList(callback);
        } else {
            callback.onException(new ServerNotAccessibleException());
        }
    }

    /**
     * partnerCountry must be non-null: fetchInsurancePartners reads its country code before any
     * check, so a null would throw instead of reaching the callback.
     */
    public void getInsurancePartners(PartnerCountry partnerCountry, TaskCallback<InsurancePartner[]> taskCallback) {
        if (NetworkHelper.IsInternetAvailable(context)) {
            fetchInsurancePartners(partnerCountry, taskCallback);
        } else {
            taskCallback.onException(new ServerNotAccessibleException());
        }
    }

    public void linkPartner(InsurancePartner partner, TaskCallback<ConnectedPartnerDetailContainer> taskCallback) {
        if (NetworkHelper.IsInternetAvailable(context)) {
            linkPartnerWithToken(partner, taskCallback);
        } else {
            taskCallback.onException(new ServerNotAccessibleException());
        }
    }

    /**
     * The ContentValues are built before the token check, so getLinkPartnerContentValues (and its
     * schema loop) runs even when the call then fails for a missing token.
     */
    private void linkPartnerWithToken(InsurancePartner partner, TaskCallback<ConnectedPartnerDetailContainer> taskCallback) {
        ContentValues contentValues = getLinkPartnerContentValues(partner);
        AccessToken token = sessionManager.getAccessToken();
        // A null token object and an empty token string are treated the same and fail with a plain
        // Exception, so callers can tell "signed out" from "offline"
        // (ServerNotAccessibleException) by the exception type.
        if (token != null && !TextUtils.isEmpty(token.getAccessToken())) {
            partnerApi.linkPartner(contentValues, token.getAccessToken(), new PartnerDetailCallback(this, taskCallback));
        } else {
            taskCallback.onException(new Exception("Please provide auth token"));
        }
    }

    /**
     * These package-visible fetch helpers skip the connectivity check that the public methods
     * perform. This is the only backend call in the class made without an access token.
     */
    void fetchPartnerCountries(TaskCallback<PartnerCountry[]> taskCallback) {
        partnerApi.getPartnerCountries(new CountryListCallback(this, taskCallback));
    }

    void fetchSchemaFieldList(TaskCallback<ArrayList<Schema>> callback) {
        AccessToken token = sessionManager.getAccessToken();
        if (token != null && !TextUtils.isEmpty(token.getAccessToken())) {
            partnerApi.getSchemaFieldList(token.getAccessToken(), new SchemaListCallback(this, callback));
        } else {
            callback.onException(new Exception("Please provide auth token"));
        }
    }

    void fetchInsurancePartners(PartnerCountry partnerCountry, TaskCallback<InsurancePartner[]> taskCallback) {
        // Read before the token check, so a null partnerCountry throws a NullPointerException here
        // rather than being reported through the callback.
        String countryCode = partnerCountry.getCountryCode();
        AccessToken token = sessionManager.getAccessToken();
        if (token != null && !TextUtils.isEmpty(token.getAccessToken())) {
            partnerApi.getInsurancePartners(countryCode, token.getAccessToken(), new InsurancePartnerCallback(this, taskCallback));
        } else {
            taskCallback.onException(new Exception("Please provide auth token"));
        }
    }

    public void disconnectPartner(Partner partner, TaskCallback<Boolean> taskCallback) {
        if (NetworkHelper.IsInternetAvailable(context)) {
            disconnectPartnerWithToken(partner, taskCallback);
        } else {
            taskCallback.onException(new ServerNotAccessibleException());
        }
    }

    private void disconnectPartnerWithToken(Partner partner, TaskCallback<Boolean> taskCallback) {
        ContentValues contentValues = getDisconnectPartnerContentValues(partner);
        AccessToken token = sessionManager.getAccessToken();
        if (token != null && !TextUtils.isEmpty(token.getAccessToken())) {
            partnerApi.disconnectPartner(contentValues, token.getAccessToken(), new BooleanCallbackRelayOne(this, taskCallback));
        } else {
            taskCallback.onException(new Exception("Please provide auth token"));
        }
    }

    public void notifyMeForPartner(PartnerCountry partnerCountry, TaskCallback<Boolean> taskCallback) {
        if (NetworkHelper.IsInternetAvailable(context)) {
            notifyMeForPartnerWithToken(partnerCountry, taskCallback);
        } else {
            taskCallback.onException(new ServerNotAccessibleException());
        }
    }

    private void notifyMeForPartnerWithToken(PartnerCountry partnerCountry, TaskCallback<Boolean> taskCallback) {
        ContentValues contentValues = getNotifyMeForPartnerContentValues(partnerCountry);
        AccessToken token = sessionManager.getAccessToken();
        if (token != null && !TextUtils.isEmpty(token.getAccessToken())) {
            partnerApi.notifyMeForPartner(contentValues, token.getAccessToken(), new BooleanCallbackRelayTwo(this, taskCallback));
        } else {
            taskCallback.onException(new Exception("Please provide auth token"));
        }
    }

    public void isPartnerRequested(PartnerCountry partnerCountry, TaskCallback<Boolean> taskCallback) {
        if (NetworkHelper.IsInternetAvailable(context)) {
            isPartnerRequestedWithToken(partnerCountry, taskCallback);
        } else {
            taskCallback.onException(new ServerNotAccessibleException());
        }
    }

    private void isPartnerRequestedWithToken(PartnerCountry partnerCountry, TaskCallback<Boolean> taskCallback) {
        ContentValues contentValues = isPartnerRequestedContentValues(partnerCountry);
        AccessToken token = sessionManager.getAccessToken();
        if (token != null && !TextUtils.isEmpty(token.getAccessToken())) {
            partnerApi.isPartnerRequested(contentValues, token.getAccessToken(), new BooleanCallbackRelayThree(this, taskCallback));
        } else {
            taskCallback.onException(new Exception("Please provide auth token"));
        }
    }

    /**
     * Builds the link request from the partner's identity fields plus at most two schema values.
     * Example: a schema list of LicensePlate with Value "AB123" and a field named Color gives
     * userid, partnerId, partnertype, partnerdomain and LicensePlate, as long as
     * isInsuranceInfoValid accepts "AB123".
     */
    public ContentValues getLinkPartnerContentValues(InsurancePartner partner) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("userid", sessionManager.getCurrentUserServerId());
        contentValues.put("partnerId", partner.getServerId());
        contentValues.put("partnertype", partner.getPartnerType());
        contentValues.put("partnerdomain", partner.getPartnerDomain());

        // getSchemaList must not return null. Fields with other names, or with a null or rejected
        // Value, are skipped without error. If a name repeats, the later valid entry replaces the
        // earlier one, because ContentValues.put overwrites.
        for (Schema schemaField : partner.getSchemaList()) {
            if (schemaField.equalsSchemaName("LicensePlate") && schemaField.getFieldParams().get("Value") != null &&
                    ValidationUtils.isInsuranceInfoValid(schemaField.getFieldParams().get("Value").toString())) {
                contentValues.put("LicensePlate", schemaField.getFieldParams().get("Value").toString());
            } else if (schemaField.equalsSchemaName("InsurancePolicyNumber") && schemaField.getFieldParams().get("Value") != null &&
                    ValidationUtils.isInsuranceInfoValid(schemaField.getFieldParams().get("Value").toString())) {
                contentValues.put("InsurancePolicyNumber", schemaField.getFieldParams().get("Value").toString());
            }
        }

        return contentValues;
    }

    /**
     * Copies the partner's stored fields with no validation, so a null getter result is put as a
     * null value under its key.
     */
    public ContentValues getDisconnectPartnerContentValues(Partner partner) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("userid", sessionManager.getCurrentUserServerId());
        contentValues.put("partnerId", partner.getPartnerId());
        contentValues.put("partnertype", partner.getPartnerType());
        contentValues.put("partnerdomain", partner.getPartnerDomain());
        contentValues.put("licenseplate", partner.getLicensePlate());
        contentValues.put("insurancepolicynumber", partner.getInsurancePolicyNumber());
        return contentValues;
    }

    /**
     * Unlike getNotifyMeForPartnerContentValues this carries no userid; only the country code and
     * the fixed feature id go in the body, with the token sent alongside.
     */
    public ContentValues isPartnerRequestedContentValues(PartnerCountry partnerCountry) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("countryid", partnerCountry.getCountryCode());
        contentValues.put("featureid", "1");
        return contentValues;
    }

    public ContentValues getNotifyMeForPartnerContentValues(PartnerCountry partnerCountry) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("userid", sessionManager.getCurrentUserServerId());
        contentValues.put("countryid", partnerCountry.getCountryCode());
        contentValues.put("featureid", "1");
        return contentValues;
    }

    /**
     * Gson target that maps the JSON key "SchemaDetails" to a map from a schema name to that
     * schema's parameter map.
     */
    public class SchemaDetailsHolder {
        @SerializedName("SchemaDetails")
        Map<String, Map<String, Object>> schemaDetails;

        public Map<String, Map<String, Object>> getSchemaDetails() {
            return schemaDetails;
        }
    }
}
