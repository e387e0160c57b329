/*
 * Forwards a click on the dialog's positive button to the fragment's listener, passing the
 * fragment; that listener must be set before any click.
 */
package com.talvotra.flo.fragments;

import android.content.DialogInterface;

class PositiveButtonListener implements DialogInterface.OnClickListener {
	final InternetConnectivityDialogFragment fragment;

	PositiveButtonListener(InternetConnectivityDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.listener.onDialogPositiveClick(fragment);
	}
}
