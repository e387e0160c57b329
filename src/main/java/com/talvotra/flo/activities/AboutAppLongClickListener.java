/*
 * Shows a short toast with the app's version name, version code, device id and a fixed database
 * version whenever the view it is attached to is long-pressed.
 */
package com.talvotra.flo.activities;

import android.view.View;
import android.widget.Toast;

import com.talvotra.flo.commonhelpers.Utilities;

class AboutAppLongClickListener implements View.OnLongClickListener{
    final AboutAppActivity activity;

    AboutAppLongClickListener(AboutAppActivity activity) {
        this.activity = activity;
    }

@Override
public boolean onLongClick(View view) {

        String aboutAppInfo = "VersionName:" +Utilities.getAppVersionName(activity) + "\n"
                + "VersionCode:"+String.valueOf(Utilities.getVersionCode(activity))+ "\n"
                + "DeviceId:" + String.valueOf(Utilities.getDeviceId(activity)+ "\n"+"DatabaseVersion:33");

        Toast.makeText(activity,aboutAppInfo,Toast.LENGTH_SHORT).show();
        // Returning true consumes the long press, so the view treats it as handled.
        return true;
    }
}
