/*
 * Returns a list of Schema entries under SCHEMA_FIELD_LIST with code 2, or the exception under
 * EXCEPTION_OBJECT with code 3. Both replies use the bundle and receiver given at construction.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Schema;

import java.util.ArrayList;

class SchemaFieldListCallback implements TaskCallback<ArrayList<Schema>> {

    final PartnersService partnersService;
    final Bundle resultBundle;
    final ResultReceiver resultReceiver;


    SchemaFieldListCallback(final PartnersService partnersService, final Bundle resultBundle, final ResultReceiver resultReceiver){
        this.partnersService = partnersService;
        this.resultBundle = resultBundle;
        this.resultReceiver = resultReceiver;
    }


    @Override
    public void onTaskComplete(ArrayList<Schema> result) {

        // The list is stored with putParcelableArrayList, unlike the callbacks that store arrays,
        // so the receiver must read it with the matching list getter.
        this.resultBundle.putParcelableArrayList("SCHEMA_FIELD_LIST", result);
        this.resultReceiver.send(2, this.resultBundle);
    }

    @Override
    public void onException(Exception exception) {
        this.resultBundle.putSerializable("EXCEPTION_OBJECT", exception);
        this.resultReceiver.send(3, this.resultBundle);

    }
}
