/*
 * Opens an image chooser when the car image on the add-car screen is clicked, but only while the
 * activity's isImageChooserOpen flag is false.
 */
package com.talvotra.flo.activities;

import android.content.Intent;
import android.view.View;

import com.talvotra.flo.commonhelpers.Utilities;

class CarImageClickListener implements View.OnClickListener
{
    final AddCarDetailsActivity activity;

    CarImageClickListener(AddCarDetailsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == activity.carImageView.getId())
        {
            if (!activity.isImageChooserOpen)
            {
                // The flag is set before launching so repeated taps cannot stack several choosers.
                // The result comes back to the activity's onActivityResult with request code 1.
                activity.isImageChooserOpen = true;
                Intent intent = Utilities.getImageChooserIntent(activity.getPackageManager());
                activity.startActivityForResult(intent, 1);
            }
        }
    }
}
