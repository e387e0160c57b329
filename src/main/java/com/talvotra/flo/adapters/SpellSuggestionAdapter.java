/*
 * Supplies spell-checker suggestions as list rows. The adapter opens a spell checker session with
 * itself as listener, and when sentence suggestions arrive it replaces its items with them and
 * invalidates the list. Each row is a fresh inflation of the given layout with the text in
 * txtSugg, and filtering goes to a new SpellSuggestionFilter built on this adapter.
 */
package com.talvotra.flo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.textservice.SentenceSuggestionsInfo;
import android.view.textservice.SpellCheckerSession;
import android.view.textservice.SuggestionsInfo;
import android.view.textservice.TextServicesManager;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.talvotra.flo.R;

public class SpellSuggestionAdapter extends ArrayAdapter<String> implements SpellCheckerSession.SpellCheckerSessionListener, Filterable {

	private LayoutInflater	inflater	= null;
	private int				layoutResId	= 0;
	SpellCheckerSession		spellSession;

	public SpellSuggestionAdapter(final Context context, final int layoutResId) {

		super(context, layoutResId);
		this.layoutResId = layoutResId;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final TextServicesManager tsm = (TextServicesManager) context.getSystemService(Context.TEXT_SERVICES_MANAGER_SERVICE);

		// A null bundle and locale, with true as the last argument, make the session follow the
		// user's spell checker language settings; results for requests made on spellSession come
		// back through the callbacks below.
		spellSession = tsm.newSpellCheckerSession(null, null, this, true);

	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		final View v = inflater.inflate(layoutResId, null);
		final TextView txtSugg = (TextView) v.findViewById(R.id.txtSugg);
		txtSugg.setText(getItem(position));
		return v;
	}

	@Override
	public void onGetSuggestions(final SuggestionsInfo[] arg0) {

	}

	@Override
	public void onGetSentenceSuggestions(final SentenceSuggestionsInfo[] results) {
		StringBuilder strBuilder = null;
		for (int i = 0; i < results.length; i++) {
			final SentenceSuggestionsInfo ssi = results[i];
			final int len = ssi.getSuggestionsCount();
			for (int j = 0; j < len; j++) {
				final SuggestionsInfo si = ssi.getSuggestionsInfoAt(j);
				// The builder is replaced for each entry that has suggestions, so only the last
				// such entry survives: entries with cat,cart, then none, then dog leave just dog
				// in the list.
				if (si.getSuggestionsCount() > 0) {
					strBuilder = new StringBuilder();
					strBuilder.append(si.getSuggestionAt(0));
					for (int k = 1; k < si.getSuggestionsCount(); k++) {
						strBuilder.append("," + si.getSuggestionAt(k));
					}
				}
			}
		}
		// The new suggestions replace the earlier word's. The list is left empty when no entry had
		// any suggestions.
		this.clear();
		if (strBuilder != null) {
			this.addAll(strBuilder.toString().split(","));
			super.notifyDataSetInvalidated();
		}
	}

	@Override
	public Filter getFilter() {

		return new SpellSuggestionFilter(this);
	}
}
