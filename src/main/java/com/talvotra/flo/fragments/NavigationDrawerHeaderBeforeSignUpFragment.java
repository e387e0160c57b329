/*
 * Builds the navigation drawer header shown before sign-up. It inflates the header layout, wires
 * the sign-up button to the drawer's listener, and fills two image views: one with a blank profile
 * photo and one with a rounded default image. onCreateView stores the inflated view in rootView
 * before setupViews runs, because every lookup reads from it. A button click goes through onClick
 * to onSignUpButtonClicked.
 */
package com.talvotra.flo.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvotra.flo.R;
import com.talvotra.flo.activities.BaseActivity;
import com.talvotra.flo.commonhelpers.ImageUtils;

/***
 * Displays a header before the user is logged in. In this case it shows a Sign up button.
 */
public class NavigationDrawerHeaderBeforeSignUpFragment extends NavigationDrawerHeaderBaseFragment implements
                                                                                                   View.OnClickListener
{
    /**
     * Both image views are found in setupViews and used by loadProfileImages, so the lookups must
     * run before the images are loaded.
     */
    private ImageView placeholderImageView;
    private ImageView appIconView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_navigation_drawer_header_before_sign_up, container, false);
        setupViews();
        return rootView;
    }

    private void setupViews()
    {
        Button button = (Button) rootView.findViewById(R.id.btnSignUp);
        button.setOnClickListener(this);
        placeholderImageView = (ImageView) rootView.findViewById(R.id.ivDefaultImagePlaceholder);
        appIconView = (ImageView) rootView.findViewById(R.id.app_icon);
        LinearLayout linearLayout= (LinearLayout) rootView.findViewById(R.id.llSeparatorHeaderContainer);

        // The separator background is loaded only when the fragment has an activity; the profile
        // images below are loaded either way.
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null)
            activity.settings.loadBackgroundImageWithNoPlaceholder(R.drawable.separator_trip_overview, linearLayout);


        loadProfileImages();
    }

    /**
     * Forwards the clicked view to the listener held by the base class; with no listener the click
     * is dropped.
     */
    void onSignUpButtonClicked(View v)
    {
        if (listener != null)
        {
            listener.onNavigationDrawerHeaderInteraction(v);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Only the sign-up button id is handled; clicks from any other view are ignored.
        switch (v.getId())
        {
            case R.id.btnSignUp:
                onSignUpButtonClicked(v);
                break;
        }
    }


    private void loadProfileImages()
    {
        Bitmap profileEmptyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.profile_photo_empty);
        placeholderImageView.setImageBitmap(profileEmptyBitmap);
        // Converts 100 dp to pixels and truncates the result, e.g. density 1.5 gives 150 px and
        // density 2.0 gives 200 px.
        int sizeInPx = Float.valueOf(100 *  getResources().getDisplayMetrics().density).intValue(); //100dp
        Bitmap defaultApplicationIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.profile_image_default);
        // The image is scaled to that square size before rounding, so the rounded result always
        // has the same pixel size.
        defaultApplicationIconBitmap = Bitmap.createScaledBitmap(defaultApplicationIconBitmap, sizeInPx, sizeInPx, true);
        defaultApplicationIconBitmap = ImageUtils.getRoundedRectBitmap(defaultApplicationIconBitmap);
        appIconView.setImageBitmap(defaultApplicationIconBitmap);
    }
}
