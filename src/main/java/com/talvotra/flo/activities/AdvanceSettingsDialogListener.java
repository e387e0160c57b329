/*
 * Dialog button listener for AdvanceSettingsActivity. Its onClick ignores which button was pressed
 * and does nothing.
 */
package com.talvotra.flo.activities;

import android.content.DialogInterface;

class AdvanceSettingsDialogListener implements DialogInterface.OnClickListener
{
	final AdvanceSettingsActivity activity;

	AdvanceSettingsDialogListener(AdvanceSettingsActivity activity)
	{
		this.activity = activity;
	}

	@Override public void onClick(DialogInterface dialog, int which)
	{
	}

}
