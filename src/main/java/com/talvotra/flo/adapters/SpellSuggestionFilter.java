/*
 * A Filter for SpellSuggestionAdapter that turns each non-empty constraint into a request for up
 * to five sentence suggestions on the adapter's spell checker session. SpellCheckerSession
 * delivers suggestions asynchronously to its listener, so this filter produces no results of its
 * own: performFiltering returns null and publishResults does nothing.
 */
package com.talvotra.flo.adapters;

import android.text.TextUtils;
import android.view.textservice.TextInfo;
import android.widget.Filter;

class SpellSuggestionFilter extends Filter {

	final SpellSuggestionAdapter controller;
	
	SpellSuggestionFilter(SpellSuggestionAdapter controller)
	{
		this.controller = controller;
	}
    @Override
    protected FilterResults performFiltering(CharSequence constraint) 
    {
    	// No request is made for empty text or while the adapter has no open session.
    	if(!TextUtils.isEmpty(constraint.toString()) && controller.spellSession!=null)
    	{
    		controller.spellSession.getSentenceSuggestions(new TextInfo[]{new TextInfo(constraint.toString())}, 5);
    	}
        // Null results are returned on purpose, because the suggestions reach the adapter through
        // the session's callback.
        return null;
    }
    
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) 
    {
    }
};
