/*
 * Shows an insurance partner's name and description, lists the fields that partner asks for, and
 * sends them to connect the user. The partner comes from INSURANCE_PARTNER_ITEM, or from the
 * Partner in PARTNER_ITEM when only that is given. The fields are requested on create and shown
 * through SchemaFieldAdapter, which shares schemaList. The connect button copies the adapter's
 * schema list into the partner and calls linkPartner with PartnerConnectCallback.
 * onPartnerConnected returns the partner as INSURANCE_PARTNER_ITEM.
 */
package com.talvotra.flo.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talvotra.flo.R;
import com.talvotra.flo.adapters.SchemaFieldAdapter;
import com.talvotra.flo.commonhelpers.NetworkHelper;
import com.talvotra.flo.models.InsurancePartner;
import com.talvotra.flo.models.Partner;
import com.talvotra.flo.models.Schema;
import com.talvotra.flo.trips.PartnersManager;

import java.util.ArrayList;

/**
 * Collects the insurance details a partner asks for (its schema fields) and connects the user to
 * the partner. Opened with INSURANCE_PARTNER_ITEM by InsurancePartnerListActivity (request 22) or,
 * to edit a connection, with PARTNER_ITEM by PartnerConnectionStatusActivity (request 23), whose
 * saved details fill the fields. A connection finishes with RESULT_OK.
 */
public class AddPartnerInfoActivity extends BaseActivity {

    ArrayList<Schema> schemaList;
    /**
     * The existing connection; this screen uses it only to find its partner.
     */
    Partner insuranceDetails;
    SchemaFieldAdapter schemaAdapter;
    private InsurancePartner insurancePartner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_partner_info);
        progressBar = (ProgressBar) findViewById(R.id.baseProgressBar);

        Intent intent = getIntent();
        insurancePartner = intent.getParcelableExtra("INSURANCE_PARTNER_ITEM");
        insuranceDetails = intent.getParcelableExtra("PARTNER_ITEM");
        // When both extras are present, INSURANCE_PARTNER_ITEM takes precedence.
        if (insurancePartner == null && insuranceDetails != null) {
            insurancePartner = insuranceDetails.getInsurancePartner();
        }

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (insurancePartner != null) {
                actionBar.setTitle(insurancePartner.getName());
            }
        }
        TextView descriptionText = (TextView) findViewById(R.id.txtPartnerDescription);
        if (insurancePartner != null) {
            descriptionText.setText(insurancePartner.getDescription());
        }

        // Starts empty, and the adapter displays this same list.
        schemaList = new ArrayList<>();
        schemaAdapter = new SchemaFieldAdapter(this, R.layout.schema_field_row_view, schemaList);
        ((ListView) findViewById(R.id.lvSchemaFields)).setAdapter(schemaAdapter);
        findViewById(R.id.btnConnectPartner).setOnClickListener(this);

        PartnersManager.getInstance().getSchemaFieldList(this, new InsuranceSchemaCallback(this));
        eventOpenScreen();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnConnectPartner) {
            connectPartner();
        } else {
            super.onClick(v);
        }
    }

    /**
     * Sends the filled fields with the partner.
     */
    private void connectPartner() {
        // Without a partner, the connect button does nothing.
        if (insurancePartner == null) {
            return;
        }
        if (!NetworkHelper.IsInternetAvailable(this)) {
            Toast.makeText(this, getString(R.string.message_turn_on_internet), Toast.LENGTH_LONG).show();
            return;
        }
        // Without the partner's fields (not loaded yet, or their request failed) there is nothing
        // to send, and the link request could not be built.
        if (schemaAdapter.getSchemaList() == null) {
            Toast.makeText(this, getString(R.string.try_later_message), Toast.LENGTH_SHORT).show();
            return;
        }
        // The adapter's list becomes the partner's schema list before it is sent.
        insurancePartner.setSchemaList(schemaAdapter.getSchemaList());
        showProgressBar();
        PartnersManager.getInstance().linkPartner(this, insurancePartner, new PartnerConnectCallback(this, insurancePartner));
    }

    void onPartnerConnected(InsurancePartner partner) {
        Intent result = new Intent();
        result.putExtra("INSURANCE_PARTNER_ITEM", partner);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back and up both end here and cancel with no data.
        setResult(RESULT_CANCELED);
        finish();
    }
}
