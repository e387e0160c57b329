/*
 * One page of the sign-up slides. onCreate reads a SignUpPage from the arguments, onCreateView
 * inflates that page's layout, and bindPage finds the views and sets their text. The host activity
 * must implement PageItemClickListener; clicks on the sign-up and sign-in buttons are passed to it
 * with this fragment.
 */
package com.talvotra.flo.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvotra.flo.R;
import com.talvotra.flo.models.SignUpPage;

public class GetConnectedSlidePageFragment extends AppTourSlidePageFragment implements View.OnClickListener {

    private SignUpPage page;
    private ViewGroup  rootView;
    TextView titleView;
    TextView descriptionView;
    private ProgressBar progressBar;
    private PageItemClickListener listener;
    private Button signUpButton;
    private Button signInButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readArguments();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // page comes from the PAGE_KEY argument read in onCreate. Without that argument it is null
        // and this call throws.
        rootView = (ViewGroup) inflater.inflate(this.page.getLayoutResId(), container, false);
        if(isAdded()) {
            bindPage();
        }
        return rootView;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        try {
            this.listener = (PageItemClickListener) activity;
        } catch (ClassCastException e) {
            // Any activity that doesn't implement PageItemClickListener fails at attach time, so
            // onClick can rely on the listener.
            throw new ClassCastException(activity.toString() + "must implement OnGetConnectedPageItemClickedListener");

        }
    }

    private void bindPage() {
        if (isAdded()) {
            this.progressBar = (ProgressBar) rootView.findViewById(R.id.signInProgressBar);

            this.titleView = (TextView) rootView.findViewById(R.id.txtMessageTitle);
            this.descriptionView = (TextView) rootView.findViewById(R.id.txtMessage);

            this.signUpButton = (Button) rootView.findViewById(R.id.btnSignUp);
            this.signUpButton.setOnClickListener(this);

            this.signInButton = (Button) rootView.findViewById(R.id.btnSignIn);
            this.signInButton.setOnClickListener(this);

            // A resource id of 0 or less means none is given. The layout's own text is then left
            // in place.
            if (this.titleView != null && this.page.getTitleResId() > 0) {
                this.titleView.setText(this.page.getTitleResId());
            }

            if (this.descriptionView != null && this.page.getDescriptionResId() > 0) {
                this.descriptionView.setText(this.page.getDescriptionResId());
            }
        }
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.page = (SignUpPage) arguments.getParcelable("PAGE_KEY");
        }
    }

    @Override
    public void onClick(View v) {

        if(this.listener != null)
        {
            // The stored button field is passed, not v, so the listener gets the same instance for
            // each click on a button.
            switch (v.getId())
            {
                case R.id.btnSignUp:
                    this.listener.pageItemClicked(this, this.signUpButton);
                    break;
                case R.id.btnSignIn:
                    this.listener.pageItemClicked(this, this.signInButton);
                    break;
                default:
                    break;
            }
        }
    }

    public interface PageItemClickListener
    {
        /**
         * Receives the page that was clicked and the sign-up or sign-in button.
         */
        void pageItemClicked(GetConnectedSlidePageFragment slidePageFragment, View view);
    }
}
