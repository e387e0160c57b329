/*
 * Shared base for trip attribute fragments that show an icon, title, subtitle and description. A
 * subclass inflates its layout into rootView and calls bindViews; after that, updateData can fill
 * the four views while the fragment is added.
 */
package com.talvotra.flo.fragments;

import android.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvotra.flo.R;
import com.talvotra.flo.activities.BaseActivity;

public abstract class TripAttributeFragmentBase extends Fragment
{
    View rootView;

    private ImageView iconView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView descriptionView;

    void bindViews()
    {
        iconView = (ImageView) rootView.findViewById(R.id.ivIcon);
        titleView = (TextView) rootView.findViewById(R.id.txtTitle);
        subtitleView = (TextView) rootView.findViewById(R.id.txtSubTittle);
        descriptionView = (TextView) rootView.findViewById(R.id.txtDescription);
    }

    /**
     * Does nothing when not added. The icon is set as a background through the hosting
     * BaseActivity's settings, not as the image source.
     */
    public void updateData(int iconId, String title, String subTitle, String description)
    {
        if (isAdded())
        {
            BaseActivity activity = (BaseActivity) getActivity();
            activity.settings.loadBackgroundImageWithNoPlaceholder(iconId, iconView);
            titleView.setText(title);
            subtitleView.setText(subTitle);
            descriptionView.setText(description);
        }
    }
}
