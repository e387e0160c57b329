package com.talvotra.flo.activities;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Marks the trip of TripOverviewActivity modified when the user edits its note, so that
 * finishEditing saves the note.
 */
class NoteTextWatcher implements TextWatcher
{
    final TripOverviewActivity activity;

    NoteTextWatcher(TripOverviewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        activity.tripModified = true;
    }
}
