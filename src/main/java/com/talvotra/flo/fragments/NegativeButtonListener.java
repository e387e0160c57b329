/*
 * Forwards a click on the dialog's negative button to the fragment's listener, passing the
 * fragment; that listener must be set before any click.
 */
package com.talvotra.flo.fragments;

import android.content.DialogInterface;

class NegativeButtonListener implements DialogInterface.OnClickListener {
	final InternetConnectivityDialogFragment fragment;

	NegativeButtonListener(InternetConnectivityDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.listener.onDialogNegativeClick(fragment);
	}
}
