/*
 * One page of the sign-up slide tour. The page model arrives as a parcelable argument, and its
 * layout id decides what gets inflated. A skip button, hidden when the page says so, reports
 * clicks to the hosting activity. That activity must implement OnSignUpPageItemClickedListener,
 * and onAttach enforces this.
 */
package com.talvotra.flo.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import com.talvotra.flo.R;
import com.talvotra.flo.models.SignUpPage;

public class SignUpSlidePageFragment extends AppTourSlidePageFragment implements View.OnClickListener
{
    private ProgressBar progressBar;
    private SignUpPage page;
    private Button skipButton;
    private ViewGroup rootView;
    /**
     * Set in onAttach to the hosting activity.
     */
    private OnSignUpPageItemClickedListener listener;

    /**
     * Listener which defines interface between this fragment and it's container.
     */
    public interface OnSignUpPageItemClickedListener
    {
        /***
         * Called when the user clicks on an action item in the SignUpPage.
         */
        void pageItemClicked(SignUpSlidePageFragment source, View view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Read in onCreate so page is set before onCreateView needs its layout id. Without a
        // "PAGE_KEY" argument, page stays null.
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Relies on page having been read in onCreate.
        rootView = (ViewGroup) inflater.inflate(page.getLayoutResId(), container, false);
        if (isAdded())
        {
            bindPage();
        }

        return rootView;
    }

    /**
     * Rethrows the cast failure with a message naming the required interface, so attaching to any
     * other activity fails at once.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            listener = (OnSignUpPageItemClickedListener) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + "must implement OnSignUpPageItemClickedListener");
        }
    }

    /**
     * Assumes the page layout contains btnSkip; the progress bar is looked up but left unchanged
     * here.
     */
    private void bindPage()
    {
        progressBar = (ProgressBar) rootView.findViewById(R.id.signInProgressBar);
        skipButton = (Button) rootView.findViewById(R.id.btnSkip);
        skipButton.setOnClickListener(this);
        if(!page.isSkipVisible())
        {
            skipButton.setVisibility(View.GONE);
        }
    }

    private void readArguments()
    {
        Bundle args = getArguments();
        if (args != null)
        {
            page = args.getParcelable("PAGE_KEY");
        }
    }

    /**
     * Only the skip button is reported, and the stored skip button is passed as the view.
     */
    @Override
    public void onClick(View v)
    {
        if(listener != null)
        {
            switch (v.getId())
            {
                case R.id.btnSkip:
                    listener.pageItemClicked(SignUpSlidePageFragment.this, skipButton);
                    break;
            }
        }
    }
}
