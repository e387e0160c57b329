/*
 * Binds a list of challenge overviews to cards showing the title, participant count, a strip of
 * best-score leaders and a background image loaded from the challenge URL. The leader strip gets a
 * new ChallengeLeaderAdapter2 on each bind; with more than five leaders and the overview not yet
 * expanded it shows four plus a "+5" button. That button is handled by this adapter, which marks
 * the overview expanded and rebinds every card, while the view button goes to the listener from
 * the constructor. Both buttons carry the card's position as an Integer tag.
 */
package com.talvotra.flo.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvotra.flo.R;
import com.talvotra.flo.imageloader.ImageLoaderFacade;
import com.talvotra.flo.models.ChallengeLeader;
import com.talvotra.flo.models.ChallengeOverview;

import it.sephiroth.android.library.widget.HListView;

import java.util.Arrays;
import java.util.List;

public class ChallengeOverviewAdapter extends RecyclerView.Adapter<ChallengeOverviewAdapter.ChallengeViewHolder> implements View.OnClickListener
{
    public static class ChallengeViewHolder extends RecyclerView.ViewHolder
    {
        private TextView titleView = null;
        private TextView countView = null;
        private HListView leaderList = null;
        private Button countButton = null;
        private Button viewButton = null;

        // receives the challenge image as its background
        private RelativeLayout container = null;


        /**
         * Looks each child view up once, so binds only set values.
         */
        public ChallengeViewHolder(View itemView)
        {
            super(itemView);

            titleView = (TextView)itemView.findViewById(R.id.txtTitle);
            countView = (TextView)itemView.findViewById(R.id.txtCount);
            leaderList = (HListView)itemView.findViewById(R.id.hListView);
            countButton = (Button)itemView.findViewById(R.id.btnCount);
            viewButton = (Button)itemView.findViewById(R.id.btnView);
            container = (RelativeLayout)itemView.findViewById(R.id.relContainer);
        }
    }

    private List<ChallengeOverview> overviews = null;
    private Context context = null;
    private View.OnClickListener clickListener = null;
    private ImageLoaderFacade imageLoader = null;

    public ChallengeOverviewAdapter(Context context, List<ChallengeOverview> overviews, View.OnClickListener clickListener)
    {
        this.overviews = overviews;
        this.context = context;
        this.clickListener = clickListener;

        this.imageLoader = ImageLoaderFacade.getInstance(this.context);
    }

    @Override
    public ChallengeViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        // Inflated with a null parent, so the root's layout_ attributes are not applied from the
        // RecyclerView.
        View view = inflater.inflate(R.layout.view_challenge_browse, null);
        ChallengeViewHolder viewHolder = new ChallengeViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ChallengeViewHolder holder, int position)
    {
        ChallengeOverview currentOverview = this.overviews.get(position);
        ChallengeLeader[] bestScoreLeaders = currentOverview.getBestScoreLeaderBoard();

        // fill all fields with data
        holder.titleView.setText(currentOverview.getName());
        holder.countView.setText(String.valueOf(currentOverview.getTotalParticipants()));

        ChallengeLeaderAdapter2 oldAdapter = (ChallengeLeaderAdapter2)holder.leaderList.getTag();

        // Example: seven leaders and not expanded shows the button and leaders 0 to 3; five
        // leaders, or seven once expanded, takes the other branch and shows them all. The expanded
        // flag lives on the model, so it survives rebinding.
        if(countLeaders(bestScoreLeaders) > 5 && currentOverview.isExpandedChallengeLeaders() == false)
        {
            holder.countButton.setVisibility(View.VISIBLE);
            holder.countButton.setText("+5");

            // The count above 5 guarantees at least four elements to copy.
            ChallengeLeaderAdapter2 newAdapter = new ChallengeLeaderAdapter2(this.context, truncateLeaders(bestScoreLeaders, 4));
            holder.leaderList.setAdapter(newAdapter);

        }
        else
        {
            holder.countButton.setVisibility(View.GONE);

            if(bestScoreLeaders != null)
            {
                ChallengeLeaderAdapter2 newAdapter = new ChallengeLeaderAdapter2(this.context, bestScoreLeaders);
                holder.leaderList.setAdapter(newAdapter);
            }
            else
            {
                // Clears the strip so a recycled card does not keep another challenge's leaders.
                holder.leaderList.setAdapter(null);
            }
        }

        // The tag is the position at bind time; onClick and the constructor's listener read it
        // back as an index into overviews.
        String currentIndex = String.valueOf(position);
        holder.viewButton.setTag(Integer.parseInt(currentIndex));
        holder.countButton.setTag(Integer.parseInt(currentIndex));

        holder.viewButton.setOnClickListener(this.clickListener);
        holder.countButton.setOnClickListener(this);

        holder.container.setTag(currentOverview.getImageURL());

        // load image
        this.imageLoader.loadBackgroundImageWithNoPlaceholder(currentOverview.getImageURL(), holder.container);
    }

    @Override
    public int getItemCount()
    {
        return this.overviews == null ? 0 : this.overviews.size();
    }

    /**
     * A null array counts as zero, so it never reaches truncateLeaders.
     */
    private int countLeaders(ChallengeLeader[] leaders)
    {
        return leaders == null ? 0 : leaders.length;
    }

    private ChallengeLeader[] truncateLeaders(ChallengeLeader[] source, int length)
    {
        return Arrays.copyOfRange(source, 0, length);
    }

    public ChallengeOverview getItem(int index)
    {
        return this.overviews.get(index);
    }

    /**
     * Shows a toast, then flags the tapped overview expanded and redraws all cards so
     * onBindViewHolder takes the full-list branch.
     */
    @Override
    public void onClick(View v)
    {
        Toast.makeText(this.context, "Clicked +5", Toast.LENGTH_SHORT).show();
        String obj = String.valueOf(v.getTag());
        int index = Integer.parseInt(obj);
        this.overviews.get(index).setExpandedChallengeLeaders(true);
        notifyDataSetChanged();
    }
}
