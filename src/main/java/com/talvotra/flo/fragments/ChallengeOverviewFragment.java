/*
 * Shows one challenge: a background image, a list of participants under a header row, and a panel
 * about the current user. The views and the adapter are built in onCreateView, so
 * setChallengeLeaderBoard, and setChallengeOverView on a visible fragment, must come after it.
 * loadChallengeData reloads the image only when its URL changes and refills the shared leaders
 * list through showParticipants. It then shows or hides the panel from the participation flag and
 * searches the aggregate leaderboard for the stored user's id. It fills the panel with the
 * matching entry, or with a generic one when none matches.
 */
package com.talvotra.flo.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvotra.flo.R;
import com.talvotra.flo.adapters.ChallengeLeaderAdapter;
import com.talvotra.flo.application.SaveDriveApplication;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.ImageUtils;
import com.talvotra.flo.customwidgets.NoScrollListView;
import com.talvotra.flo.customwidgets.ScoreDialView;
import com.talvotra.flo.models.ChallengeLeader;
import com.talvotra.flo.models.ChallengeOverview;
import com.talvotra.flo.models.User;
import com.talvotra.flo.models.UserStatistics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ChallengeOverviewFragment extends TitleFragment {

	private ChallengeOverview challengeOverview;
  /**
   * Target passed with every score to the score dial; initViews replaces it with the stored user's
   * goal when a user is stored.
   */
  private int goal = 100;
	private Activity activity;
	private List<ChallengeLeader> leaderBoard;
    private UserStatistics userStatistics;
    private ChallengeLeaderAdapter participantsAdapter;
    /**
     * Backing list handed to the adapter in initAdapter; showParticipants clears and refills it in
     * place.
     */
    private ArrayList<ChallengeLeader> leaders;
    private NoScrollListView participantsList;
    private FrameLayout carPictureContainer;
    private ImageView checkMark;
    /**
     * URL of the last background image requested, which loadChallengeData uses to skip reloading
     * the same image; initViews resets it to null so a new view loads again.
     */
    private String imageUrl;
    private User currentUser = null;
    private RelativeLayout currentUserDetails = null;
	
	public void setChallengeOverView(ChallengeOverview challengeOverview){
		if (challengeOverview == null){
            return;
        }
        this.challengeOverview = challengeOverview;
        // When the fragment is not visible, the overview is only stored here.
        if (isVisible()){
            loadChallengeData();
        }
	}
	
	/**
	 * Needs onCreateView to have run, because showParticipants uses the list and adapter built
	 * there; a null board is ignored and an empty one clears the list.
	 */
	public void setChallengeLeaderBoard(List<ChallengeLeader> leaderBoard){
		if (leaderBoard == null){
			return;
		}
		this.leaderBoard = leaderBoard;
		showParticipants(this.leaderBoard);
	}
	
	private void loadChallengeData(){
        // Only load the image when the URL changed
        if (imageUrl == null || imageUrl.isEmpty() || !imageUrl.equals(challengeOverview.getImageURL())) {
            imageUrl = challengeOverview.getImageURL();
            imageLoader.loadBackgroundImageWithPlaceholder(imageUrl, R.drawable.challenge_placeholder, carPictureContainer);
        }

        ChallengeLeader[] participants = challengeOverview.getAggregateLeaderBoard();
		// A null or empty aggregate board leaves the list as it was, for example as set by
		// setChallengeLeaderBoard.
		if (participants != null && participants.length > 0)
		{
			showParticipants(new ArrayList<ChallengeLeader>(Arrays.asList(participants)));
		}

        setParticipantVisibility(challengeOverview.getIsParticipant());

        // Declared outside the loop so the check after it can tell whether the loop ended by
        // break.
        int i;
		if (participants != null) {
			for ( i = 0; i < participants.length; i++) {
                if (participants[i] == null) {
                    continue;
                }

                // Converts the participant's user id to a long before comparing it with the
                // statistics id.
                long userId = Integer.valueOf(participants[i].getUserId()).longValue();
                if (userStatistics.getUserId() == userId) {
                    showCurrentUserDetails(true, participants[i]);
                    break;
                }
			}
            // Show general YOU info
            if (i >= participants.length) {
                // Reached when no entry matched and i ran to the length; for example, with 3
                // participants and no match i is 3, and with an empty array i is 0, so both show
                // the generic panel.
                showCurrentUserDetails(false, null);
            }
		}
	}

		/**
		 * Picks the branch by whether participant is null, not by isCurrentUser; each call
		 * inflates a new layout and replaces the panel's content, so repeated loads do not stack
		 * views.
		 */
		private void showCurrentUserDetails(boolean isCurrentUser, ChallengeLeader participant)
		{
			if(participant != null) {
				// CURRENT USER IS MEMBER OF CHALLENGE
				LayoutInflater inflater = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(R.layout.view_challenge_user_info, null);

				TextView txtName = (TextView) view.findViewById(R.id.txtName);
				TextView txtTrips = (TextView) view.findViewById(R.id.txtTrips);
				LinearLayout llScore = (LinearLayout) view.findViewById(R.id.llScoreContainer);
				ScoreDialView score = new ScoreDialView(activity);
				ImageView ivProfileIcon = (ImageView)view.findViewById(R.id.ivProfileIcon);
				imageLoader.loadSourceProfileImageWithPlaceholder(ImageUtils.getProfilePictureUri(activity), ivProfileIcon);

				llScore.addView(score);

				RelativeLayout.LayoutParams vp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				currentUserDetails.removeAllViews();
				currentUserDetails.addView(view, vp);

				// Locale.US keeps the trip count in ASCII digits whatever the device locale is.
				txtTrips.setText(String.format(Locale.US, "%d", participant.getTotalTrips()));
				// A null or empty name shows as blank text.
				String userName = "";
				if (participant.getName() != null && participant.getName().length() > 0) {
					userName = participant.getName();
				}
				txtName.setText(String.format(Locale.US, "%s", userName));
				// Rounds the score to the nearest whole number before showing it against goal, for
				// example 87.6 becomes 88.
				score.SetScore(Math.round(participant.getScore()), goal);
			}
			else{
				// CURRENT USER IS NOT JOINED AS MEMBER YET
				LayoutInflater inflater = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(R.layout.view_challenge_no_user_info, null);

				TextView txtName = (TextView) view.findViewById(R.id.txtName);
				TextView txtMessage = (TextView)view.findViewById(R.id.txtMessage);

				ImageView ivProfileIcon = (ImageView)view.findViewById(R.id.ivProfileIcon);
				imageLoader.loadSourceProfileImageWithPlaceholder(ImageUtils.getProfilePictureUri(activity), ivProfileIcon);

				RelativeLayout.LayoutParams vp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				currentUserDetails.removeAllViews();
				currentUserDetails.addView(view, vp);

				// Without a stored user, the name text keeps its layout default.
				if (currentUser != null) {
					txtName.setText("YOU (" + currentUser.getCountry()+")");
				}

			}
	}

	/**
	 * Updates the leaders list, gives the adapter the new participants and notifies it, then asks
	 * the list to recompute its height for the changed rows.
	 */
	private void showParticipants(List<ChallengeLeader> participants){
		leaders.clear();
		leaders.addAll(participants);
		participantsAdapter.setParticipants(participants);
		participantsAdapter.notifyDataSetChanged();
        participantsList.updateListViewHeight();
	}

    // Factory method to create a new instance of this fragment using the provided parameters.
    public static ChallengeOverviewFragment newInstance(String title) {
        // The title is set directly and also saved in the arguments, so onCreate can restore it
        // when the system re-creates the fragment.
        ChallengeOverviewFragment fragment = new ChallengeOverviewFragment();
        fragment.setTitle(title);
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        fragment.setArguments(args);
        return fragment;
    }

    // Instances are created through newInstance; public so the fragment manager can re-create it
    public ChallengeOverviewFragment() {
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Read on each creation from application-wide preferences; its country is shown in the
        // generic panel.
        currentUser = AppPreferences.getInstance(SaveDriveApplication.getFloApplicationContext()).GetCurrentUser();
		if (getArguments() != null) {
            title = getArguments().getString("TITLE");
		}
	}

    @Override
    public void onStart() {
        super.onStart();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_men_vs_women_overview, container, false);
		// Stored before initViews and initAdapter, which both use it; initViews must run first
		// because initAdapter attaches the adapter to the participantsList found there.
		activity = getActivity();
        initViews();
        initAdapter();
		return rootView;
	}
	
	private void initViews(){

        // Stays hidden until setParticipantVisibility shows it.
        currentUserDetails = (RelativeLayout) rootView.findViewById(R.id.relCurrentUserDetails);
        //We will show the current user details when needed not on loadup
        currentUserDetails.setVisibility(View.GONE);

        titleView = (TextView) rootView.findViewById(R.id.txtTitle);

        carPictureContainer = (FrameLayout) rootView.findViewById(R.id.flCarPictureContainer);
        participantsList = (NoScrollListView) rootView.findViewById(R.id.lvParticipants);
        checkMark = (ImageView)rootView.findViewById(R.id.ivCheckMark);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout headerLayout = (LinearLayout) inflater.inflate(R.layout.challenge_leader_user_header, null, false);
        // The header is added here, before initAdapter sets the adapter.
        participantsList.addHeaderView(headerLayout);
        User user = AppPreferences.getInstance(activity).GetCurrentUser();
		if (user != null) {
            goal = user.getGoal();
		}
        // Shows the placeholder until data arrives; clearing imageUrl makes the next
        // loadChallengeData load the real image into this fresh view.
        imageLoader.loadBackgroundImageWithPlaceholder(null, R.drawable.challenge_placeholder, carPictureContainer);
        imageUrl = null;
	}
	
	private void initAdapter(){
		// Read once here; loadChallengeData compares each participant's id against its user id.
		userStatistics = AppPreferences.getInstance(activity).GetUserStatistics();
		leaders = new ArrayList<>();
		participantsAdapter = new ChallengeLeaderAdapter(activity, imageLoader);
		participantsAdapter.setParticipants(leaders);
		participantsList.setAdapter(participantsAdapter);
	}

    /**
     * Stores the participation flag and shows the current user info panel
     * only if the current user is a participant.
     */
    void setParticipantVisibility(Boolean isParticipant) {
        // Writes the flag back into the overview before setting the panel's visibility.
        challengeOverview.setIsParticipant(isParticipant);
        if (isParticipant) {
            currentUserDetails.setVisibility(View.VISIBLE);
        } else {
            currentUserDetails.setVisibility(View.GONE);
        }
    }
}
