/*
 * Fills the navigation drawer header with the current user's picture and first name and the
 * selected car, and forwards taps on its profile button to the hosting activity. The view is
 * inflated first, then bindViews finds the views and loadHeaderData fills them from the
 * preferences. The click path goes through the listener that the base fragment obtains from the
 * activity on attach.
 */
package com.talvotra.flo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvotra.flo.R;
import com.talvotra.flo.activities.BaseActivity;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.ImageUtils;
import com.talvotra.flo.models.Car;
import com.talvotra.flo.models.User;

public class NavigationDrawerHeaderAfterSignUpFragment extends NavigationDrawerHeaderBaseFragment
        implements View.OnClickListener {
    private TextView nameText;
    private TextView carText;
    private ImageView profileImage;
    private ImageView placeholderImage;

    public NavigationDrawerHeaderAfterSignUpFragment() {
        // Required empty public constructor
    }

    /**
     * Inflate the layout for this fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView is inherited from the base fragment, and the methods below look up their views
        // through it.
        rootView = inflater.inflate(R.layout.fragment_navigation_drawer_header_after_sign_up, container, false);

        bindViews();
        loadHeaderData();

        return rootView;
    }

    /**
     * Only the show-profile button gets a click listener. The separator background is loaded only
     * while an activity is attached.
     */
    private void bindViews() {
        profileImage = (ImageView) rootView.findViewById(R.id.ivUserProfilePicture);
        nameText = (TextView) rootView.findViewById(R.id.txtUserName);
        carText = (TextView) rootView.findViewById(R.id.txtCarName);

        Button btnShowProfile = (Button) rootView.findViewById(R.id.btnShowProfile);
        btnShowProfile.setOnClickListener(this);

        placeholderImage = (ImageView) rootView.findViewById(R.id.ivDefaultImagePlaceholder);

        LinearLayout separatorContainer = (LinearLayout) rootView.findViewById(R.id.llSeparatorHeaderContainer);
        BaseActivity yourActivity =(BaseActivity) getActivity();
        if (yourActivity != null)
            yourActivity.settings.loadBackgroundImageWithNoPlaceholder(R.drawable.separator_trip_overview, separatorContainer);



    }

    /**
     * The picture source is the local profile URI when it is non-empty, otherwise the user's photo
     * URL. With neither, only the empty placeholder is shown. Before loading, the local URI is
     * passed to removeUriFromCache.
     */
    private void loadHeaderData() {
        AppPreferences preferences = AppPreferences.getInstance(getActivity());

        User currentUser = preferences.GetCurrentUser();
        if (getActivity() != null) {
            ((BaseActivity)getActivity()).settings.loadBackgroundImageWithNoPlaceholder(R.drawable.profile_photo_empty, placeholderImage);

            ((BaseActivity)getActivity()).settings.removeUriFromCache(ImageUtils.getProfilePictureUri(getActivity()));
            String imageUrl = ImageUtils.getProfilePictureUri(getActivity());
            if (null == imageUrl || imageUrl.isEmpty()) {

                if (currentUser != null)
                    ((BaseActivity)getActivity()).settings.loadSourceProfileImageWithPlaceholder(currentUser.getPhotoUrl(), profileImage);
            } else {

                ((BaseActivity)getActivity()).settings.loadSourceProfileImageWithPlaceholder(imageUrl, profileImage);
            }
        }

        Car currentCar = preferences.GetSelectedCar();

        // With no current user the name is blank. The car text is whatever the selected car's
        // toString returns.
        nameText.setText(currentUser != null ? currentUser.getFirstName() : "");
        carText.setText(currentCar.toString());
    }

    /**
     * The listener is null after onDetach, so taps made then are ignored.
     */
    void onShowProfileClicked(View view) {
        if (listener != null) {
            listener.onNavigationDrawerHeaderInteraction(view);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the show-profile button is handled, and any other view id falls through silently.
        switch (v.getId()) {
            case R.id.btnShowProfile:
                onShowProfileClicked(v);
                break;
        }
    }
}
