/*
 * Fills a ranked list of FloFriend rows with a serial number, name, profile photo, trip count and
 * a best-score dial. The row whose server id equals the user id in the UserStatistics read once in
 * the constructor is drawn with the disabled color, the current-user text and the local profile
 * picture, and isEnabled reports it as not clickable. setFriends supplies the data; getCount is
 * zero until then, and the activity must be a BaseActivity for image loading.
 */
package com.talvotra.flo.adapters;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvotra.flo.R;
import com.talvotra.flo.activities.BaseActivity;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.ImageUtils;
import com.talvotra.flo.customwidgets.ScoreDialView;
import com.talvotra.flo.models.FloFriend;
import com.talvotra.flo.models.UserStatistics;

import java.util.ArrayList;
import java.util.Locale;

public class FriendsAdapter extends ArrayAdapter<FloFriend>
{
    private final Activity activity;
    private ArrayList<FloFriend> friends;
    private final AppPreferences userSession;
    private final UserStatistics statistics;
    private String profilePictureUri;

    public FriendsAdapter(Activity activity)
    {
        super(activity, R.layout.flo_friends_row_view);
        this.activity = activity;
        // Statistics and profile picture URI are read once here, so later changes show only in a
        // new adapter.
        this.userSession = AppPreferences.getInstance(activity);
        this.statistics = this.userSession.GetUserStatistics();
        profilePictureUri = ImageUtils.getProfilePictureUri(activity);
    }

    public void setFriends(ArrayList<FloFriend> friends)
    {
        this.friends = friends;
    }

    @Override
    public int getCount()
    {
        return friends == null ? 0 : friends.size();
    }

    @Override
    public boolean isEnabled(int position)
    {
        //current user is not allowed to click himself.
        return statistics.getUserId() == friends.get(position).getServerId() ? false : super.isEnabled(position);
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent)
    {
        View rowView = contentView;
        FloFriend currentFriend = friends.get(position);
        //reuse views
        if (rowView == null)
        {
            LayoutInflater inflater = activity.getLayoutInflater();
            // Inflated with a null parent, so the root's layout_ attributes are not applied from
            // the list.
            rowView = inflater.inflate(R.layout.flo_friends_row_view, null);

            //configure view holder
            FriendRowHolder rowHolder = new FriendRowHolder();
            rowHolder.profileIcon = (ImageView) rowView.findViewById(R.id.ivProfileIcon);
            rowHolder.serialView = (TextView) rowView.findViewById(R.id.txtSerialNo);
            rowHolder.nameView = (TextView) rowView.findViewById(R.id.txtName);
            rowHolder.tripsView = (TextView) rowView.findViewById(R.id.txtTrips);
            rowHolder.winsView = (TextView) rowView.findViewById(R.id.txtWinsNumber);

            // The dial is built in code and kept as the container's tag, so recycled rows reuse it
            // instead of adding another.
            LinearLayout scoreContainer = (LinearLayout)rowView.findViewById(R.id.llScoreContainer);
            ScoreDialView scoreDial = new ScoreDialView(this.activity);
            scoreContainer.addView(scoreDial);
            scoreContainer.setTag(scoreDial);

            rowHolder.scoreContainer = scoreContainer;

            rowView.setTag(rowHolder);
        }

        BaseActivity baseActivity = (BaseActivity)activity;
        FriendRowHolder viewHolder = (FriendRowHolder)rowView.getTag();
        Resources resources = getContext().getResources();
        // Both colors are looked up on each bind and used only for the row background below.
        int disableColor = resources.getColor(R.color.friends_row_disabled_color);
        int enableColor = resources.getColor(R.color.white);

        //enter data here
        viewHolder.serialView.setText(String.valueOf(position + 1));

        // Background color is set in both branches so a recycled row never keeps the other
        // branch's color.
        if (statistics.getUserId() == currentFriend.getServerId())
        {
            rowView.setBackgroundColor(disableColor);
            // Formatting with "%s" yields the string unchanged.
            viewHolder.nameView.setText(String.format(Locale.US, "%s", activity.getString(R.string.flo_friends_current_user_text)));

            //load current user image
            if(profilePictureUri != null && profilePictureUri.length() > 0) {
                baseActivity.settings.loadImageOfFriend(profilePictureUri, viewHolder.profileIcon);
            }
            else
            {
                baseActivity.settings.loadImageOfFriend(R.drawable.profile_image_default, viewHolder.profileIcon);
            }
        }
        else
        {
            rowView.setBackgroundColor(enableColor);

            String friendName = currentFriend.getName();
            // A null or empty name shows as an empty string.
            String displayName = "";
            if (friendName != null && friendName.length() > 0)
                displayName = friendName;

            viewHolder.nameView.setText(String.format(Locale.US, "%s", displayName));

            //load other users profile picture
            if(currentFriend.getPhotourl() != null && currentFriend.getPhotourl().length() > 0) {
                baseActivity.settings.loadImageOfFriend(currentFriend.getPhotourl(), viewHolder.profileIcon);
            }
            else
            {
                baseActivity.settings.loadImageOfFriend(R.drawable.profile_image_default, viewHolder.profileIcon);
            }
        }

        // Locale.US keeps the digits ASCII whatever the device locale.
        viewHolder.tripsView.setText(String.format(Locale.US, "%d", currentFriend.getTotalTrips()));
        ScoreDialView scoreDialView = (ScoreDialView)viewHolder.scoreContainer.getTag();
        // Rounds the best score to a whole number on a 100 scale; for example 72.5 becomes 73 and
        // 72.4 becomes 72.
        scoreDialView.SetScore(Math.round(currentFriend.getBestScore()), 100);
        return rowView;
    }

    //static ViewHolder class
    static class FriendRowHolder
    {
        /**
         * Filled once per inflated row and read back from the row tag on each bind.
         */
        public LinearLayout scoreContainer;
        public ImageView profileIcon;
        public TextView nameView;
        public TextView tripsView;
        public TextView winsView;
        public TextView serialView;
    }
}
