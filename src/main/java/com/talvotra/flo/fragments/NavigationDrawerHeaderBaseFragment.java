package com.talvotra.flo.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;

/**
 * Base for drawer headers; holds the inflated rootView and the hosting activity as listener.
 */
public abstract class NavigationDrawerHeaderBaseFragment extends Fragment {

    View rootView;
    NavigationDrawerHeaderInteractionListener listener;

    NavigationDrawerHeaderBaseFragment() {}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails at attach time when the activity does not implement the listener, rather than
            // on the first tap.
            listener = (NavigationDrawerHeaderInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnNavigationDrawerHeaderInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so no reference to the detached activity is kept.
        listener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface NavigationDrawerHeaderInteractionListener {

        void onNavigationDrawerHeaderInteraction(View view);

    }
}
