/*
 * On confirmation, writes the chosen name into the tag search screen's edit field and opens the
 * confirm dialog with false for the given tag.
 */
package com.talvotra.flo.activities;

import android.content.DialogInterface;

import com.talvotra.flo.models.UserTag;

class TagRenameConfirmListener implements DialogInterface.OnClickListener
{
    final TagSearchActivity activity;
    final String           name;
    final UserTag          userTag;

    TagRenameConfirmListener(TagSearchActivity activity, String name, UserTag userTag)
    {
        this.activity = activity;
        this.name = name;
        this.userTag = userTag;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.tagNameEditText.setText(name);

        activity.showConfirmDialog(false, userTag);
    }
}
