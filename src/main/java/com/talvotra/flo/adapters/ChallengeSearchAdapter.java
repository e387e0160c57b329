/*
 * Fills search result rows with a challenge's title, its rank and a background image, keeping
 * child views in a holder stored as the row tag. Each row's view button is tagged with its
 * position and wired to the listener from the constructor, which can map the tag back to an
 * overview.
 */
package com.talvotra.flo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.talvotra.flo.R;
import com.talvotra.flo.imageloader.ImageLoaderFacade;
import com.talvotra.flo.models.ChallengeOverview;

import java.util.List;

public class ChallengeSearchAdapter extends ArrayAdapter<ChallengeOverview>
{
    private static final class SearchViewHolder
    {
        Button button = null;
        TextView titleView = null;
        TextView countView = null;
        View backgroundView = null;
    }

    private LayoutInflater inflater = null;
    private List<ChallengeOverview> overviews = null;
    private ImageLoaderFacade imageLoader = null;
    private View.OnClickListener clickListener = null;

    /**
     * The resource id only reaches the superclass; getView always inflates view_challenge_search.
     */
    public ChallengeSearchAdapter(Context context, int resourceId, List<ChallengeOverview> overviews, View.OnClickListener clickListener)
    {
        super(context, resourceId, overviews);
        this.overviews = overviews;
        this.clickListener = clickListener;

        this.imageLoader = ImageLoaderFacade.getInstance(context);
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent)
    {
        View rowView = contentView;
        SearchViewHolder viewHolder = null;

        //reuse views
        if(rowView == null)
        {
            rowView = inflater.inflate(R.layout.view_challenge_search, null);
            viewHolder = new SearchViewHolder();

            viewHolder.button = (Button)rowView.findViewById(R.id.btnView);
            viewHolder.titleView = (TextView)rowView.findViewById(R.id.txtTitle);
            viewHolder.countView = (TextView)rowView.findViewById(R.id.txtCount);

            viewHolder.backgroundView = rowView.findViewById(R.id.viewBackground);

            rowView.setTag(viewHolder);
        }
        // Reads the holder for new and recycled rows alike, since a new row stored it just above.
        viewHolder = (SearchViewHolder)rowView.getTag();

        // Reads the list passed to the superclass, by position.
        ChallengeOverview current = overviews.get(position);
        // Tag and listener are reset on every bind so a recycled button points at its current
        // position.
        viewHolder.button.setTag(Integer.valueOf(position));
        viewHolder.button.setOnClickListener(this.clickListener);
        viewHolder.titleView.setText(current.getName());
        // The count field shows the rank, not the participant total.
        viewHolder.countView.setText(String.valueOf(current.getRank()));

        this.imageLoader.loadBackgroundImageWithNoPlaceholder(current.getImageURL(), viewHolder.backgroundView);
        return rowView;
    }
}
