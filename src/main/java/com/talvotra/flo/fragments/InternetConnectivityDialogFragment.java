package com.talvotra.flo.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.talvotra.flo.R;

/**
 * Basic dialog fragment for showing information related to Connectivity
 * Made to be shown as a popup with just a title and information message
 * and lastly a positive (eg. ok) and negative (eg. cancel) clickable button
 */
public class InternetConnectivityDialogFragment extends DialogFragment {

    //Listener to be attached to enclosing component.
    InternetConnectivityDialogListener listener;
    //alert dialog title
    private String title;
    //alert dialog message
    private String message;

    // Factory method to create a new instance of this fragment with its title and message.
    public static InternetConnectivityDialogFragment newInstance(String title, String message) {
        InternetConnectivityDialogFragment fragment = new InternetConnectivityDialogFragment();
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putString("MESSAGE", message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The dialog is rebuilt on every call, including after recreation, from the arguments
        // that newInstance set. With a null title, no title is set.
        if (getArguments() != null) {
            this.title = getArguments().getString("TITLE");
            this.message = getArguments().getString("MESSAGE");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        //Add title
        if(this.title != null)
        {
            builder.setTitle(this.title);
        }
        //Add more content e.g message, items
        builder.setMessage(this.message)
                .setPositiveButton(R.string.positive_button_title, new PositiveButtonListener(this))
                .setNegativeButton(R.string.negative_button_title, new NegativeButtonListener(this));

        return builder.create();
    }

    /**
     * Interface that must be implemented by the enclosing activity
     */
    public interface InternetConnectivityDialogListener {
        void onDialogPositiveClick(DialogFragment dialog);

        void onDialogNegativeClick(DialogFragment dialog);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity must implement InternetConnectivityDialogListener. Otherwise attach
        // fails at once, and the message names the activity.
        try {
            this.listener = (InternetConnectivityDialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement InternetConnectivityDialogListener");
        }
    }
}
