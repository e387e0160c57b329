/*
 * Activity built on BaseActivity whose onSearchRequested always returns false, refusing search.
 */
package com.talvotra.flo.crop;

import com.talvotra.flo.activities.BaseActivity;

public class NoSearchActivity extends BaseActivity {

    @Override
    public boolean onSearchRequested() {
        return false;
    }
}
