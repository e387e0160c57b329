/*
 * Validates a tag name typed into the edit dialog on the tag search screen. An empty name, or one
 * owned by a different tag, restores the original name, shows a toast and reopens the same dialog
 * builder. An unchanged name, a new name or a name found on this same tag moves on to the
 * confirmation dialog.
 */
package com.talvotra.flo.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.talvotra.flo.R;
import com.talvotra.flo.models.UserTag;

class TagEditConfirmListener implements DialogInterface.OnClickListener
{
    final         TagSearchActivity        activity;
    final         String                   originalName;
    final         AlertDialog.Builder      dialog;
    final         UserTag                  userTag;

    TagEditConfirmListener(TagSearchActivity activity, String originalName, AlertDialog.Builder dialog, final UserTag userTag)
    {
        this.activity = activity;
        this.originalName = originalName;
        this.dialog = dialog;
        this.userTag = userTag;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        String newName = activity.tagNameEditText.getText().toString();
        UserTag existing = activity.startSnooze(newName);

        if (newName.isEmpty())
        {
            activity.tagNameEditText.setText(originalName);
            // Placing the cursor at the end of the restored text lets the user keep typing from
            // there.
            activity.tagNameEditText.setSelection(activity.tagNameEditText.getText().length());
            Toast.makeText(activity, R.string.edit_delete_empty_text_message, Toast.LENGTH_SHORT).show();
            // The edit field is reattached to the stored builder before show, because Builder.show
            // creates a fresh dialog each time.
            activity.attachDialogView(dialog, activity.tagNameEditText);
            dialog.show();
        }
        else if (newName.equals(originalName))
        {
            activity.showConfirmDialog(true, userTag);
        }
        else if (existing == null || existing.getLocalId() == userTag.getLocalId())
        {
            activity.showConfirmDialog(true, userTag);
        }
        else {
            activity.tagNameEditText.setText(originalName);
            activity.tagNameEditText.setSelection(activity.tagNameEditText.getText().length());
            Toast.makeText(activity, activity.getString(R.string.duplicate_tag_error), Toast.LENGTH_SHORT).show();
            activity.attachDialogView(dialog, activity.tagNameEditText);
            dialog.show();
        }

    }
}
