/*
 * Turns the text in AddTagsActivity's input into a new user tag when the add button is clicked.
 * onClick ignores empty input and builds a UserTag and a TripTag from the text. A name already in
 * the activity's tag list is rejected with a toast; otherwise the tag goes to addUserTag. The
 * input and both built tags are cleared afterwards.
 */
package com.talvotra.flo.activities;

import android.view.View;
import android.widget.Toast;

import com.talvotra.flo.R;
import com.talvotra.flo.models.TripTag;
import com.talvotra.flo.models.UserTag;

class AddTagClickListener implements View.OnClickListener
{
    UserTag newUserTag;
    TripTag newTripTag;
    final AddTagsActivity activity;


    AddTagClickListener(AddTagsActivity activity)
    {
        this.activity = activity;
    }

    private void buildTagFromInput()
    {
        String tagText = this.activity.tagInput.getText().toString();
        // The trip count starts at zero because the tag has just been created.
        this.newUserTag = new UserTag();

        this.newUserTag.setName(tagText);

        this.newUserTag.setTripCount(0);

        this.newTripTag = new TripTag();
        this.newTripTag.setName(tagText);

    }


    @Override
    public void onClick(View view)
    {
        boolean userTagExists = false;

        if (this.activity.tagInput == null || this.activity.tagInput.getText() == null || this.activity.tagInput.getText().toString().isEmpty())
        {
            return;
        }

        buildTagFromInput();

        // Names are compared exactly with equals, so tags that differ only in case or spacing
        // count as distinct.
        for (int i = 0; i < this.activity.userTags.size(); i++)
        {
            if (newUserTag.getName().equals(this.activity.userTags.get(i).getName()))
            {
                userTagExists = true;
                Toast.makeText(activity, activity.getString(R.string.duplicate_tag_error),
                        Toast.LENGTH_SHORT).show();
                break;
            }
        }

        if (!userTagExists)
        {
            this.activity.addUserTag(newUserTag);
        }


        // Runs on both the duplicate and the success path, so the input is emptied either way.
        this.activity.tagInput.setText("");
        this.newUserTag = null;
        this.newTripTag = null;
    }
}
