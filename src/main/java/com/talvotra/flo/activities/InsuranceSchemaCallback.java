/*
 * Fills the partner-info form schema. The loaded list is stored on the activity, the license plate
 * and policy number from existing insurance details go into the matching fields' Value parameter,
 * and the adapter gets the list and is refreshed.
 */
package com.talvotra.flo.activities;

import android.text.TextUtils;
import android.widget.Toast;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Schema;

import java.util.ArrayList;

class InsuranceSchemaCallback implements TaskCallback<ArrayList<Schema>> {
    final AddPartnerInfoActivity activity;
    
    InsuranceSchemaCallback(AddPartnerInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskComplete(ArrayList<Schema> schemas) {
        activity.schemaList = schemas;
        // Prefilling happens only when both the schemas and the insurance details exist. Otherwise
        // the list reaches the adapter as it came, possibly null.
        if (activity.schemaList != null && activity.insuranceDetails != null) {
            for (int i = 0; i < schemas.size(); i++) {
                Schema schema = activity.schemaList.get(i);
                // TextUtils.equals treats a null schema name as matching neither key. For example,
                // a schema named "LicensePlate" gets its Value set to
                // insuranceDetails.getLicensePlate().
                if (TextUtils.equals(schema.getSchemaName(), "LicensePlate")) {
                    activity.schemaList.get(i).getFieldParams().put(
                            "Value",
                            activity.insuranceDetails.getLicensePlate());
                }
                if (TextUtils.equals(schema.getSchemaName(), "InsurancePolicyNumber")) {
                    activity.schemaList.get(i).getFieldParams().put(
                            "Value",
                            activity.insuranceDetails.getInsurancePolicyNumber());
                }
            }
        }
        activity.schemaAdapter.setSchemaFieldList(activity.schemaList);
        activity.schemaAdapter.notifyDataSetChanged();
    }

    @Override
    public void onException(Exception e) {
        Toast.makeText(activity, activity.getString(R.string.try_later_message), Toast.LENGTH_SHORT).show();
    }
}
