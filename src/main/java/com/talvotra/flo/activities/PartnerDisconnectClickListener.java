/*
 * Dialog button listener that asks PartnerConnectionStatusActivity to disconnect the partner fixed
 * at construction.
 */
package com.talvotra.flo.activities;

import android.content.DialogInterface;

import com.talvotra.flo.models.Partner;

class PartnerDisconnectClickListener implements DialogInterface.OnClickListener {
    final PartnerConnectionStatusActivity activity;
    final Partner partner;

    PartnerDisconnectClickListener(PartnerConnectionStatusActivity activity, Partner partner) {
        this.activity = activity;
        this.partner = partner;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // The button id is not checked, so any button this listener is set on starts the
        // disconnect.
        activity.disconnectPartner(partner);
    }
}
