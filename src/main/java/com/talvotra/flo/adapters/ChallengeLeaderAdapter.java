/*
 * Shows the other participants of a challenge as display-only rows, each with rank, trip count,
 * participant total, avatar, name and a score dial measured against the user's goal. The
 * constructor reads the stored user statistics and the current user's goal from AppPreferences.
 * setParticipants drops the current user's entry from the list before storing it, and getCount and
 * getView then read that stored list. Rows are reused through a view holder, and each new row gets
 * one score dial that is kept as the tag of its score container.
 */
package com.talvotra.flo.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvotra.flo.R;
import com.talvotra.flo.imageloader.ImageLoaderFacade;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.customwidgets.ScoreDialView;
import com.talvotra.flo.models.ChallengeLeader;
import com.talvotra.flo.models.User;
import com.talvotra.flo.models.UserStatistics;

import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

public class ChallengeLeaderAdapter extends ArrayAdapter<ChallengeLeader> {

    private List<ChallengeLeader> participants;
    private final Activity activity;
    private final UserStatistics userStatistics;
    /**
     * Stays 100 when AppPreferences has no current user stored; otherwise it is replaced by that
     * user's goal.
     */
    private int goal = 100;

    private ImageLoaderFacade imageLoader;

    public ChallengeLeaderAdapter(Activity activity, ImageLoaderFacade imageLoaderFacade) {
        super(activity, R.layout
                .challenge_leader_aggregate_row_view);
        this.activity = activity;
        this.imageLoader = imageLoaderFacade;
        // The user id in these statistics is what identifies the current user, both when filtering
        // the participants and when binding rows.
        this.userStatistics=AppPreferences.getInstance(activity).GetUserStatistics();
        User user = AppPreferences.getInstance(activity).GetCurrentUser();
        if(user!=null)
        {
            goal = user.getGoal();
        }

    }

    /**
     * Edits the caller's list in place. Only the first entry whose id matches the stored user id
     * is removed. A null list is stored as is, so getCount reports zero rows. Nothing here calls
     * notifyDataSetChanged.
     */
    public void setParticipants(List<ChallengeLeader> participants) {
        if (participants != null) {
            // the current user is not listed among the other participants
            final ListIterator<ChallengeLeader> iterator = participants.listIterator();
            while (iterator.hasNext()) {
                ChallengeLeader challengeLeader = iterator.next();
                // The leader's id goes through Integer.valueOf and is unboxed for the ==
                // comparison with the stored int id.
                if (this.userStatistics.getUserId()==Integer.valueOf(challengeLeader.getUserId())) {
                    iterator.remove();
                    // Stopping here means a second entry with the same id stays in the list;
                    // getView leaves such a row unbound.
                    break;
                }
            }
        }
        this.participants = participants;
    }

    @Override
    public int getCount() {
        // Until setParticipants has been given a non-null list, the list shows no rows and getView
        // is never reached.
        return participants == null ? 0 : participants.size();
    }

    /**
     * Every row is disabled, so the list draws no selection or press state and delivers no item
     * clicks.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChallengeLeader challengeLeader = participants.get(position);
        if (convertView == null) {
            ChallengeLeaderViewHolder viewHolder = new ChallengeLeaderViewHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.challenge_leader_individual_row_view, null);
            viewHolder.tripsText = (TextView) convertView.findViewById(R.id.txtTrips);
            viewHolder.totalParticipantsText = (TextView) convertView.findViewById(R.id.txtTotalParticipants);
            viewHolder.rankText = (TextView) convertView.findViewById(R.id.txtRank);
            viewHolder.profileIcon = (ImageView) convertView.findViewById(R.id.ivProfileIcon);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.txtName);
            viewHolder.scoreContainer = (LinearLayout) convertView.findViewById(R.id.llScoreContainer);
            // The dial is built in code, not declared in the layout. Storing it as the container's
            // tag lets a recycled row get the same dial back without searching its children.
            ScoreDialView scoreDial = new ScoreDialView(activity);
            viewHolder.scoreContainer.addView(scoreDial);
            viewHolder.scoreContainer.setTag(scoreDial);
            convertView.setTag(viewHolder);
        }
        ChallengeLeaderViewHolder tag = (ChallengeLeaderViewHolder) convertView.getTag();
        // Only rows for other participants are filled in. A row whose id matches the current user
        // skips all binding.
        if (this.userStatistics.getUserId()!=Integer.valueOf(challengeLeader.getUserId())) {
            tag.rankText.setVisibility(View.VISIBLE);
            tag.rankText.setText(String.format(Locale.US, "%s", challengeLeader.getRank()));
            tag.tripsText.setText(String.format(Locale.US, "%d", challengeLeader.getTotalTrips()));
            tag.totalParticipantsText.setText(String.format(Locale.US, "%d", challengeLeader.getTotalParticipants()));
            // A null or empty URL falls back to the default profile drawable, so the icon slot is
            // never left showing a stale image from a recycled row.
            if (challengeLeader.getImageURL()!=null && challengeLeader.getImageURL().length()>0){
            	imageLoader.loadImageOfFriend(challengeLeader.getImageURL(),tag.profileIcon);
            }
            else{
            	imageLoader.loadImageOfFriend(R.drawable.profile_image_default,tag.profileIcon);
            }
            // A null or empty name is shown as an empty string.
            tag.nameText.setText(String.format(Locale.US, "%s", challengeLeader.getName() != null && challengeLeader.getName().length()>0?challengeLeader.getName():""));
            ScoreDialView scoreContainer = (ScoreDialView) tag.scoreContainer.getTag();
            // The score is rounded to the nearest whole number before it is drawn against the
            // goal. For example, 72.5 becomes 73.
            scoreContainer.SetScore(Math.round(challengeLeader.getScore()), goal);
        }
        return convertView;
    }

    /**
     * Holds the row's child views so that findViewById runs only when a row is first inflated.
     */
    static class ChallengeLeaderViewHolder {
        public TextView tripsText;
        public TextView totalParticipantsText;
        public TextView rankText;
        public ImageView profileIcon;
        public TextView nameText;
        public LinearLayout scoreContainer;
    }
}
