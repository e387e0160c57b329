/*
 * Lists challenge overviews in a vertical RecyclerView and opens a detail screen for a tapped
 * item. Challenges can arrive through setChallenges before or after the view exists. They are
 * copied into the fragment's own list, and the adapter is rebuilt over that list either at once or
 * in onCreateView. onClick reads the item position from the clicked view's tag and starts
 * ChallengeOverviewActivity with that item and its category for the current time. onItemClick
 * forwards to the host activity when it implements ChallengeItemClickListener.
 */
package com.talvotra.flo.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.talvotra.flo.R;
import com.talvotra.flo.activities.BaseActivity;
import com.talvotra.flo.activities.ChallengeOverviewActivity;
import com.talvotra.flo.activities.ChallengesActivity;
import com.talvotra.flo.adapters.ChallengeOverviewAdapter;
import com.talvotra.flo.models.Challenge;
import com.talvotra.flo.models.ChallengeOverview;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ChallengesBrowseFragment extends TitleFragment
		implements View.OnClickListener, AdapterView.OnItemClickListener {

    public interface ChallengeItemClickListener {
        void OnFragmentItemClicked(View view, int position, Challenge item);
    }

	private RecyclerView recyclerView;
	/**
	 * List owned by this fragment, filled by copying in setChallenges; each adapter is built over
	 * this same list.
	 */
	private ArrayList<ChallengeOverview> challenges;
	private ChallengeOverviewAdapter adapter = null;
	
	private ChallengeItemClickListener listener;

    // Factory method to create a new instance of this fragment using the provided parameters.
    public static ChallengesBrowseFragment newInstance(String title) {
        ChallengesBrowseFragment fragment = new ChallengesBrowseFragment();
        fragment.setTitle(title);
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        fragment.setArguments(args);
        return fragment;
    }

    // Empty constructor required for fragment subclasses
    public ChallengesBrowseFragment(){
    }
	
	private void setUpChallenges(){
		BaseActivity activity = (BaseActivity) getActivity();

        // Keeps a list already set by setChallenges and creates an empty one only when none exists
        // yet.
        if (challenges == null) {
		    this.challenges = new ArrayList<>();
        }

		bindAdapter();
	}
	
	public void setChallenges(List<ChallengeOverview> challenges){
        if (challenges != null) {
            if (this.challenges == null) {
                this.challenges = new ArrayList<>();
            }
            // Copies the caller's list rather than keeping it; an empty list clears the items and
            // null is ignored.
            this.challenges.clear();
            this.challenges.addAll(challenges);
            // Before the view exists only the data is stored, and onCreateView binds it later.
            if (isAdded() && recyclerView != null) {
                bindAdapter();
            }
        }
	}
	
	private void bindAdapter(){
		// Builds a new adapter on each bind instead of notifying the old one.
		adapter = new ChallengeOverviewAdapter(getActivity(), getChallenges(), this);
		recyclerView.setAdapter(adapter);
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString("TITLE");
        }
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_challenges_browse_temp, container, false);
		// setUpChallenges runs after this, so the adapter finally bound always wraps a non-null
		// list.
		setUpRecyclerView(rootView);
		setUpChallenges();
		return rootView;
    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// When the host does not implement the interface, listener stays null and onItemClick does
		// nothing.
		if (activity instanceof ChallengeItemClickListener) {
			listener = (ChallengeItemClickListener) activity;
		}
	}

	private void setUpRecyclerView(View rootView){
		adapter = new ChallengeOverviewAdapter(getActivity(), getChallenges(), this);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.challengeRecyclerView);
		recyclerView.setHasFixedSize(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (listener != null){
			listener.OnFragmentItemClicked(view, position, challenges.get(position));
		}
	}

	private List<ChallengeOverview> getChallenges() {
		return challenges;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
		case R.id.btnView:
			{
				// The tag holds the position as a number or text, for example tag 3 becomes "3"
				// and then 3; a non-numeric tag throws NumberFormatException.
				int index = Integer.parseInt(String.valueOf(view.getTag()));
				Intent overviewIntent = new Intent(getActivity(), ChallengeOverviewActivity.class);
				Bundle b = new Bundle();
				b.putParcelable("CHALLENGE_ITEM_KEY", adapter.getItem(index));
				overviewIntent.putExtra("CHALLENGE_BUNDLE_KEY",b);
				// The category is computed against the current time and passed as the enum
				// constant's name.
				overviewIntent.putExtra("extra_challenge_epoch", ChallengesActivity.getChallengeCategory(adapter.getItem(index), Calendar.getInstance().getTime()).name());
				startActivity(overviewIntent);
			}
			break;

		default:
			break;
		}
	}
	
}
