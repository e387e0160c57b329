/*
 * Lists friends with a name, profile photo, account type icon and an invite button whose label
 * tracks invite state. The activity passed in must be a BaseActivity, whose settings object loads
 * the images, and a View.OnClickListener, which receives every invite tap with the row's Friend as
 * the button tag. setFriends supplies the data, and until it is called the list is empty.
 */
package com.talvotra.flo.adapters;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvotra.flo.R;
import com.talvotra.flo.activities.BaseActivity;
import com.talvotra.flo.commonhelpers.EnumTypes;
import com.talvotra.flo.imageloader.ImageLoaderFacade;
import com.talvotra.flo.models.Friend;

import java.util.ArrayList;
import java.util.Date;

public class FriendInviteAdapter extends ArrayAdapter<Friend>
{
    private final Activity activity;
    private ArrayList<Friend> friends;

    /**
     * Does not call notifyDataSetChanged; callers do that after swapping the list.
     */
    public void setFriends(ArrayList<Friend> friends)
    {
        this.friends = friends;
    }

    public FriendInviteAdapter(Activity activity, ImageLoaderFacade imageLoader)
    {
        // No list goes to the superclass; count and items come from friends through the overrides
        // here.
        super(activity, R.layout.friends_row_view);
        this.activity = activity;
    }

    @Override
    public int getCount()
    {
        return friends == null ? 0 : friends.size();
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent)
    {
        View rowView = contentView;
        // Fetched before the holder is built so a new row's button can be tagged straight away.
        final Friend currentFriend = friends.get(position);

        //reuse views
        if (rowView == null)
        {
            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(R.layout.friends_row_view, null);

            //configure view holder
            InviteRowHolder rowHolder = new InviteRowHolder();
            rowHolder.profileIcon = (ImageView) rowView.findViewById(R.id.ivProfileIcon);
            rowHolder.accountTypeIcon = (ImageView) rowView.findViewById(R.id.ivAccountType);
            rowHolder.nameView = (TextView) rowView.findViewById(R.id.txtName);
            rowHolder.inviteButton = (Button) rowView.findViewById(R.id.btnInvite);
            // The listener is attached only when a row is inflated, since it never changes; the
            // cast throws ClassCastException if the activity is not a listener.
            rowHolder.inviteButton.setOnClickListener((View.OnClickListener)this.activity);
            rowHolder.inviteButton.setTag(currentFriend);

            rowView.setTag(rowHolder);
        }

        Resources resource = activity.getResources();
        InviteRowHolder viewHolder = (InviteRowHolder)rowView.getTag();

        // set current friend
        viewHolder.inviteButton.setTag(currentFriend);

        Date lastInviteDate = currentFriend.getLastInviteDate();

        // The to-be-invited flag wins over any date. Otherwise a date other than null or the epoch
        // (new Date(0)) gives the invited label; for example flag 0 and an epoch date give the
        // plain invite label.
        if(currentFriend.getIsTobeInvited() == 1) // friend is marked to be invited
        {
            //change the invite button text
            viewHolder.inviteButton.setText(resource.getString(R.string.Friends_tobe_invited_btn_text));
        }
        else
        {
            if (lastInviteDate != null && !lastInviteDate.equals(new Date(0)))   //check if date is set to default
            {
                //change the invite button text
                viewHolder.inviteButton.setText(resource.getString(R.string.Friends_invited_btn_text));
            }
            else
            {
                //Ensure the text is redrawn
                viewHolder.inviteButton.setText(resource.getString(R.string.Friends_invite_btn_text));
            }
        }

        //enter data here
        String friendName = currentFriend.getName();
        // Below, a null or empty photo URL falls back to profile_image_default, and the Facebook
        // mask is used only for TYPE_FACEBOOK, the Google mask for every other account type.
        viewHolder.nameView.setText(friendName);

        //setting profile photo of friend.
        if (currentFriend.getPhotourl() != null && currentFriend.getPhotourl().length() > 0)
        {
            ((BaseActivity)activity).settings.loadImageOfFriend(currentFriend.getPhotourl(), viewHolder.profileIcon);
        }
        else
        {
            ((BaseActivity)activity).settings.loadImageOfFriend(R.drawable.profile_image_default, viewHolder.profileIcon);
        }

        // show icons for this friend
        if(currentFriend.getAccountType() == EnumTypes.LoginProvider.TYPE_FACEBOOK.getValue())
        {
            ((BaseActivity) activity).settings.loadBackgroundImageWithNoPlaceholder(R.drawable.profile_photo_white_mask_facebook, viewHolder.accountTypeIcon);
        }
        else
        {
            ((BaseActivity) activity).settings.loadBackgroundImageWithNoPlaceholder(R.drawable.profile_photo_whitemask_google, viewHolder.accountTypeIcon);
        }
        return rowView;
    }

    //static ViewHolder class
    static class InviteRowHolder
    {
        /**
         * Holder kept as the row tag so findViewById runs once per inflated row.
         */
        public ImageView profileIcon;
        public ImageView accountTypeIcon;
        public TextView nameView;
        public Button inviteButton;
    }
}
