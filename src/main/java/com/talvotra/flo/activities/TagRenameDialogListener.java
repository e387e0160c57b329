/*
 * Final confirm step for a tag. With rename set it copies the edit field's text onto the tag and
 * calls editTag; otherwise it calls deleteTag.
 */
package com.talvotra.flo.activities;

import android.content.DialogInterface;

import com.talvotra.flo.models.UserTag;

class TagRenameDialogListener implements DialogInterface.OnClickListener
{
    final TagSearchActivity activity;
    final boolean           rename;
    final UserTag           userTag;

    TagRenameDialogListener(TagSearchActivity activity, boolean rename, UserTag userTag)
    {
        this.activity = activity;
        this.rename = rename;
        this.userTag = userTag;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        if (rename)
        {
            String name = activity.tagNameEditText.getText().toString();
            // The name is set on the passed tag object itself, so the change is visible to every
            // holder of that object even before editTag runs.
            userTag.setName(name);
            activity.editTag(userTag);
        }
        else
        {
            activity.deleteTag(userTag);
        }
    }
}
